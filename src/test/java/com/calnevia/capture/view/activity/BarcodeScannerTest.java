/*
 * Opens BarcodeScannerActivity the way the floating widget does: it clicks the barcode button
 * inside a created FloatingViewService and builds the activity from the intent that click starts.
 * One test feeds the scanner's camera a generated NV21 frame holding a QR code and expects the
 * decoded text in an AlertDialog whose OK button finishes the activity. The other presses the
 * toolbar's back button. The pause and resume before scanning check that the camera still delivers
 * frames after the activity has been left and reopened.
 */
package com.calnevia.capture.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.live.R;
import com.calnevia.capture.service.FloatingViewService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The scanner as opened from the floating widget: a QR code in a camera frame, and the toolbar's back. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void scannedCodeIsShownAndOkFinishes() throws Exception {
        // Left for a moment and back: the camera runs again.
        BarcodeScannerActivity activity = openFromWidget().pause().resume().get();
        // The scanner view's private camera field is read after the resume, so the frame goes to
        // the camera it holds at that point.
        Camera camera = (Camera) TestSupport.field(activity.findViewById(R.id.zxingscanner), "camera");
        // The frame is built at the preview size the camera reports, because an NV21 buffer has to
        // match the preview dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame("calnevia scan 42", size.width, size.height));
        // Idled so that the decoded result, handled on the main looper, has shown its dialog
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("calnevia scan 42", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing OK, followed by a looper idle, has to finish the scanner.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarBackFinishes() throws Exception {
        BarcodeScannerActivity activity = openFromWidget().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the Toolbar, which is how its navigation button is
        // reached.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    private static ActivityController<BarcodeScannerActivity> openFromWidget() throws Exception {
        // The service is only created, not started; its private floatingView field holds the
        // widget layout that the button is found in.
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class).create().get();
        ((View) TestSupport.field(service, "floatingView")).findViewById(R.id.bar_code_btn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BarcodeScannerActivity.class.getName(), started.getComponent().getClassName());
        // Returns the controller after setup() so that callers can add pause and resume steps
        // before get().
        return Robolectric.buildActivity(BarcodeScannerActivity.class, started).setup();
    }

    /** An NV21 frame: the QR code (with its white quiet zone) centred on a white Y plane, neutral chroma. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is a square as large as the shorter side. For a 640×480 preview that is
        // 480×480, with left = (640 − 480) / 2 = 80 and top = 0.
        int side = Math.min(width, height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full Y plane of width × height bytes followed by interleaved V and U at
        // quarter resolution, another width × height / 2 bytes, so 1.5 bytes per pixel.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma for the V/U part; the second fill then turns the whole Y plane
        // white.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 255);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Set modules become black luma, while unset ones, including the quiet zone
                // QRCodeWriter adds, stay white.
                if (qr.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }
}
