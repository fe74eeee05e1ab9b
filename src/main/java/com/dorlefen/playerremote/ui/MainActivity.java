/*
 * Runs the main remote-control screen. Button taps, long presses and seek-bar drags become calls
 * on the injected RemoteCommands, and so do the hardware volume keys when settings enable them.
 * Player status from RemoteConnectionService redraws the labels, buttons and bars. The activity
 * binds to that service in onStart and, once connected, attaches a status subscriber if Wi-Fi is
 * up. Between onResume and onPause, a local broadcast receiver subscribes or unsubscribes as Wi-Fi
 * comes and goes. Two flags, shared by the key handler, the seek-bar listeners and updateState,
 * stop status updates from overwriting a drag or sending the volume back to the player.
 */
package com.dorlefen.playerremote.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.backgroundservice.RemoteConnectionService;
import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.model.PlayerStatus;
import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.remote.Settings;
import com.dorlefen.playerremote.ui.dialog.IntroDialogFragment;
import com.dorlefen.playerremote.ui.filebrowser.FileBrowserActivity;
import com.dorlefen.playerremote.ui.servermanagement.ServerManagementActivity;
import com.dorlefen.playerremote.ui.settings.SettingsActivity;
import com.dorlefen.playerremote.util.NetworkUtils;
import com.dorlefen.playerremote.util.ToastPositioner;

import rx.Subscriber;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, IntroDialogFragment.ServerManagementListener {
  /**
   * Id passed to the NotificationChannel that createNotificationChannel registers on Android O and
   * later.
   */
  public static String notificationChannelId = "NOTIFICATION_CHANNEL_REMOTE";

  /**
   * Format used to parse positions and durations and to send jump-to positions.
   */
  private final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

  private TextView volumeLabel;
  private TextView positionLabel;
  private TextView durationLabel;
  private TextView fileNameLabel;
  private ImageButton playPauseButton;
  private ImageButton muteButton;
  private SeekBar positionBar;
  private SeekBar volumeBar;
  /**
   * Set before a volume-key step so the volume bar's listener forwards that programmatic change,
   * and cleared by updateState before it writes the player's own volume so that write is not sent
   * back.
   */
  private boolean isVolumeKeyActive;
  /**
   * Seek step read from settings on each resume and passed unchanged to seekBackward and
   * seekForward.
   */
  private String jumpInterval;

  /**
   * Set while the user is dragging one of the seek bars.
   */
  private volatile boolean isTrackingTouch;
  /**
   * Read from settings in onResume; while false, dispatchKeyEvent hands every key to the default
   * handling.
   */
  private boolean volumeKeysEnabled;
  /**
   * Receives the service's local Wi-Fi broadcasts. An intent without extras is ignored, and extras
   * lacking the flag read as false, which unsubscribes.
   */
  private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getExtras() != null) {
        boolean isConnected = intent.getExtras().getBoolean("com.dorlefen.playerremote.RemoteConnectionService.extra.WIFI_CONNECTED");

        if (isConnected) {
          subscribeStatus();
        } else {
          unsubscribeStatus();
        }
      }
    }
  };
  /**
   * Calls to subscribeStatus from onResume before this callback fires do nothing because
   * connectionService is still null, so the subscribe here covers that case.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      isServiceBound = true;

      RemoteConnectionService.LocalBinder binder = (RemoteConnectionService.LocalBinder) service;
      connectionService = binder.getService();
      connectionService.startNotification();

      if (NetworkUtils.isWifiConnected(MainActivity.this)) {
        subscribeStatus();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      isServiceBound = false;
      unsubscribeStatus();
    }
  };
  private RemoteConnectionService connectionService;
  private boolean isServiceBound;

  /**
   * Package-private so MainActivityMembersInjector can assign them.
   */
  Settings settings;
  RemoteCommands remoteController;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection must come before showIntroIfFirstLaunch and the keep-screen-on check, which both
    // read settings.
    AppComponentHolder.getComponent().inject(this);
    setContentView(R.layout.activity_main);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannel();
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    showIntroIfFirstLaunch();

    if (settings.isKeepScreenOn()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // UTC makes parse yield a plain duration: "00:01:30" gives 90000 ms, and format(new
    // Date(90000)) gives back "00:01:30". In a local zone both would be shifted by the zone
    // offset.
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    bindViews();
  }

  @Override
  protected void onStart() {
    super.onStart();

    Intent intent = new Intent(this, RemoteConnectionService.class);
    // onServiceConnected sets this flag again and onServiceDisconnected clears it.
    isServiceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reloaded on each resume so changes made in SettingsActivity apply on return.
    loadSettings();

    if (NetworkUtils.isWifiConnected(this)) {
      subscribeStatus();
    }
    LocalBroadcastManager.getInstance(this).registerReceiver(wifiReceiver, new IntentFilter("com.dorlefen.playerremote.RemoteConnectionService.filter.WIFI_CONNECTED"));
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Status updates stop while the screen is hidden; onResume starts them again.
    unsubscribeStatus();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(wifiReceiver);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Unbinds only if the connection is registered, since unbinding an unregistered one throws.
    if (isServiceBound) {
      unbindService(serviceConnection);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent;

    switch (item.getItemId()) {
      case R.id.action_file_browser:
        intent = new Intent(this, FileBrowserActivity.class);
        startActivity(intent);

        return true;
      case R.id.action_server_management:
        intent = new Intent(this, ServerManagementActivity.class);
        startActivity(intent);

        return true;
      case R.id.action_settings:
        intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);

        return true;
    }

    // Items without a case go to the default handling.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Use the original event dispatcher if the volume keys are not used for the remote.
    if (!volumeKeysEnabled) {
      return super.dispatchKeyEvent(event);
    }

    // Consume the key-up events of the volume keys.
    if (event.getAction() == KeyEvent.ACTION_UP) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
        return true;
      }
    }

    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        isVolumeKeyActive = true;
        // Steps by 5, and SeekBar clamps to its range, so 98 + 5 stays at the maximum. At the
        // limit the progress does not change, the listener is not called and nothing is sent.
        volumeBar.setProgress(volumeBar.getProgress() + 5);

        return true;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        isVolumeKeyActive = true;
        volumeBar.setProgress(volumeBar.getProgress() - 5);

        return true;
    }

    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onClick(View view) {
    // Ids without a case are ignored. No local state changes here; views update only through
    // updateState.
    switch (view.getId()) {
      case R.id.btnFullscreen:
        remoteController.toggleFullscreen();
        break;
      case R.id.btnJumpBack:
        remoteController.seekBackward(jumpInterval);
        break;
      case R.id.btnJumpForward:
        remoteController.seekForward(jumpInterval);
        break;

      case R.id.btnMuteUnmute:
        remoteController.mute();
        break;
      case R.id.btnPlayPause:
        remoteController.playPause();
        break;
      case R.id.btnSkipBack:
        remoteController.previous();
        break;
      case R.id.btnSkipForward:
        remoteController.next();
        break;
      case R.id.btnSubtitles:
        remoteController.toggleSubtitles();
        break;
    }
  }

  @Override
  public boolean onLongClick(View view) {
    int message;

    switch (view.getId()) {
      case R.id.btnFullscreen:
        message = R.string.activity_main_fullscreen;
        break;
      case R.id.btnJumpBack:
        message = R.string.activity_main_jump_back;
        break;
      case R.id.btnJumpForward:
        message = R.string.activity_main_jump_forward;
        break;

      case R.id.btnMuteUnmute:
        message = R.string.activity_main_mute_unmute;
        break;
      case R.id.btnPlayPause:
        message = R.string.activity_main_play_pause;
        break;
      case R.id.btnSkipBack:
        message = R.string.activity_main_skip_back;
        break;
      case R.id.btnSkipForward:
        message = R.string.activity_main_skip_forward;
        break;
      case R.id.btnSubtitles:
        message = R.string.activity_main_subtitles;
        break;
      default:
        return false;
    }

    ToastPositioner.showToastAbove(getString(message), view, this);

    // Returning true consumes the long press, so no click, and no command, follows the toast.
    return true;
  }

  @Override
  public void onServerManagementRequested() {
    Intent intent = new Intent(this, ServerManagementActivity.class);
    startActivity(intent);
  }

  private void bindViews() {
    volumeLabel = findViewById(R.id.lblCurrentVolume);
    positionLabel = findViewById(R.id.lblCurrentPosition);
    durationLabel = findViewById(R.id.lblDuration);
    fileNameLabel = findViewById(R.id.lblFileName);

    playPauseButton = findViewById(R.id.btnPlayPause);
    playPauseButton.setOnClickListener(this);
    playPauseButton.setOnLongClickListener(this);

    ImageButton jumpBackButton = findViewById(R.id.btnJumpBack);
    jumpBackButton.setOnClickListener(this);
    jumpBackButton.setOnLongClickListener(this);

    ImageButton jumpForwardButton = findViewById(R.id.btnJumpForward);
    jumpForwardButton.setOnClickListener(this);
    jumpForwardButton.setOnLongClickListener(this);

    ImageButton skipBackButton = findViewById(R.id.btnSkipBack);
    skipBackButton.setOnClickListener(this);
    skipBackButton.setOnLongClickListener(this);

    ImageButton skipForwardButton = findViewById(R.id.btnSkipForward);
    skipForwardButton.setOnClickListener(this);
    skipForwardButton.setOnLongClickListener(this);

    muteButton = findViewById(R.id.btnMuteUnmute);
    muteButton.setOnClickListener(this);
    muteButton.setOnLongClickListener(this);

    ImageButton subtitlesButton = findViewById(R.id.btnSubtitles);
    subtitlesButton.setOnClickListener(this);
    subtitlesButton.setOnLongClickListener(this);

    ImageButton fullscreenButton = findViewById(R.id.btnFullscreen);
    fullscreenButton.setOnClickListener(this);
    fullscreenButton.setOnLongClickListener(this);

    volumeBar = findViewById(R.id.sbVolume);
    volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is false for setProgress calls, so only drags and volume-key steps reach the
        // player. updateState clears isVolumeKeyActive before its own setProgress, so its writes
        // are not sent.
        if (fromUser || isVolumeKeyActive) {
          remoteController.setVolume(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Shared by both bars: while either one is dragged, updateState leaves the progress of
        // both alone.
        isTrackingTouch = true;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = false;
      }
    });

    positionBar = findViewById(R.id.sbPosition);
    positionBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = true;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds and is formatted back to HH:mm:ss in UTC, so releasing at
        // 90000 sends "00:01:30". The flag is cleared after the seek is issued, and status updates
        // then move the bar again.
        remoteController.seekTo(timeFormat.format(new Date(seekBar.getProgress())));
        isTrackingTouch = false;
      }
    });
  }

  private void loadSettings() {
    volumeKeysEnabled = settings.isUseHardwareVolumeKeys();
    jumpInterval = settings.getJumpDistance();
  }

  private void showIntroIfFirstLaunch() {
    if (settings.isFirstLaunch()) {
      // The flag is cleared before the dialog is shown, so the intro appears at most once; apply
      // updates the in-memory preferences at once and writes to disk in the background.
      SharedPreferences.Editor editor = settings.getPreferences().edit();
      editor.putBoolean(getString(R.string.pref_key_is_first_launch), false);
      editor.apply();

      IntroDialogFragment introDialog = IntroDialogFragment.newInstance();
      // The intro dialog is shown with setCancelable(false).
      introDialog.setCancelable(false);
      introDialog.show(getSupportFragmentManager(), "IntroDialogFragment");
    }
  }

  /**
   * A new Subscriber is built for each attach call. Completion and errors are dropped without
   * touching the screen.
   */
  private Subscriber<PlayerStatus> createStatusCallback() {
    return new Subscriber<PlayerStatus>() {
      @Override
      public void onCompleted() {}

      @Override
      public void onError(Throwable e) {}

      @Override
      public void onNext(PlayerStatus status) {
        updateState(status);
      }
    };
  }

  /**
   * Does nothing until the service is bound. It runs on resume, on bind and on each
   * Wi-Fi-connected broadcast, so the service may receive several attach calls.
   */
  private void subscribeStatus() {
    if (connectionService != null) {
      connectionService.attachStatusSubscriber(createStatusCallback());
    }
  }

  private void unsubscribeStatus() {
    if (connectionService != null) {
      connectionService.unsubscribeStatus();
    }
  }

  /**
   * Turns an HH:mm:ss string into milliseconds through the UTC format, so "01:02:03" gives
   * 3723000. An empty string, or one that fails to parse, gives 0.
   */
  private int parseTimeMillis(String time) {
    if (!time.isEmpty()) {
      try {
        return (int) timeFormat.parse(time).getTime();
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

    return 0;
  }

  private void updateState(PlayerStatus status) {
    // Play/pause is selected only when state equals 2, and mute only when muted equals 1.
    playPauseButton.setSelected(status.state == 2);
    muteButton.setSelected(status.muted == 1);

    // A volume of 45 shows as "45%".
    volumeLabel.setText(String.format("%s%%", String.valueOf(status.volume)));
    positionLabel.setText(status.position);

    durationLabel.setText(status.duration);

    String file = status.file;
    if (file == null || file.equals("")) {
      file = getString(R.string.all_ellipsis);
    }
    fileNameLabel.setText(file);

    // The maximum is refreshed even during a drag; only the progress values below are held back
    // while the user touches a bar.
    positionBar.setMax(parseTimeMillis(status.duration));

    if (!isTrackingTouch) {
      isVolumeKeyActive = false;
      volumeBar.setProgress(status.volume);
      positionBar.setProgress(parseTimeMillis(status.position));
    }
  }

  private void createNotificationChannel() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    CharSequence name = getString(R.string.notification_channel_name);
    String description = getString(R.string.notification_channel_description);
    // Creating a channel whose id already exists makes no duplicate, so calling this in every
    // onCreate adds no second channel.
    int importance = NotificationManager.IMPORTANCE_LOW;
    NotificationChannel mChannel = new NotificationChannel(notificationChannelId, name, importance);
    mChannel.setDescription(description);
    notificationManager.createNotificationChannel(mChannel);
  }
}
