/*
 * Reports a share event to the server on a background thread and passes its progress back to a
 * listener through a Handler. Building the helper starts the work right away: the thread sends a
 * start message, runs the submit call, then sends either a success or a fail message. The handler
 * turns each message code into the matching listener callback.
 */
package com.galriria.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galriria.rmi.GetUserShareLogs;

/**
 * 分享成功上报服务器
 * 该类的实现应该是异步式的，和发送人的调用者没有关系！
 */
public class UploadShareLogsHelper {
    final int WHAT_START_UPLOAD = 1;
    final int WHAT_SUCCESS = 2;
    final int WHAT_FAIL = 3;
    UploadListener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so it
     * must be built on a thread with a Looper, such as the main thread; the callbacks then run
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With a null listener every message is dropped.
            if (UploadShareLogsHelper.this.listener != null) {
                switch (msg.what) {
                    case WHAT_START_UPLOAD:
                        listener.startUploadLogs();
                        break;
                    case WHAT_SUCCESS:
                        listener.successful();
                        break;
                    case WHAT_FAIL:
                        listener.fail();
                        break;
                }
            }
        }
    };

    /**
     * @param listener  监听器
     * @param shareType 分享类型
     */
    public UploadShareLogsHelper(final Context context, UploadListener listener, final String shareType) {
        this.listener = listener;
        //开启子线程上传日志
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(WHAT_START_UPLOAD);
                GetUserShareLogs getShareLogs = new GetUserShareLogs(context);
                // Success needs both a true result from dosubmit and a code of 0; any other
                // combination sends the fail message.
                if (getShareLogs.dosubmit(shareType)) {
                    if (getShareLogs.getCode() == 0) {
                        handler.sendEmptyMessage(WHAT_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(WHAT_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(WHAT_FAIL);
                }
            }
        }.start();
    }

    public interface UploadListener {
        /**
         * 开始上传分享的日志
         */
        void startUploadLogs();

        /**
         * 上传成功
         */
        void successful();

        /**
         * 上传失败
         */
        void fail();
    }
}
