/*
 * Checks the scan screen against Robolectric's camera shadow. The ringer is set to silent before
 * each test and any camera info is cleared after. surfaceCreated plays Android's part of
 * delivering the preview surface to the screen's callbacks. frame builds a preview buffer with a
 * QR code drawn into its luminance plane, and the shadow camera passes that buffer to the preview
 * callback. The tests then read the result code and the "data" extra of the finishing activity.
 */
package com.zendeto.app.oil.pay

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.media.AudioManager
import android.view.SurfaceView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zendeto.app.oil.R
import com.zendeto.app.oil.zxing.camera.CameraManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import start.AppRule
import start.Host

/** The scan screen: with no camera it closes as the code handles it; a code the camera sees goes back as "data". */
@RunWith(RobolectricTestRunner::class)
class ScanPayTest {

    @get:Rule
    val appRule = AppRule()

    /** The phone is on silent (the scan only vibrates). */
    @Before
    fun silent() {
        (Host.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode = AudioManager.RINGER_MODE_SILENT
    }

    /**
     * Camera info added by a test lives in ShadowCamera's static state. Clearing it afterwards
     * keeps the no-camera test from seeing a back camera.
     */
    @After
    fun noCamera() = ShadowCamera.clearCameraInfo()

    /** Android creates the preview surface. */
    private fun surfaceCreated(page: ScanPayActivity) {
        val holder = shadowOf(page.findViewById<SurfaceView>(R.id.preview_view)).fakeSurfaceHolder
        // toList() copies the callback list, so a callback that adds or removes callbacks during
        // surfaceCreated does not disturb the loop. Host.run(200) then lets posted work run.
        for (callback in holder.callbacks.toList()) callback.surfaceCreated(holder)
        Host.run(200)
    }

    /** A preview frame (luminance plane, then chroma) with [text] as a QR code in its middle. */
    private fun frame(text: String, width: Int, height: Int): ByteArray {
        // The buffer is a full luminance plane plus half as many bytes of chroma; 640x480, for
        // example, gives 460,800 bytes. Every byte starts at 0xFF, so the luminance plane is
        // white.
        val data = ByteArray(width * height * 3 / 2) { 0xFF.toByte() }
        // The code's side is 3/8 of the shorter edge. For 640x480 that is 180, placed at left
        // (640-180)/2 = 230 and top (480-180)/2 = 150.
        val side = Math.min(width, height) * 3 / 8
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val left = (width - side) / 2
        val top = (height - side) / 2
        for (y in 0 until side) for (x in 0 until side) {
            // Each dark module turns its luminance byte black, at row-major offset (top + y) *
            // width + left + x; chroma bytes are left as they are.
            if (matrix.get(x, y)) data[(top + y) * width + left + x] = 0
        }
        return data
    }

    @Test
    fun aCodeTheCameraSeesIsHandedBackAsData() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val page = Host.launch(ScanPayActivity::class.java)
        surfaceCreated(page)
        // Reads the CameraManager singleton's private camera field by reflection, so the test can
        // get the preview size and feed a frame through the shadow.
        val camera = CameraManager::class.java.getDeclaredField("camera").apply { isAccessible = true }
            .get(CameraManager.get()) as Camera
        val size = camera.parameters.previewSize
        // The frame is built at the camera's own preview size, so the decoder reads it with the
        // dimensions it expects.
        shadowOf(camera).invokePreviewCallback(frame("GC202612160001", size.width, size.height))
        assertTrue(Host.run(3_000) { page.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("GC202612160001", shadowOf(page).resultIntent.getStringExtra("data"))
    }

    @Test
    fun withoutACameraTheScreenSaysSoAndCloses() {
        val page = Host.launch(ScanPayActivity::class.java)
        surfaceCreated(page)
        // With no camera info added, opening the camera fails. The screen toasts, finishes and
        // leaves RESULT_CANCELED.
        assertEquals("无法获取相机权限", Host.toast())
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }
}
