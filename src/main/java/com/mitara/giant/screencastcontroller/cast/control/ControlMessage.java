/*
 * Carries one control command as a type code plus the fields that type needs. The constructor is
 * private, so messages come only from the static create methods; each one sets type and its own
 * payload and leaves every other field at 0 or null, so a reader should switch on getType and read
 * only the fields that type fills. Some fields are reused: action holds either a touch action or a
 * screen power mode, and flags holds either the paste bit or a side-bar enum ordinal.
 */
package com.mitara.giant.screencastcontroller.cast.control;

import android.view.MotionEvent;

import java.util.List;

public final class ControlMessage {

    /**
     * getType returns these numeric values, so changing one changes what every reader of a message
     * sees; 14 and 15 are declared out of order.
     */
    public static final int TYPE_INJECT_KEYCODE = 0;
    public static final int TYPE_INJECT_TEXT = 1;
    public static final int TYPE_INJECT_TOUCH_EVENT = 2;
    public static final int TYPE_INJECT_SCROLL_EVENT = 3;
    public static final int TYPE_BACK_OR_SCREEN_ON = 4;
    public static final int TYPE_EXPAND_NOTIFICATION_PANEL = 5;
    public static final int TYPE_COLLAPSE_NOTIFICATION_PANEL = 6;
    public static final int TYPE_GET_CLIPBOARD = 7;
    public static final int TYPE_SET_CLIPBOARD = 8;
    public static final int TYPE_SET_SCREEN_POWER_MODE = 9;
    public static final int TYPE_ROTATE_DEVICE = 10;
    public static final int TYPE_SET_VOLUME = 11;
    public static final int TYPE_IP_CONNECT = 12;
    public static final int TYPE_SCREEN = 13;
    public static final int TYPE_TOGGLE_SIDE_BAR = 15;
    public static final int TYPE_CONNECT_SUCCESS = 14;

    /**
     * A bit flag; createSetClipboard sets flags to exactly this value when paste is true and
     * leaves it at 0 otherwise.
     */
    public static final int FLAGS_PASTE = 1; // 1 << 0

    private int type;
    private String text;
    private int metaState; // KeyEvent.META_*
    private int action; // KeyEvent.ACTION_* or MotionEvent.ACTION_*
    private int keycode; // KeyEvent.KEYCODE_*
    private int buttons; // MotionEvent.BUTTON_*
    private Position position;
    private int hScroll;
    private int vScroll;
    private int flags;
    private MotionEvent event;
    private String ipAddress;
    /**
     * Package-private with no setter; no create method assigns videoWidth or videoHeight, so
     * getWidth and getHeight return 0 unless code in this package writes them.
     */
    int videoWidth;
    int videoHeight;
    private List<Point> points;
    /**
     * The only field with a public setter, so it can change after creation; no create method sets
     * it.
     */
    private int pointerCount;
    private int volume;

    private ControlMessage() {
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPointerCount(int pointerCount) {
        this.pointerCount = pointerCount;
    }

    /**
     * Only type and volume are set; the volume is stored without any range check.
     */
    public static ControlMessage createSetValume(int volume) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_SET_VOLUME;
        event.volume = volume;
        return event;
    }

    /**
     * The address string is stored as given, without validation.
     */
    public static ControlMessage createQuestConnect(String ipAddress) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_IP_CONNECT;
        event.ipAddress = ipAddress;
        return event;
    }

    public int getVolume() {
        return volume;
    }

    public static ControlMessage createInjectKeycode(int keycode, int metaState) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_INJECT_KEYCODE;
        event.keycode = keycode;
        event.metaState = metaState;
        return event;
    }

    public static ControlMessage createScreenEvent() {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_SCREEN;
        return event;
    }

    public static ControlMessage createInjectText(String text) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_INJECT_TEXT;
        event.text = text;
        return event;
    }

    /**
     * The points list is stored by reference, so later changes the caller makes to it show in this
     * message; position and buttons stay unset.
     */
    public static ControlMessage createInjectTouchEvent(int action, List<Point> points) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_INJECT_TOUCH_EVENT;
        event.action = action;
        event.points = points;
        return event;
    }

    /**
     * Sets position and both scroll amounts; action and points stay unset.
     */
    public static ControlMessage createInjectScrollEvent(Position position, int hScroll, int vScroll) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_INJECT_SCROLL_EVENT;
        event.position = position;
        event.hScroll = hScroll;
        event.vScroll = vScroll;
        return event;
    }

    public static ControlMessage createSetClipboard(String text, boolean paste) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_SET_CLIPBOARD;
        event.text = text;
        if (paste) {
            event.flags = FLAGS_PASTE;
        }
        return event;
    }

    public static ControlMessage createToggleSideBar(ToggleSideBarEnum toggleSideBarEnum) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_TOGGLE_SIDE_BAR;
        // The ordinal goes into flags, so reordering ToggleSideBarEnum constants changes the
        // value; the first constant gives 0, the same as unset flags.
        event.flags = toggleSideBarEnum.ordinal();
        return event;
    }

    /**
     * 设置屏幕电源模式
     */
    public static ControlMessage createSetScreenPowerMode(int mode) {
        ControlMessage event = new ControlMessage();
        event.type = TYPE_SET_SCREEN_POWER_MODE;
        // The mode is stored in action and read back through getAction, as there is no separate
        // mode getter.
        event.action = mode;
        return event;
    }

    /**
     * For types with no payload, such as TYPE_BACK_OR_SCREEN_ON or TYPE_GET_CLIPBOARD; any int is
     * accepted, including values outside the constants above.
     */
    public static ControlMessage createEmpty(int type) {
        ControlMessage event = new ControlMessage();
        event.type = type;
        return event;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getMetaState() {
        return metaState;
    }

    public int getAction() {
        return action;
    }

    public int getKeycode() {
        return keycode;
    }

    public int getButtons() {
        return buttons;
    }

    public Position getPosition() {
        return position;
    }

    public int getHScroll() {
        return hScroll;
    }

    public int getVScroll() {
        return vScroll;
    }

    public int getFlags() {
        return flags;
    }

    public MotionEvent getEvent() {
        return event;
    }

    public int getWidth() {
        return videoWidth;
    }

    public int getHeight() {
        return videoHeight;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
