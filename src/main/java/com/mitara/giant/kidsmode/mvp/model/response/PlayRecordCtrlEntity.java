package com.mitara.giant.kidsmode.mvp.model.response;

/**
 * Acknowledgement of the play-record command; the records come with the order result.
 */
public class PlayRecordCtrlEntity {
}
