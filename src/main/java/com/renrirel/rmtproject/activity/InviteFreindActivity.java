/*
 * Shows an invitation card with the inviter's name and a QR code for a share link, and shares a
 * picture of that card. initView reads "shareUrl" and "userName" from the intent, encodes the link
 * as a 300-pixel QR bitmap and sets the title text. Each share button renders the card layout into
 * a bitmap and passes it to the share helper with the friend or timeline share type. The immersion
 * bar set up when the layout is inflated is released in onDestroy.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.enums.ShareTypeEnum;
import com.renrirel.rmtproject.utils.WeChatUtils;
import com.renrirel.rmtproject.utils.zxing.encoding.EncodingHandler;

public class InviteFreindActivity extends CLBaseActivity {

    /**
     * Holds the latest snapshot of the card; each share click replaces it.
     */
    private Bitmap bitmap;
    private ImmersionBar mImmersionBar;
    private Activity act;

    @BindView(R.id.invite_topbar_id)
    TopBar mInviteTopbar;
    @BindView(R.id.invite_friend_rl)
    RelativeLayout mInviteFriendRl;
    @BindView(R.id.invite_qrcode_iv)
    ImageView mInviteQrcodeIv;
    @BindView(R.id.invite_friend_name_tv)
    TextView mInviteFriendNameTv;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_invite_freind);
        //初始化沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .fitsSystemWindows(true)   //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void initView() {
        act = this;
        ButterKnife.bind(this);
        mInviteFriendRl = findViewById(R.id.invite_friend_rl);

        Intent intent = getIntent();
        String shareUrl = intent.getStringExtra("shareUrl");
        String userName = intent.getStringExtra("userName");
        // A missing "userName" extra appears as "null" through string concatenation.
        mInviteFriendNameTv.setText(userName + " 邀请你一起");
        mInviteTopbar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }

            @Override
            public void onRightClick() {

            }
        });
        try {
            // createQRCode gets the raw "shareUrl"; if encoding fails, the image stays empty and
            // the stack trace is printed.
            mInviteQrcodeIv.setImageBitmap(EncodingHandler.createQRCode(shareUrl, 300));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.share_friend_ll, R.id.share_timeline_ll})
    public void onCLick(View view) {
        // The snapshot is taken before the switch, so both buttons share the same captured card.
        bitmap = loadBitmapFromView(mInviteFriendRl);
        switch (view.getId()) {
            case R.id.share_friend_ll:
                WeChatUtils.weixinShareImg(act, bitmap, ShareTypeEnum.SHARE_TO_WECHAT_FRIEDND.getType());
                break;
            case R.id.share_timeline_ll:
                WeChatUtils.weixinShareImg(act, bitmap, ShareTypeEnum.SHARE_TO_WECHAT_TIMELINE.getType());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取RelativeLayout内View的bitmap
     */
    private Bitmap loadBitmapFromView(View v) {
        // Uses the view's current laid-out size, so the view must already be laid out;
        // Bitmap.createBitmap rejects a width or height of zero.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // White is painted first so that transparent areas of the card come out white in the
        // shared image.
        c.drawColor(Color.WHITE);
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the immersion bar created in setContentViewByID.
        mImmersionBar.destroy();
    }
}
