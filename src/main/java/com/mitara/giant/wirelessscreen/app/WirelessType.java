/*
 * Three kinds of wireless content: screen mirror, image and video.
 */
package com.mitara.giant.wirelessscreen.app;

public enum WirelessType {
    MIRROR,
    IMAGE,
    VIDEO
}
