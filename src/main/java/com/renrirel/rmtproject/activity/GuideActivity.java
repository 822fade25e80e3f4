/*
 * Shows a three-image intro banner that the user swipes by hand, and leads into the main screen.
 * setContentViewByID inflates the layout and, on Lollipop and later, lets the content draw under
 * transparent system bars. initView then binds the views, fills the banner from local image
 * resources and starts it. A page listener shows the enter button only at the last image. Tapping
 * that button opens MainActivity and closes this screen.
 */
package com.renrirel.rmtproject.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.rmtproject.MainActivity;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.utils.PicassoResLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */

public class GuideActivity extends CLBaseActivity {

    @BindView(R.id.guide_banner)
    Banner guideBanner;
    @BindView(R.id.guide_enter_tv)
    TextView enterTV;
    /**
     * Drawable resource ids for the banner, in display order; their count fixes which index is the
     * last page.
     */
    private List<Integer> imageList = new ArrayList<>();

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_guide);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // The layout-stable, hide-navigation and fullscreen layout flags let the layout extend
            // behind the status and navigation bars without hiding them.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        ButterKnife.bind(this);

        // Autoplay is off, so pages change only when the user swipes.
        guideBanner.isAutoPlay(false);

        imageList.add(R.mipmap.guide_first);
        imageList.add(R.mipmap.guide_second);
        imageList.add(R.mipmap.guide_third);

        // PicassoResLoader receives each entry of imageList, which here are resource ids rather
        // than URLs.
        guideBanner.setImageLoader(new PicassoResLoader());  //加载本地资源/自定义加载
        guideBanner.setDelayTime(2000);//轮播时间
        guideBanner.setIndicatorGravity(6);
        guideBanner.setImages(imageList);
        guideBanner.setBannerStyle(1);
        guideBanner.start();
        guideBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });

        guideBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        guideBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 仅在最后一页显示进入按钮
                if (position == 2) {
                    // Index 2 is the third and last entry of imageList, so adding or reordering
                    // images means changing this check; the button is hidden at every other index.
                    enterTV.setVisibility(View.VISIBLE);
                } else {
                    enterTV.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        enterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is opened before this activity is finished, so the back stack no
                // longer holds the guide.
                ActivityUtils.getInstance().goToActivity(GuideActivity.this, MainActivity.class);
                ActivityUtils.getInstance().finishCurrentActivity(GuideActivity.this);
            }
        });
    }

}
