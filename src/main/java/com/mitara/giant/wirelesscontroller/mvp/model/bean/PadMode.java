/*
 * Pad modes; ToolItemBinder's diff treats a tool row's mode as that row's identity.
 */
package com.mitara.giant.wirelesscontroller.mvp.model.bean;

public enum PadMode {
    MOUSE_MODE,
    DPAD_MODE,
    WRITTEN_BOARD,
    GAME_HANDLE
}
