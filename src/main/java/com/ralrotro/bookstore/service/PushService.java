/*
 * Declares an Android Service that cannot be bound: onBind returns null, so a bindService caller
 * gets no interface back, and only start requests reach it.
 */
package com.ralrotro.bookstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in the app (PushManager.initialize gets this class). Push is a
 * stand-in here, so it holds no connection and binds nothing.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
