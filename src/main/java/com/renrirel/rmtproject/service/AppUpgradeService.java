/*
 * Downloads a new APK on a background thread into app storage, named after the new version. Back
 * on the main thread, it then opens the system installer on the file through a FileProvider uri
 * and stops itself. A failed download shows a toast instead. The downloading flag makes any start
 * request that arrives while a download runs return at once.
 */
package com.renrirel.rmtproject.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.renrirel.rmtproject.constants.CommonConstant;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后打开安装界面。
 */
public class AppUpgradeService extends Service {

    private static final String DOWNLOAD_URL = "https://app.jobsite.example/securityCenter/androidDownloadApk";
    /**
     * Must match the authority of the FileProvider the app declares, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.renrirel.rmtproject.fileprovider";

    /**
     * Carries results from the download thread back to the main thread, where the toast, the
     * installer launch and stopSelf run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set until the service stops itself: each granted permission starts it, one download runs. */
    private boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (downloading) {
            // START_NOT_STICKY: if the process is killed, the system does not restart the service
            // to retry.
            return START_NOT_STICKY;
        }
        downloading = true;
        File dir = getExternalFilesDir(null);
        // The external app-specific dir is null when shared storage is unavailable, so internal
        // storage is used then.
        if (dir == null) {
            dir = getFilesDir();
        }
        // A second download of the same version overwrites the same file.
        final File apkFile = new File(dir, "rmt-" + CommonConstant.newVersionName + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(OKHttpManager.serverUrl(DOWNLOAD_URL), apkFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast("下载失败");
                            stopSelf();
                        }
                    });
                    // Returning here keeps the installer from being launched on a failed download.
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        install(apkFile);
                        stopSelf();
                    }
                });
            }
        }, "AppUpgradeService").start();
        return START_NOT_STICKY;
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException and ends in the failure toast.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service context. The read grant lets
        // the installer open the uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
