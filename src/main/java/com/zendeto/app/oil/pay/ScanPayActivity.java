/*
 * Camera scanning screen that opens the camera through CameraManager once a preview surface
 * exists, lets CaptureActivityHandler drive decoding, and returns the first non-empty decoded text
 * to the caller as the "data" extra before finishing. The hasSurface flag links the lifecycle to
 * the SurfaceView: onResume opens the camera at once when the surface already exists, and
 * otherwise registers this activity as the surface callback so that surfaceCreated opens it.
 * onPause stops the handler and closes the camera driver, and onDestroy releases the inactivity
 * timer and the beep player. A successful decode plays a beep, only when the ringer was normal at
 * resume, and vibrates.
 */
package com.zendeto.app.oil.pay;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zendeto.app.oil.R;
import com.zendeto.app.oil.zxing.camera.CameraManager;
import com.zendeto.app.oil.zxing.decoding.CaptureActivityHandler;
import com.zendeto.app.oil.zxing.decoding.InactivityTimer;
import com.zendeto.app.oil.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import me.iwf.photopicker.PhotoPicker;

/**
 * 条形码/二维码 扫描支付界面
 */
public class ScanPayActivity extends BaseScanningActivity {
    private ViewfinderView viewfinderView;
    /**
     * True only between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
     * opening the camera directly and waiting for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Only ever assigned null in this class, so CaptureActivityHandler is always built with null
     * formats and a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Cleared in onResume when the ringer is not normal and never set back to true, so once
     * silenced the beep stays off for the life of the activity.
     */
    private boolean playBeep = true;
    private boolean vibrate = true;
    private final static long VIBRATE_DURATION = 200L;
    private final static float BEEP_VOLUME = 1.00f;
    /**
     * Built lazily in initCamera and set to null in onPause, so each resume creates a fresh
     * handler.
     */
    private CaptureActivityHandler handler;
    /**
     * Taken from the launching intent's "scanType" extra, defaulting to 0 when the extra is
     * absent.
     */
    private int scanType = 0;

    public ScanPayActivity() {
    }

    /**
     * Torch state toggled by the light label; it starts off and each tap flips both the camera
     * light and the label text.
     */
    private boolean lightStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay);
        setCommTitle("扫一扫");
        TextView titleTvAmount = (TextView) findViewById(com.cyvebex.app.oil.R.id.title_tv_amount);
        TextView lightTv = (TextView) findViewById(R.id.lightTv);
        // The album entry is hidden, so its photo picker, limited to one photo, can only run if
        // the view is made visible elsewhere.
        titleTvAmount.setVisibility(View.GONE);
        titleTvAmount.setText("相册");
        titleTvAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(ScanPayActivity.this, PhotoPicker.REQUEST_CODE);

            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            scanType = intent.getIntExtra("scanType", 0);
        }
        // If CameraManager cannot be initialised, the screen toasts and finishes, and the return
        // skips the rest of the setup, leaving viewfinderView and inactivityTimer null.
        try {
            CameraManager.init(getApplicationContext());
        } catch (Exception e) {
            toastLong("无法获取相机权限");
            finish();
            return;
        }
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        lightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lightStatus)
                {
                    CameraManager.get().closeLight();
                    lightStatus = false;
                    lightTv.setText("轻触点亮");
                }
                else
                {
                    CameraManager.get().openLight();
                    lightStatus = true;
                    lightTv.setText("轻触关闭");

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from PhotoPicker is handled, and only the first selected path is
        // turned into a Uri.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {

            if (data != null) {

                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                if (photos != null && photos.size() > 0) {

                    Uri imgUri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//在Android版本大于7.0时
                        imgUri = FileProvider.getUriForFile(ScanPayActivity.this, "com.zendeto.app.oil.fileprovider",
                                new File(photos.get(0)));
                    } else {//Android版本小于7.0时，调用Uri.fromFile()方法将File对象转换成Uri对象
                        imgUri = Uri.fromFile(new File(photos.get(0)));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are what camera preview needed on older Android versions; newer
            // versions ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Creates the player only when beeping is allowed and no player exists yet, so repeated
        // resumes reuse the same prepared player.
        initBeepSound();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops decoding before closeDriver releases the camera, so the handler does not keep
            // using a closed device; clearing the field lets initCamera build a new one.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Null checks are needed because onCreate can finish early, before the timer is created,
        // when camera initialisation fails.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * 获得 url 中指定参数的值
     *
     * @param url 二维码获得的url
     * @param key 参数名
     * @return 对应参数key 的  value值
     */
    public String getParameter(String url, String key) {
        // Example: for url "pay?id=12&n=3" and key "n" this returns "3"; a missing key gives null.
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(key);
    }


    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Resets the inactivity timer, then gives feedback before the result is sent back.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        if (!TextUtils.isEmpty(resultString)) {

            // Reuses the launching intent as the result; with empty text no result is set, so the
            // caller gets the default RESULT_CANCELED.
            Intent resultIntent = getIntent();
            resultIntent.putExtra("data", resultString);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }


    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // The null check stops a second handler from being created when initCamera runs again
            // while one is still active.
            if (handler == null)
                handler = new CaptureActivityHandler(this, decodeFormats,
                        characterSet);
        } catch (Exception e) {
            toastLong("无法获取相机权限");
            finish();
            return;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
                               int k) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation, so a repeated callback does not open the
        // driver twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will then add the surface callback again and wait instead of opening
        // the camera.
        hasSurface = false;
    }


    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }


    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource sits inside the package file, so the player needs the descriptor
            // together with its start offset and length.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has been given it; the player
                // keeps its own access to the data.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            // vibrate is never cleared, so the phone vibrates even when the beep is off.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
