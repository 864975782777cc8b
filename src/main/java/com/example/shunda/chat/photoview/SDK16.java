/*
 * Wraps View.postOnAnimation, available from API 16, so the runnable runs on the next animation
 * frame.
 */
package com.example.shunda.chat.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * PhotoView 导入的类
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16{

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
