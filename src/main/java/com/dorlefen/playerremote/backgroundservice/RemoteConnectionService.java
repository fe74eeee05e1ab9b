/*
 * A service that polls the player's status and keeps a foreground notification with previous,
 * play/pause and next buttons. One shared polling stream feeds two subscribers: a client
 * subscriber attached through the binder, and the notification subscriber. Taps on the
 * notification come back as intents to this same service and are turned into playback commands. A
 * connectivity receiver starts notification updates on Wi-Fi, stops them otherwise, and broadcasts
 * the result locally. startNotification must run before the notification subscriber receives any
 * status, because the builder and the play/pause intent are only created there.
 */
package com.dorlefen.playerremote.backgroundservice;

import android.Manifest;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.model.PlayerStatus;
import com.dorlefen.playerremote.receiver.IncomingCallReceiver;
import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.ui.MainActivity;
import com.dorlefen.playerremote.util.NetworkUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class RemoteConnectionService extends IntentService {

    /**
     * Returned by onBind; because it is a plain Binder, only clients in the same process can cast
     * it and reach the service.
     */
    public class LocalBinder extends Binder {
        public RemoteConnectionService getService() {
            // Return this instance of RemoteConnectionService so clients can call public methods
            return RemoteConnectionService.this;
        }
    }

    /**
     * Sent locally on every connectivity change, with EXTRA_WIFI_CONNECTED set to true or false;
     * both outcomes use this one action.
     */
    private static final String ACTION_WIFI_CONNECTED = "com.dorlefen.playerremote.RemoteConnectionService.filter.WIFI_CONNECTED";
    private static final String EXTRA_WIFI_CONNECTED = "com.dorlefen.playerremote.RemoteConnectionService.extra.WIFI_CONNECTED";
    /**
     * Key for the command code carried by the notification's PendingIntents: 1 previous, 2
     * play/pause, 3 next, as matched in onHandleIntent.
     */
    private static final String EXTRA_COMMAND_NOTIFICATION = "com.example.playerremote.RemoteConnectionService.extra.NOTIFICATION.ACTION";
    /**
     * Seconds to wait after each status response before requesting again, so requests are spaced
     * from completion rather than on a fixed clock.
     */
    private static final long REQUEST_RATE = 1;
    private static final int STATE_PLAYING = 2;

    @Inject
    RemoteCommands playbackManager;
    private final IBinder binder = new LocalBinder();
    private NotificationCompat.Builder notificationBuilder;
    private PendingIntent playPauseIntent;

    /**
     * Shared polling chain; resubscribeIfNeeded rebuilds it once both subscribers have
     * unsubscribed.
     */
    private Observable<PlayerStatus> statusObservable;
    /**
     * Holds at most one client subscriber; attachStatusSubscriber ignores new ones while this one
     * is live.
     */
    private Subscriber<PlayerStatus> statusSubscriber;
    private Subscriber<PlayerStatus> notificationSubscriber;

    private BroadcastReceiver phoneStateReceiver = new IncomingCallReceiver();
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LocalBroadcastManager localBroadcastManager;
            Intent connIntent;
            boolean isConnected;

            // Off Wi-Fi, only the notification updates stop; a live client subscriber keeps
            // polling.
            if (NetworkUtils.isWifiConnected(context)) {
                ensureNotificationSubscribed();
                localBroadcastManager = LocalBroadcastManager.getInstance(RemoteConnectionService.this);
                connIntent = new Intent(ACTION_WIFI_CONNECTED);
                isConnected = true;
            } else {
                unsubscribeNotifications();
                localBroadcastManager = LocalBroadcastManager.getInstance(RemoteConnectionService.this);
                connIntent = new Intent(ACTION_WIFI_CONNECTED);
                isConnected = false;
            }

            connIntent.putExtra(EXTRA_WIFI_CONNECTED, isConnected);
            localBroadcastManager.sendBroadcast(connIntent);

        }
    };

    public RemoteConnectionService() {
        super("RemoteConnectionService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppComponentHolder.getComponent().inject(this);

        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The call receiver is registered only when phone-state permission is granted, which is
        // why onDestroy tolerates unregistering a receiver that was never registered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        // This only builds the chain; no request is sent until something subscribes to it.
        subscribeStatusPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeNotifications();
        unregisterReceiver(connectivityReceiver);
        // Throws IllegalArgumentException when the permission was missing in onCreate and the
        // receiver was never registered.
        try {
            unregisterReceiver(phoneStateReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    // Handle playback commands associated to the ongoing Notification
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time.
        if (intent.getExtras() != null) {

            // A missing key reads as 0, which matches no case and is ignored.
            int extra = intent.getExtras().getInt(EXTRA_COMMAND_NOTIFICATION);

            switch (extra) {
                case 1:
                    playbackManager.previous();
                    break;
                case 2:
                    playbackManager.playPause();
                    break;
                case 3:
                    playbackManager.next();
                    break;
            }
        }

    }

    private void unsubscribeNotifications() {
        if (notificationSubscriber != null && !notificationSubscriber.isUnsubscribed())
            notificationSubscriber.unsubscribe();
    }

    private void subscribeStatusPolling() {
        // repeatWhen resubscribes to getStatus each time it completes, after REQUEST_RATE seconds.
        // Results are delivered on the main thread, where both subscribers use them.
        statusObservable = playbackManager.getStatus()
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> notification) {
                        return notification.delay(REQUEST_RATE, TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .share();// Shared so these instances are multiplexed to all subscribers
    }

    private void resubscribeIfNeeded() {
        // Both subscribers must exist and be unsubscribed. On first use notificationSubscriber is
        // still null, so the chain built in onCreate is kept.
        if (notificationSubscriber != null && statusSubscriber != null
                && notificationSubscriber.isUnsubscribed() && statusSubscriber.isUnsubscribed())
            subscribeStatusPolling();
    }

    public void attachStatusSubscriber(Subscriber<PlayerStatus> subscriber) {

        // The new subscriber takes over only if none was attached before or the current one has
        // unsubscribed.
        if (statusSubscriber == null || statusSubscriber.isUnsubscribed()) {
            statusSubscriber = subscriber;
            if (statusObservable != null) {
                statusObservable.subscribe(statusSubscriber);

                // Also starts notification updates, so the foreground notification follows the
                // same status stream.
                ensureNotificationSubscribed();
            }
        }

    }

    /**
     * Trace: both subscribers end, so resubscribeIfNeeded finds both unsubscribed and builds a
     * fresh chain, and only a new notification subscriber listens to it.
     */
    public void stopAll() {
        unsubscribeNotifications();
        unsubscribeStatus();
        ensureNotificationSubscribed();// Make sure a foreground app notification exists
    }

    public void ensureNotificationSubscribed() {

        if (notificationSubscriber != null && !notificationSubscriber.isUnsubscribed())
            return; // already subscribed

        resubscribeIfNeeded();

        // An unsubscribed Subscriber cannot be reused, so a new one is created each time.
        notificationSubscriber = createNotificationSubscriber();
        if (statusObservable != null) {
            statusObservable.subscribe(notificationSubscriber);
        }

    }

    public void unsubscribeStatus() {
        if (statusSubscriber != null && !statusSubscriber.isUnsubscribed())
            statusSubscriber.unsubscribe();
    }

    /**
     * Errors and completion are swallowed. After either, the subscriber counts as unsubscribed, so
     * the next ensureNotificationSubscribed call replaces it.
     */
    private Subscriber<PlayerStatus> createNotificationSubscriber() {

        return new Subscriber<PlayerStatus>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(PlayerStatus playerStatus) {
                updateNotification(playerStatus);
            }

            public void updateNotification(PlayerStatus status) {
                // Needs startNotification to have run first, since notificationBuilder and
                // playPauseIntent are only set there.
                notificationBuilder.setContentTitle(status.file);

                // Index 1 is the middle of the three actions added in startNotification, so only
                // the play/pause button is swapped; a status with state 2 gets the pause icon.
                if (status.state == STATE_PLAYING)
                    notificationBuilder.mActions.set(1, new NotificationCompat.Action(R.drawable.ic_pause_white_24dp, getString(R.string.notification_pause), playPauseIntent));
                else
                    notificationBuilder.mActions.set(1, new NotificationCompat.Action(R.drawable.ic_play_arrow_white_24dp, getString(R.string.notification_play), playPauseIntent));

                // Reposting under id 1 replaces the existing notification instead of adding
                // another one.
                startForeground(1, notificationBuilder.build());
            }
        };

    }

    public void startNotification() {

        // Previous Track
        Intent previousIntent = new Intent(this, RemoteConnectionService.class);
        previousIntent.putExtra(EXTRA_COMMAND_NOTIFICATION, 1);
        // Distinct request codes 2, 3 and 4 keep these PendingIntents apart. They target the same
        // service and differ only in extras, which PendingIntent matching ignores, so with one
        // shared code FLAG_UPDATE_CURRENT would make every button send the last command.
        PendingIntent previousPendingIntent = PendingIntent.getService(this, 2, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Play/Pause
        Intent playPauseRequest = new Intent(this, RemoteConnectionService.class);
        playPauseRequest.putExtra(EXTRA_COMMAND_NOTIFICATION, 2);
        playPauseIntent = PendingIntent.getService(this, 3, playPauseRequest, PendingIntent.FLAG_UPDATE_CURRENT);

        // Next Track
        Intent nextIntent = new Intent(this, RemoteConnectionService.class);
        nextIntent.putExtra(EXTRA_COMMAND_NOTIFICATION, 3);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 4, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Main Intent
        Intent mainIntent = new Intent(this, MainActivity.class);

        // The channel id comes from MainActivity. Tapping the notification body opens
        // MainActivity.
        notificationBuilder = new NotificationCompat.Builder(this, MainActivity.notificationChannelId)
                .setSmallIcon(R.drawable.ic_play_circle_outline_white)
                .setContentTitle(getString(R.string.all_ellipsis))
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.ic_skip_previous_white_24dp, getString(R.string.notification_skip_back), previousPendingIntent)
                .addAction(R.drawable.ic_pause_white_24dp, getString(R.string.notification_play), playPauseIntent)
                .addAction(R.drawable.ic_skip_next_white_24dp, getString(R.string.notification_skip_forward), nextPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Keeps the Service in the foreground
        startForeground(1, notificationBuilder.build());

    }
}
