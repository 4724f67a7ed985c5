/*
 * Plain description of a media item to play, covering identity, source URL, encoding details and
 * metadata. Every field is public and mutable; autoPlay starts true, priority starts at -1, and
 * resolution stays null unless a Resolution is assigned.
 */
package com.hpplay.sdk.sink.api;

public class MediaInfo {

    /**
     * 自动播放
     */
    public boolean autoPlay = true;

    /**
     * 视频数据优先级
     */
    public int priority = -1;
    /**
     * 视频标识
     */
    public String id;

    public int position;


    /**
     * 码率范围
     */
    public int bitrate;

    /**
     * 视频帧率
     */
    public int frameRate;

    /**
     * 编码
     */
    public int codec;

    /**
     * 视频标签
     */
    public String tag;

    /**
     * 视频描述信息
     */
    public String description;

    /**
     * 视频数据
     */
    public String url;

    /**
     * 视频封面
     */
    public String cover;

    /**
     * 作者
     */
    public String author;

    /**
     * 视频分类
     */
    public String category;

    /**
     * 分辨率大小
     */
    public Resolution resolution;

    /**
     * 视频分辨率
     */
    static public class Resolution {
        /**
         * 视频宽度
         */
        public int width;

        /**
         * 视频高度
         */
        public int height;
    }

}
