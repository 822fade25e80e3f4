/*
 * Shows a static membership introduction page whose layout and title depend on the serviceType
 * extra: 1 silver, 2 gold, 3 diamond. setContentViewByID reads the extra and chooses the layout,
 * and initView binds the views, sets the matching title and makes the back button close the
 * screen. The launching intent must carry extras, since getExtras is used without a check.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class VIPIntroduceActivity extends CLBaseActivity {

    @BindView(R.id.vip_introduce_topbar_id)
    TopBar mTopBar;

    @BindView(R.id.imageview)
    ImageView imageView;

    private Activity activity;

    /**
     * Tier read from the intent in setContentViewByID and reused in initView to pick the title.
     */
    private int serviceType;

    private ImmersionBar mImmersionBar;

    @Override
    protected void setContentViewByID() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        serviceType = bundle.getInt("serviceType");
        // Only 1, 2 and 3 select a layout; with any other value no content view is set, and the
        // required-view lookup in initView would fail.
        if (1 == bundle.getInt("serviceType")) {

            setContentView(R.layout.activity_vipintroduce_silver);

        } else if (2 == bundle.getInt("serviceType")) {

            setContentView(R.layout.activity_vipintroduce_golden);

        } else if (3 == bundle.getInt("serviceType")) {

            setContentView(R.layout.activity_vipintroduce_diamond);

        }

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(true).statusBarColor(R.color.rcyh_subject_red_color).init();

    }

    @Override
    protected void initView() {

        // Binding needs the layout chosen in setContentViewByID, because every tier layout must
        // supply both bound ids.
        ButterKnife.bind(this);
        activity = this;

        // The title tier mirrors the layout choice, so each layout is paired with its own
        // membership name.
        if(1 == serviceType){

            mTopBar.setTitle("银牌会员");

        }else if(2== serviceType){

            mTopBar.setTitle("金牌会员");

        }else if(3 == serviceType){

            mTopBar.setTitle("钻石会员");

        }

        mTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {

                // The back button closes this screen through ActivityUtils; the right-hand button
                // does nothing.
                ActivityUtils.getInstance().finishCurrentActivity(activity);

            }

            @Override
            public void onRightClick() {

            }
        });


    }


}
