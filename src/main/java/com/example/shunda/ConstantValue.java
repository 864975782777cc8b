/*
 * Shared constants: fixed string keys for list entries and for voice and video call message
 * attributes, plus a database version, the model classes it maps and its file name.
 */
package com.example.shunda;

import com.example.shunda.entity.HxUserBean;

public class ConstantValue {

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String ACCOUNT_REMOVED = "account_removed";

    // 发送的为语音电话的消息
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    // 发送的为视频电话的消息
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static int VERSION = 30;
    public static Class<?>[] MODELS =new Class<?>[]{HxUserBean.class};
    /**
     * The concatenation always yields the file name "shunda_.db".
     */
    public static String DB_NAME = "shunda_"+".db";//数据库名称
}
