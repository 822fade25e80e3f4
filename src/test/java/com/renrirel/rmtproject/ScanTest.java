/*
 * Robolectric tests of QR scanning from the main screen. interviewCode builds the app's scan-login
 * URL with an encrypted comId in its datas parameter. showCamera draws any text as a QR code at
 * the camera's preview size, packs it into an NV21 frame and pushes it through CaptureActivity's
 * preview callback. It then hands the scan result back to MainActivity. answer stands in for the
 * system permission dialog. The tests cover the award and funds page for a known company, then a
 * denied camera, a foreign URL, an unknown company, and the app's address without datas.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrirel.rmtproject.activity.ScanSucceedActivity;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.Util;
import com.renrirel.rmtproject.utils.zxing.activity.CaptureActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scan button, CaptureActivity's decoding, the award and the funds page. */
public class ScanTest extends AppTestSupport {

    /** The QR code a company shows at an interview: the app's scan-login URL. */
    private static String interviewCode(String comId) {
        // Only the comId inside the encrypted JSON changes between tests; the key and the address
        // stay the same.
        return "http://weixin.app.example/identity/scanCodeLogin?datas="
                + SymDesUtil.encrypt("YOUR_DES_KEY", "{\"comId\":\"" + comId + "\"}");
    }

    /**
     * Taps the scan button, shows the camera a QR code of text, hands CaptureActivity's result back
     * to MainActivity as the system does.
     */
    private static void scan(MainActivity main, String text) throws WriterException {
        // With the camera permission already granted, this tap starts CaptureActivity directly.
        tap(main.findViewById(R.id.main_scan_img));
        showCamera(main, text);
    }

    private static void showCamera(MainActivity main, String text) throws WriterException {
        // Peeked rather than taken, so follow can still take the same intent while this copy is
        // kept for receiveResult.
        Intent request = shadowOf(main).peekNextStartedActivity();
        CaptureActivity capture = follow(main, CaptureActivity.class);
        // The capture screen's private camera field is read so its shadow can be fed frames.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Encoding at exactly the preview size maps one QR pixel to one luma byte.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is a full-size Y plane followed by interleaved chroma at quarter size. For
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // A chroma value of 128 gives a grey image; the loop below then overwrites only the Y
        // plane.
        Arrays.fill(nv21, (byte) 128); // chroma plane
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Row-major luma: a dark module becomes 0 and a light one 255.
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // The result is checked right after this call, so decoding and finishing happen within the
        // callback.
        shadowOf(camera).invokePreviewCallback(nv21);
        assertTrue(capture.isFinishing());
        assertEquals(CaptureActivity.RESULT_CODE_QR_SCAN, shadowOf(capture).getResultCode());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN));
        // Hands the result to MainActivity with the code and request that CaptureActivity used.
        shadowOf(main).receiveResult(request, CaptureActivity.RESULT_CODE_QR_SCAN, shadowOf(capture).getResultIntent());
    }

    /** The user answers the system's permission question ask, which the system hands back to main. */
    private static void answer(MainActivity main, Intent ask, boolean grant) {
        // The requested permission names come from the request intent's platform extra, and every
        // name gets the same answer.
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting in the shadow application lets later permission checks pass, as after a
            // real grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs the work that the permission callback posted to the main looper.
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void interviewCodeEarnsTheAwardAndOpensTheFundsPage() throws WriterException {
        MainActivity main = loginBySms("13900000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(main, interviewCode("C1001"));
        // The scan is checked with the server first, and ScanSucceedActivity starts only after
        // that.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        ScanSucceedActivity succeed = follow(main, ScanSucceedActivity.class);

        tap(succeed.findViewById(R.id.scan_success_enter_btn));
        MyWebActivity funds = follow(succeed, MyWebActivity.class);
        assertTrue(succeed.isFinishing());
        assertEquals("资金明细", funds.getIntent().getStringExtra("title"));
        // The funds page loads with the encrypted token parameter taken from the same context.
        assertEquals("https://app.recruit-portal.example/apply/trans?token=" + Util.getEncrytionTokenParam(funds),
                shadowOf((WebView) funds.findViewById(R.id.my_activity_webview)).getLastLoadedUrl());
    }

    @Test
    public void otherCodesAndADeniedCameraAreRefused() throws WriterException {
        MainActivity main = loginBySms("13900000002");
        // Baseline count used to prove no toast appears before the permission answer.
        int toasts = ShadowToast.shownToastCount();
        tap(main.findViewById(R.id.main_scan_img));
        // Taken off the queue, so the later null check sees only activities started afterwards.
        Intent ask = shadowOf(main).getNextStartedActivity(); // the system's permission question
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(toasts, ShadowToast.shownToastCount()); // nothing is said before the answer
        answer(main, ask, false);
        assertEquals("请打开此应用的摄像头权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(main.findViewById(R.id.main_scan_img));
        // The second tap asks for permission again; granting it opens the camera.
        answer(main, shadowOf(main).getNextStartedActivity(), true); // granted in the question: the camera opens
        showCamera(main, "http://www.example.com/some/other/page");
        idleFor(100);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的二维码不是示例应用二维码！", shadowOf(refused).getMessage().toString());

        scan(main, interviewCode("C9999")); // the app's URL, but no company of the platform signed it
        // Compared by identity, so the wait ends only when a new dialog replaces the earlier
        // refusal.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
        assertEquals("二维码无效", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        AlertDialog invalid = ShadowAlertDialog.getLatestAlertDialog();
        // A URL on the app's address but without datas is refused with the same message as a
        // foreign URL.
        scan(main, "http://weixin.app.example/identity/scanCodeLogin?id=1"); // the app's address without datas
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != invalid);
        assertEquals("您的二维码不是示例应用二维码！", alertMessage());
    }
}
