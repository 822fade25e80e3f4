/*
 * Shows a success screen in which two images spin, each with its own rotation animation at a
 * constant speed. The enter button passes a fixed URL through Util.transWebUrl, opens the result
 * in MyWebActivity with the title "资金明细" and finishes this screen. onStop clears both animations.
 * The status bar is colored by ImmersionBar, which onDestroy releases.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.utils.Util;

public class ScanSucceedActivity extends CLBaseActivity {
    @BindView(R.id.scan_success_img_outer)
    ImageView mScanSuccessImgOuter;
    @BindView(R.id.scan_success_img_inner)
    ImageView mScanSuccessImgInner;
    @BindView(R.id.scan_success_enter_btn)
    Button mEnterBtn;
    /**
     * Holds this activity so the click listener can pass it to Util and ActivityUtils.
     */
    private Activity act;
    private ImmersionBar mImmersionBar;

    @Override
    protected void setContentViewByID() {
        this.setContentView(R.layout.activity_scan_succeed);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        act = this;
        // The inner image's rotation is loaded from an animation resource.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.scan_rotate_aim);
        // A LinearInterpolator keeps the rotation speed constant, so each loop joins smoothly with
        // the next.
        operatingAnim.setInterpolator(new LinearInterpolator());
        if (operatingAnim != null) {
            mScanSuccessImgInner.startAnimation(operatingAnim);
        } else {
            mScanSuccessImgInner.setAnimation(operatingAnim);
            mScanSuccessImgInner.startAnimation(operatingAnim);
        }

        // The outer image uses a separate animation resource, so it can turn at its own speed or
        // direction.
        Animation operatingAnimOuter = AnimationUtils.loadAnimation(this, R.anim.scan_rotate_anim_outer);
        operatingAnimOuter.setInterpolator(new LinearInterpolator());
        if (operatingAnim != null) {
            mScanSuccessImgOuter.startAnimation(operatingAnimOuter);
        } else {
            mScanSuccessImgOuter.setAnimation(operatingAnimOuter);
            mScanSuccessImgOuter.startAnimation(operatingAnimOuter);
        }
        //进入按钮点击绑定事件
        mEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw URL goes through Util.transWebUrl with this activity before it is handed
                // to the web screen.
                String url = Util.transWebUrl(act, "https://app.recruit-portal.example/apply/trans");
                ActivityUtils.getInstance().goToWebActivity(ScanSucceedActivity.this, MyWebActivity.class,"资金明细",url);
                //结束本Activity
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }
        });

    }

    @Override
    protected void onStop() { //停止动画
        super.onStop();
        // Null checks skip clearing when the views were never bound or have already been cleared.
        if (mScanSuccessImgInner != null) {
            mScanSuccessImgInner.clearAnimation();
        }
        if(mScanSuccessImgOuter != null){
            mScanSuccessImgOuter.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImmersionBar.destroy();
    }
}
