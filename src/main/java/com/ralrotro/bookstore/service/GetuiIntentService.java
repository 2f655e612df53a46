/*
 * Receives pass-through messages from the Getui push SDK and opens the book screen when a message
 * names a book. The payload bytes are decoded with the platform's default charset and parsed from
 * JSON into PushInfo. When its type is book, BookInfoActivity is started with the id passed as the
 * book_id extra. The other callbacks only log the client id or do nothing.
 */
package com.ralrotro.bookstore.service;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralrotro.bookstore.model.PushInfo;
import com.ralrotro.bookstore.ui.activity.BookInfoActivity;
import com.ralrotro.bookstore.util.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class GetuiIntentService extends GTIntentService {

    public static final String TAG = GTIntentService.class.getSimpleName();

    private final Logger logger = Logger.withTag(TAG);

    /**
     * The system creates the service through this public no-argument constructor.
     */
    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String payload = new String(msg.getPayload());
        logger.log(payload);
        // Malformed JSON or any other failure while parsing or launching is caught and logged, so
        // that message is dropped.
        try {
            PushInfo pushInfo = new Gson().fromJson(payload, PushInfo.class);
            if (pushInfo.getType().equals("book")) {
                Intent intent = new Intent(getBaseContext(), BookInfoActivity.class);
                // NEW_TASK is required to start an activity from a service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("book_id", pushInfo.getId());
                startActivity(intent);
            }
        } catch (Exception e) {
            logger.e(e.getMessage());
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        logger.log("onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

}
