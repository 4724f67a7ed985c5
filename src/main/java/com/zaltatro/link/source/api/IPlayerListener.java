/*
 * Callback contract for cast playback events, from start, pause, stop and completion to position,
 * volume and seek updates. It also defines integer codes grouped by prefix: PUSH_ERROR_* for media
 * push steps, MIRROR_* for screen mirroring, and RELEVANCE_*, CONFERENCE* and INFO_SCREENSHOT*
 * codes.
 */
package com.zaltatro.link.source.api;

public interface IPlayerListener {
    /**
     * 视频播放回调事件
     */
    void onStart();

    void onPause();

    void onStop();

    void onCompletion();

    void onLoading();

    /**
     * Both arguments are int codes, not text; PlayRunnable passes its own listener the same pair
     * of values as PUSH_ERROR_PLAY and PUSH_ERROR_NOT_RESPONSED.
     */
    void onError(int errorCode, int errorMessage);

    /**
     * Duration comes first and position second; both are longs.
     */
    void onPositionUpdate(long duration, long position);

    /**
     * Volume is reported as a float percent, not as an absolute level like the int given to
     * setVolume.
     */
    void onVolumeChanged(float percent);

    void onSeekComplete(long position);

    void onInfo(int what, int extra);

    /**
     * PUSH_ERROR_* codes mostly step by 10 per operation, from 210010 for play up to 210110 for
     * lowering volume, with 210012 and 210014 as finer play-side codes.
     */
    int PUSH_ERROR_PLAY = 210010;

    
    int PUSH_ERROR_NOT_RESPONSED = 210012;

    
    int PUSH_ERROR_NO_MEDIA_PRESENT = 210014;

    
    int PUSH_ERROR_PAUSE = 210020;

    
    int PUSH_ERROR_STOP = 210030;

    
    int PUSH_ERROR_RESUME = 210040;

    
    int PUSH_ERROR_SET_VOLUME = 210050;

    
    int PUSH_ERROR_QUERY_POSITION_STATE = 210060;

    
    int PUSH_ERROR_SEEK = 210070;

    
    int PUSH_ERROR_GET_EXTRA_INFO = 210080;

    
    int PUSH_ERROR_ADD_VOLUME = 210100;

    
    int PUSH_ERROR_SUB_VOLUME = 210110;

    
    /**
     * RELEVANCE_* values are unordered small codes plus the larger 100, 10000 and 22100, and -1
     * marks an error.
     */
    int RELEVANCE_DANMAKU_PROPERTY = 5;

    
    int RELEVANCE_DANMAKU = 6;
    

    
    int RELEVANCE_DISTRIBUTE_INFO = 8;

    
    int RELEVANCE_ERROR = -1;

    
    int RELEVANCE_PLAY_INFO = 1;

    
    int RELEVANCE_HARASS = 3;


    int RELEVANCE_STAFF_INFO = 7;

    
    int RELEVANCE_LEBO_DATA = 100;

    
    int RELEVANCE_DATA = 10000;


    
    int RELEVANCE_DATA_UNSUPPORTED = 22100;


    
    int RELEVANCE_CONNECT = 11;
    /**
     * 镜像投屏初始化失败
     */
    
    int MIRROR_ERROR_INIT = 211000;
    /**
     * 当前设备不支持屏幕投屏
     */
    
    int MIRROR_ERROR_UNSUPPORTED = 211001;
    
    /**
     * Mirroring codes and the related conference ones share the 211000 to 211039 range.
     */
    int MIRROR_ERROR_REJECT_PERMISSION = 211002;
    
    int MIRROR_ERROR_ACTIVITY_NULL = 211003;
    
    int MIRROR_ERROR_DEVICE_UNSUPPORTED = 211004;
    
    int MIRROR_PLAY_ERROR = 211005;
    
    int MIRROR_ERROR_PREPARE = 211010;


    
    int MIRROR_ERROR_GET_PORT = 211011;


    
    int MIRROR_ERROR_GET_INFO = 211012;
    
    int MIRROR_ERROR_PREPARE_ENCODE = 211013;
    
    int MIRROR_ERROR_UNSUPPORT_PREEMPT = 211015;
    
    int MIRROR_ERROR_CHECK_PHONE_NETWORK = 211016;
    
    int MIRROR_ERROR_NEED_RETRY = 211017;
    
    int MIRROR_ERROR_CODEC = 211020;
    
    int MIRROR_ERROR_ANNOUNCE = 211021;
    
    int MIRROR_ERROR_SETUP = 211022;
    
    int MIRROR_ERROR_RECORD = 211023;

    /**
     * 无法正确获取参数的错误
     */
    
    int MIRROR_ERROR_GET_PARAMTER = 211024;

    /**
     * 无法正确设置参数的错误
     */
    
    int MIRROR_ERROR_SET_PARAMTER = 211025;


    
    int NEED_SCREENCODE = 211026;


    
    int MIRROR_ERROR_GETCODE_FAILED = 211028;

    
    int MIRROR_ERROR_GETCODE_SUCCESS= 211029;

    
    int MIRROR_ERROR_PREEMPT_STOP = 211030;

    
    int MIRROR_ERROR_FORCE_STOP = 211031;


    
    int MIRROR_ERROR_SERVER_STOP = 211032;

    
    int MIRROR_USER_STOP = 211033;

    
    int CONFERECE_DELETE_SUCCESSFUL = 211034;

    
    int CONFERECE_DELETE_NOTFIND_DEVS = 211035;

    
    int MIRROR_ERROR_NETWORK_BROKEN = 211036;

    
    int MIRROR_INFO_BITRATE_CHANGE = 211037;

    
    int MIRROR_INFO_BITRATE_UP = 211038;

    
    int MIRROR_INFO_BITRATE_DOWN = 211039;

    
    /**
     * Interface fields are implicitly public static final, so the explicit modifiers from here on
     * change nothing.
     */
    public static final int CONFERENCE_PINCODE_CONVERTTODEV_ERROR = 300001;

    
    public static final int CONFERENCE_PINCODE_ERROR = 300002;
    /**
     * 截屏
     */
    
    public static final int INFO_SCREENSHOT = 300002;
    /**
     * 截屏成功
     */
    
    public static final int INFO_SCREENSHOT_COMPLATION = 300003;
    /**
     * 截屏失败
     */
    
    public static final int INFO_SCREENSHOT_FAILED = 300004;

}
