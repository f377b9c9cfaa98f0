/*
 * Short-lived activity that obtains what screen recording needs and then hands off to
 * RecordingBroadcastReceiver. It checks the storage-write and audio-record permissions, requesting
 * them when missing, then asks the system for screen-capture consent. A granted consent becomes
 * the app-wide MediaProjection, and a start broadcast carrying the launch call type is sent. A
 * denial at either step finishes the activity.
 */
package com.calnevia.capture.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calnevia.capture.broadcastreceiver.RecordingBroadcastReceiver;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.view.App;

public class WindowPermissionActivity extends Activity {
    /**
     * Request codes separate the capture-consent result in onActivityResult from the permission
     * result in onRequestPermissionsResult.
     */
    private static final int MEDIA_PROJECTION_REQUEST_CODE = 1001;
    private static final int PERMISSION_REQUEST_CODE = 11;

    MediaProjectionManager projectionManager;
    /**
     * Call type from the launching intent, defaulting to 0, copied unchanged into the start
     * broadcast.
     */
    int callType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callType = getIntent().getIntExtra("extra_call_type", 0);
        // Only the write-storage and audio permissions decide whether the request step is skipped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            projectionManager = (MediaProjectionManager)
                    getSystemService(MEDIA_PROJECTION_SERVICE);
            // The capture intent opens the system consent dialog; its answer returns to
            // onActivityResult under MEDIA_PROJECTION_REQUEST_CODE.
            startActivityForResult(projectionManager.createScreenCaptureIntent(),
                    MEDIA_PROJECTION_REQUEST_CODE);
        } else {
            // The answer arrives in onRequestPermissionsResult, which makes the same projection
            // request on success.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults follows the order of the requested array, so index 0 is
            // WRITE_EXTERNAL_STORAGE and index 1 RECORD_AUDIO; recording needs both.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                projectionManager = (MediaProjectionManager)
                        getSystemService(MEDIA_PROJECTION_SERVICE);
                startActivityForResult(projectionManager.createScreenCaptureIntent(),
                        MEDIA_PROJECTION_REQUEST_CODE);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MEDIA_PROJECTION_REQUEST_CODE:
                // On refusal, no projection is stored, no start broadcast is sent and the screen
                // closes.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this,
                            "Screen Cast Permission Denied"
                            , Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // The consent result and data become a MediaProjection at once and are kept in
                // App, where other code can reach it after this activity finishes.
                App.setMediaProjection(
                        projectionManager.getMediaProjection(resultCode, data));
                Intent intent = new Intent(this, RecordingBroadcastReceiver.class);
                intent.putExtra("extra_call_type", callType);
                // The broadcast is explicit: it targets RecordingBroadcastReceiver, uses
                // NotificationHelper.actionStart as its action and carries the call type from the
                // launch intent.
                intent.setAction(NotificationHelper.actionStart);
                sendBroadcast(intent);
                // The activity finishes right after sending, so it only brokers permission and
                // consent.
                finish();
                break;

            default:
                // Unknown codes are only logged; the activity does not finish on this path.
                Logger.log("WindowPermissionActivity",
                        "Unknown request code: " + requestCode);
        }
    }

}
