package com.zaltatro.dlna.sink.api;

/**
 * Control of the running renderer handed to the app (see impl.ActionControl).
 */
public interface IActionControl {
}
