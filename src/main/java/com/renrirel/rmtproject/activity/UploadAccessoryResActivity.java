/*
 * Lets the user preview and upload an attachment résumé image and shows its review status.
 * initView reads the stored file path and status from the launching intent, fills the status label
 * and file name, and wires the back, preview and upload actions. Preview downloads the image on a
 * worker thread and passes the bitmap to mHandler, which opens a preview dialog on the main
 * thread. Upload asks for storage read permission and opens an image picker. onActivityResult then
 * turns the chosen Uri into a file path for uploadAccessoryRes, which posts the file with progress
 * and refreshes the view and the stored URL.
 */
package com.renrirel.rmtproject.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.CircleProgress;
import com.renrirel.replacementlibrary.widget.PreviewImageDialog;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.FileUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAccessoryResActivity extends CLBaseActivity
{
    @BindView(R.id.upload_res_topbar_id)
    TopBar mUploadResTopBar;

    @BindView(R.id.accessory_res_iv)
    ImageView mAccessoryResIv;

    @BindView(R.id.upload_res_btn)
    TextView mUploadResBtn;

    @BindView(R.id.upload_progress_bar)
    CircleProgress mProgressBar;

    @BindView(R.id.accessory_file_name)
    TextView mAccessoryFileName;

    @BindView(R.id.preview_tv)
    TextView mYulanTv;

    @BindView(R.id.accessory_status)
    TextView mAccessoryStatusTv;

    /**
     * File Uri under the external storage root, handed to the picker as EXTRA_OUTPUT; it is
     * reassigned each time the permission is granted.
     */
    private Uri headImageUri;

    private final String IMAGE_TYPE = "image/*";
    /**
     * Request code for the picker; onActivityResult handles only results that carry this code.
     */
    private final int UPLAOD_IMAGE = 100;
    private String TAG = UploadAccessoryResActivity.class.getName();
    /**
     * Full URL of the current attachment, built from the intent's relative path or from a
     * successful upload's file name. When it is empty or null, preview shows a prompt instead of
     * loading.
     */
    private String accessoryImgUrl;
    private String resumeFileName;
    /**
     * Message.what value by which mHandler recognizes a loaded preview bitmap.
     */
    private static int RESUME_IMAGE_LOADED = 1;
    private Activity act;
    /**
     * Review status: 0 shows the failed label, 1 hides the label, 2 shows the under-review label;
     * it stays 1 when the intent carries no status.
     */
    private int status = 1;
    /**
     * Status bar helper created in setContentViewByID and released in onDestroy.
     */
    private ImmersionBar mImmersionBar;

    @Override
    protected void setContentViewByID()
    {
        setContentView(R.layout.activity_upload_accessory_res);
        // Tints the status bar in the theme red and keeps the layout clear of system windows;
        // keyboardEnable lets the content adjust when the soft keyboard opens.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(true).statusBarColor(R.color.rcyh_subject_red_color).init();
    }

    @Override
    protected void initView()
    {
        act = this;
        // Binding looks views up by id in the content view, so it relies on the layout already set
        // in setContentViewByID.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        accessoryImgUrl = intent.getStringExtra("accessoryImgUrl");
        // Status arrives as a string; a non-numeric value would make parseInt throw.
        String statusStr = intent.getStringExtra("status");
        if (!TextUtils.isEmpty(statusStr))
        {
            status = Integer.parseInt(statusStr);
            // Any status other than 0, 1 or 2 leaves the label as the layout defines it.
            if (status == 0)
            {
                mAccessoryStatusTv.setVisibility(View.VISIBLE);
                mAccessoryStatusTv.setText("审核失败");
            } else if (status == 1)
            {
                mAccessoryStatusTv.setVisibility(View.GONE);
            } else if (status == 2)
            {
                mAccessoryStatusTv.setVisibility(View.VISIBLE);
                mAccessoryStatusTv.setText("审核中");
            }
        }
        if (!TextUtils.isEmpty(accessoryImgUrl))
        {
            // The server sends a relative path, which becomes a full URL once the media prefix is
            // added.
            accessoryImgUrl = "https://media.example/" + accessoryImgUrl;
        }
        mUploadResTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter()
        {
            @Override
            public void onLeftClick()
            {
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }

            @Override
            public void onRightClick()
            {

            }
        });
        if (!TextUtils.isEmpty(accessoryImgUrl))
        {
            // The stored full URL is read back by uploadAccessoryRes and sent as filePathOld.
            SharedpreferenceUtils.saveStringData(act, "accessory_res_url", accessoryImgUrl);
            mAccessoryResIv.setBackground(getResources().getDrawable(R.mipmap.accessory_file_icon));
            // The name shown is the text after "resumes/"; for example, a URL ending in
            // resumes/cv.jpg shows cv.jpg. The URL must contain that segment.
            mAccessoryFileName.setText(accessoryImgUrl.split("resumes/")[1]);
            mUploadResBtn.setText("重新上传");
        }
        mYulanTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(accessoryImgUrl))
                {
                    //从网上获取图片
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Picasso's get() loads synchronously and must run off the main
                                // thread, so the download runs on its own thread and the bitmap
                                // goes to mHandler. On IOException only a stack trace is printed
                                // and no dialog appears.
                                Bitmap bitmap =
                                        Picasso.with(act).load(accessoryImgUrl).get();
                                Message message = new Message();
                                message.what = RESUME_IMAGE_LOADED;
                                message.obj = bitmap;
                                mHandler.sendMessage(message);
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else
                {
                    // With no URL there is nothing to preview, so the user is asked to upload
                    // first.
                    DialogUtil.showMsg(act, "请上传附件简历！");
                }
            }
        });
        // Progress ring styling: red text and arc on a white circle, arc width 20, text size 50
        // and padding scale 0.8.
        mProgressBar.setTextColor(getResources().getColor(R.color.rcyh_subject_red_color)).
                setCircleBackgroud(getResources().getColor(R.color.rcyh_subject_white_color)).
                setPreProgress(getResources().getColor(R.color.white)).
                setProgress(getResources().getColor(R.color.rcyh_subject_red_color)).
                setProdressWidth(20)
                .setTextSize(50).setPaddingscale(0.8f);
        mUploadResBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // requestEach emits one Permission per requested name, here only
                // READ_EXTERNAL_STORAGE. Only the granted case opens the picker; both denial cases
                // are just logged.
                RxPermissions rxPermission = new RxPermissions(act);
                rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>()
                        {
                            @Override
                            public void accept(Permission permission) throws Exception
                            {
                                if (permission.granted)
                                {
                                    File outputImage = new File(Environment.getExternalStorageDirectory(), "head_image.jpg");
                                    // API 19 and above use ACTION_OPEN_DOCUMENT, and older
                                    // versions fall back to ACTION_GET_CONTENT.
                                    boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                                    headImageUri = Uri.fromFile(outputImage);
                                    Intent getAlbum;
                                    if (isKitKatO)
                                    {
                                        getAlbum = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    } else
                                    {
                                        getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                                    }
                                    getAlbum.setType(IMAGE_TYPE);
                                    // Asks for cropping and scaling and names headImageUri as the
                                    // output, but onActivityResult reads the picked file from the
                                    // returned data Uri.
                                    getAlbum.putExtra("crop", true);
                                    getAlbum.putExtra("scale", true);
                                    getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, headImageUri);
                                    startActivityForResult(getAlbum, UPLAOD_IMAGE);
                                    LogUtil.d(TAG, permission.name + " is granted.");
                                } else if (permission.shouldShowRequestPermissionRationale)
                                {
                                    LogUtil.d(TAG, permission.name + " is denied. More info should be provided.");
                                } else
                                {
                                    LogUtil.d(TAG, permission.name + " is denied.");
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only successful results for the picker's request code are handled; super runs for every
        // result.
        if (resultCode == RESULT_OK && requestCode == UPLAOD_IMAGE)
        {
            try
            {
                Uri originalUri = data.getData();
                Bitmap bitmap = data.getParcelableExtra("data");
                // FileUtil maps the content Uri to a filesystem path. A null data intent or a Uri
                // that cannot be resolved throws into the catch, which asks the user to choose
                // again.
                String picUrl = FileUtil.uriTurnPath(act, originalUri);
                uploadAccessoryRes(picUrl);
            } catch (Exception e)
            {
                LogUtil.e("TAG-->Error", String.valueOf(e.getMessage()));
                DialogUtil.showMsg(act, "无法读取所选文件，请重新选择！");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the file at picPath as a form with type "2", the previous attachment URL and the
     * session token. The progress ring replaces the file icon until the upload succeeds.
     */
    private void uploadAccessoryRes(String picPath)
    {
        HashMap<String, Object> param = new HashMap<>();
        File file = new File(picPath);
        param.put("file", file);
        param.put("type", "2");
        param.put("filePathOld", SharedpreferenceUtils.getStringData(act,"accessory_res_url"));
        param.put("token", SharedpreferenceUtils.getStringData(act,"token"));
        mProgressBar.setVisibility(View.VISIBLE);
        mAccessoryResIv.setVisibility(View.INVISIBLE);
        OKHttpManager.getInstance().upLoadFile("https://api.example/securityCenter/uploadTotal", param, new OKHttpManager.ReqProgressCallBack()
        {
            @Override
            public void onProgress(long total, long current)
            {
                // Percent from bytes: 512 of 2048 gives 0.25 × 100 = 25. The double division keeps
                // the fraction before the int cast.
                mProgressBar.setValue((int)((double)current/total*100));
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    // "X0000" marks success; any other code shows the server's reMsg as a toast.
                    if ("X0000".equals(response.getString("reCode")))
                    {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mAccessoryResIv.setVisibility(View.VISIBLE);
                        mAccessoryResIv.setBackground(getResources().getDrawable(R.mipmap.accessory_file_icon));
                        // fileName is a server path such as resumes/cv.jpg. The text after its
                        // first slash, cv.jpg, is shown, and the full path gets the media prefix
                        // and is stored for the next upload's filePathOld.
                        mAccessoryFileName.setText(response.getString("fileName").split("/")[1]);
                        accessoryImgUrl = "https://media.example/" + response.getString("fileName");
                        SharedpreferenceUtils.saveStringData(act, "accessory_res_url", accessoryImgUrl);
                        mAccessoryStatusTv.setVisibility(View.VISIBLE);
                        // A freshly uploaded file is under review again, so the label switches to
                        // that state.
                        mAccessoryStatusTv.setText("审核中");
                        ToastUtil.showShortToast("上传成功！");
                        mUploadResBtn.setText("重新上传");
                    } else
                    {
                        ToastUtil.showShortToast(response.getString("reMsg"));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e)
            {
                // Any IOException from the request is reported as a network timeout.
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    private void getUserInfoFromServer()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SharedpreferenceUtils.getStringData(act,"token"));
        LogUtil.d(TAG, " MyFragment ---token---");
        OKHttpManager.getInstance().okhttpByPost("https://api.example/securityCenter/appUsGetBaseInfo", params, new OKHttpManager.OKHttpJsonObjectListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                LogUtil.d(TAG, "MyFragment " + response.toString());
                try
                {
                    if ("X0000".equals(response.getString("reCode")))
                    {
                        JSONObject relObj = new JSONObject(response.getString("rel"));
                        String resumeImageUrl = relObj.getString("resumeImage");
                        if (!TextUtils.isEmpty(resumeImageUrl))
                        {
                            accessoryImgUrl = "https://media.example/" + resumeImageUrl;
                            SharedpreferenceUtils.saveStringData(act, "accessory_res_url", resumeImageUrl);
                            mAccessoryResIv.setBackground(getResources().getDrawable(R.mipmap.accessory_file_icon));
                            mUploadResBtn.setText("重新上传");
                        }
                    } else
                    {
                        DialogUtil.showMsg(act, response.getString("reMsg"));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e)
            {
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    /**
     * Receives the preview bitmap posted from the worker thread. The dialog opens only while the
     * activity is neither finishing nor destroyed, because a dialog needs a live window.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == RESUME_IMAGE_LOADED && !isFinishing() && !isDestroyed())
            {
                Bitmap imgBitmap = (Bitmap)msg.obj;
                PreviewImageDialog myImageDialog =
                        new PreviewImageDialog(act, 0, 0, -300, imgBitmap);
                myImageDialog.show();
            }

        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Guards against onDestroy running before setContentViewByID created the helper.
        if (mImmersionBar != null)
        {
            mImmersionBar.destroy();
        }
    }
}
