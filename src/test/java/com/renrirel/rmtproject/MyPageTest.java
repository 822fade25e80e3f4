/*
 * Checks the My tab of MainActivity after an SMS login, plus the screens it opens: settings,
 * message reminders, invite a friend and the attachment resume. Most tests first call myPage(),
 * which waits until the server's base info is shown. The reminder switch must send each new state
 * to the server. The invite screen must show a QR code that ZXing decodes to a registration link,
 * and share the card image to both WeChat scenes through WXAPIFactory's recorded requests. The
 * attachment screen takes its file name and review status from intent extras. It uploads a file
 * chosen through the document picker, which pick() answers with a content URI backed by
 * Robolectric's ContentResolver shadow. It previews the upload and hands the stored path back to
 * the My page when that page is opened again.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrirel.replacementlibrary.widget.PreviewImageDialog;
import com.renrirel.rmtproject.activity.InviteFreindActivity;
import com.renrirel.rmtproject.activity.RemindSettingActivity;
import com.renrirel.rmtproject.activity.SettingActivity;
import com.renrirel.rmtproject.activity.UploadAccessoryResActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The My tab, message reminders, inviting friends, the attachment resume. */
public class MyPageTest extends AppTestSupport {

    /**
     * The account whose base info, reminder state and resume these tests read and change.
     */
    private static final String PHONE = "13900000002";

    /** Logs 陈晓 in and waits for the My tab to show the base info from the server. */
    private static MainActivity myPage() {
        // Base info loads after the login completes, so the helper waits for the name to show.
        // Tests that read the phone or the head image depend on this wait having happened.
        MainActivity main = loginBySms(PHONE);
        await(() -> "陈晓".contentEquals(((TextView) main.findViewById(R.id.my_name_tv)).getText()));
        return main;
    }

    @Test
    public void myPageShowsBaseInfoAndOpensItsScreens() {
        MainActivity main = myPage();
        assertEquals(PHONE, ((TextView) main.findViewById(R.id.my_phone_tv)).getText().toString());
        ImageView head = main.findViewById(R.id.my_head_iv);
        // The head image is set asynchronously by Picasso. The test waits until the ImageView
        // holds a drawable whose class is named PicassoDrawable, compared by simple name rather
        // than by type.
        await(() -> head.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        tap(main.findViewById(R.id.my_setting_tv));
        follow(main, SettingActivity.class);
        tap(main.findViewById(R.id.my_remind_tv));
        follow(main, RemindSettingActivity.class);
        tap(main.findViewById(R.id.my_accessory_res_tv));
        // The attachment screen is checked only through the started intent. With no resume stored
        // yet, both extras are empty strings, not null.
        Intent accessory = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadAccessoryResActivity.class.getName(), accessory.getComponent().getClassName());
        assertEquals("", accessory.getStringExtra("accessoryImgUrl"));
        assertEquals("", accessory.getStringExtra("status"));
    }

    @Test
    public void remindSwitchSendsEachStateToTheServer() {
        MainActivity main = myPage();
        tap(main.findViewById(R.id.my_remind_tv));
        RemindSettingActivity remind = follow(main, RemindSettingActivity.class);
        Switch sw = remind.findViewById(R.id.message_remind_switch);
        // The server starts this phone at 1 and the switch opens checked. Each tap should then
        // send 2 (off) and then 1 (on again).
        assertEquals(1, server.jgWhetherSend(PHONE));
        assertTrue(sw.isChecked()); // opens as the server keeps it
        int[] expected = {2, 1}; // off, on again
        for (int state : expected) {
            // The toast count is taken before each tap. Checking the text alone would pass at once
            // on the second round, because the first round already showed the same toast.
            int toasts = ShadowToast.shownToastCount();
            tap(sw);
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
            assertEquals(state, server.jgWhetherSend(PHONE));
        }
    }

    @Test
    public void inviteShowsNameAndQrCodeAndSharesTheCardToEachScene() throws Exception {
        MainActivity main = myPage();
        tap(main.findViewById(R.id.my_invite_tv));
        InviteFreindActivity invite = follow(main, InviteFreindActivity.class);
        // Lets the screen fill in the name and draw the QR code before they are read.
        idleFor(100);
        assertEquals("陈晓 邀请你一起",
                ((TextView) invite.findViewById(R.id.invite_friend_name_tv)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.invite_qrcode_iv)).getDrawable()).getBitmap();
        // getPixels copies the bitmap as ARGB ints, which is the form RGBLuminanceSource takes.
        // HybridBinarizer and QRCodeReader then decode it on the JVM, without any Android code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The link carries the user's phone as tjPhone.
        assertEquals("http://weixin.jobportal.example/identity/regist?tjPhone=" + PHONE, decoded);

        View card = invite.findViewById(R.id.invite_friend_rl);
        // Cleared so that request 0 comes from the friend button and request 1 from the timeline
        // button.
        WXAPIFactory.sentRequests().clear();
        tap(invite.findViewById(R.id.share_friend_ll));
        tap(invite.findViewById(R.id.share_timeline_ll));
        assertEquals(2, WXAPIFactory.sentRequests().size());
        // Scene 0 must be WXSceneSession and scene 1 WXSceneTimeline. Each shared image is decoded
        // back and must have the card view's width and height.
        for (int scene = 0; scene < 2; scene++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(scene);
            assertEquals(scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline,
                    req.scene);
            byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
            Bitmap shared = BitmapFactory.decodeByteArray(image, 0, image.length);
            assertEquals(card.getWidth(), shared.getWidth());
            assertEquals(card.getHeight(), shared.getHeight());
        }
    }

    @Test
    public void attachmentStatusAndFileFromTheExtras() {
        // Status "0" shows one label, "2" shows the in-review label, and "1" hides the label,
        // which statusShown reports as null.
        assertEquals("审核失败", statusShown("0"));
        assertEquals("审核中", statusShown("2"));
        assertNull(statusShown("1"));
    }

    /**
     * Builds the screen directly with extras. The file name shown is the last path segment, so
     * "resumes/cv.png" shows as "cv.png". With a file present, the button reads as re-upload.
     */
    private static String statusShown(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadAccessoryResActivity.class)
                .putExtra("status", status).putExtra("accessoryImgUrl", "resumes/cv.png");
        Activity upload = Robolectric.buildActivity(UploadAccessoryResActivity.class, intent).setup().get();
        assertEquals("cv.png", ((TextView) upload.findViewById(R.id.accessory_file_name)).getText().toString());
        assertEquals("重新上传", ((TextView) upload.findViewById(R.id.upload_res_btn)).getText().toString());
        TextView label = upload.findViewById(R.id.accessory_status);
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
    }

    @Test
    public void attachmentUploadsAPickedFileAndPreviewsIt() throws Exception {
        MainActivity main = myPage();
        tap(main.findViewById(R.id.my_accessory_res_tv));
        UploadAccessoryResActivity upload = follow(main, UploadAccessoryResActivity.class);

        // Preview with nothing uploaded yet gives an alert instead of a dialog.
        tap(upload.findViewById(R.id.preview_tv));
        assertEquals("请上传附件简历！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Writes a real 60×40 PNG so the preview can later be checked by its decoded size.
        File picked = new File(upload.getExternalFilesDir(null), "resume.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        // With the read permission granted, tapping upload opens the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(upload.findViewById(R.id.upload_res_btn)); // the picker answers without a file
        // A RESULT_OK with no data intent must be refused with an alert rather than treated as a
        // file.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("无法读取所选文件，请重新选择！", alertMessage());
        pick(upload, picked);

        TextView status = upload.findViewById(R.id.accessory_status);
        // The status label turns visible once the upload is answered, showing the same in-review
        // text as status "2".
        await(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("审核中", status.getText().toString());
        assertTrue(((TextView) upload.findViewById(R.id.accessory_file_name)).getText().toString().endsWith("resume.png"));
        assertEquals("重新上传", ((TextView) upload.findViewById(R.id.upload_res_btn)).getText().toString());

        tap(upload.findViewById(R.id.preview_tv));
        await(() -> ShadowDialog.getLatestDialog() instanceof PreviewImageDialog);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The dialog's first ImageView holds the downloaded picture, and its 60×40 size matches
        // the file that was picked.
        ImageView shown = findAll(preview.getWindow().getDecorView(), ImageView.class).get(0);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(60, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());

        // Left before the picture arrives: no preview over the closed screen.
        Handler handler = ReflectionHelpers.getField(upload, "mHandler");
        upload.findViewById(R.id.preview_tv).performClick();
        for (long end = System.currentTimeMillis() + 10000; !handler.hasMessages(1) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        upload.finish();
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog() == preview);

        // The My page, opened anew, hands the stored file and its status on.
        MainActivity again = startApp();
        tap(again.findViewById(R.id.main_my_ll));
        await(() -> "陈晓".contentEquals(((TextView) again.findViewById(R.id.my_name_tv)).getText()));
        tap(again.findViewById(R.id.my_accessory_res_tv));
        Intent reopened = shadowOf(again).getNextStartedActivity();
        assertEquals("resumes/10102_1_resume.png", reopened.getStringExtra("accessoryImgUrl"));
        assertEquals("2", reopened.getStringExtra("status"));

        // A new upload from there replaces the stored file on the server.
        pick(Robolectric.buildActivity(UploadAccessoryResActivity.class, reopened).setup().get(), picked);
        byte[] content = Files.readAllBytes(picked.toPath());
        await(() -> Arrays.equals(content, served("/resumes/10102_2_resume.png")));
        assertFalse(Arrays.equals(content, served("/resumes/10102_1_resume.png")));
    }

    /** Taps 上传; the picker hands the file back as a documents provider's URI, named by the resolver. */
    private static void pick(UploadAccessoryResActivity upload, File file) throws Exception {
        // The file comes back as a documents-provider content URI. The RoboCursor answers the
        // display-name query with the file's name, and the registered stream supplies its bytes.
        // The screen must use both, since the URI itself holds neither.
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A4711");
        RoboCursor names = new RoboCursor();
        names.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
        names.setResults(new Object[][]{{file.getName()}});
        shadowOf(upload.getContentResolver()).setCursor(document, names);
        shadowOf(upload.getContentResolver()).registerInputStream(document,
                new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        tap(upload.findViewById(R.id.upload_res_btn));
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The picker must be opened with ACTION_OPEN_DOCUMENT. The result then carries the
        // document URI as its data.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
    }

    /** What the stand-in serves at path. */
    private static byte[] served(String path) {
        // Reads the path over HTTP from the server's base URL. Any IOException is rethrown as an
        // AssertionError, so a read failure fails the test.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
