package com.renrirel.rmtproject;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.BottomBar;

/**
 * Binds the bottom bar of MainActivity and routes taps on the four tabs and the scan icon to its
 * onClick. unbind undoes both.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View mainScanImgView;

  private View mainPositionLlView;

  private View mainCompanyLlView;

  private View mainDeliveryLlView;

  private View mainMyLlView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mPostionImageView = Utils.findRequiredViewAsType(source, R.id.main_home_img, "field 'mPostionImageView'", ImageView.class);
    target.mPostionTextView = Utils.findRequiredViewAsType(source, R.id.main_home_txt, "field 'mPostionTextView'", TextView.class);
    target.mCompanyImageView = Utils.findRequiredViewAsType(source, R.id.main_company_img, "field 'mCompanyImageView'", ImageView.class);
    target.mCompanyTextView = Utils.findRequiredViewAsType(source, R.id.main_company_txt, "field 'mCompanyTextView'", TextView.class);
    target.mDeliveryImageView = Utils.findRequiredViewAsType(source, R.id.main_delivery_img, "field 'mDeliveryImageView'", ImageView.class);
    target.mDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.main_delivery_txt, "field 'mDeliveryTextView'", TextView.class);
    target.mMyImageView = Utils.findRequiredViewAsType(source, R.id.main_my_img, "field 'mMyImageView'", ImageView.class);
    target.mMyTextView = Utils.findRequiredViewAsType(source, R.id.main_my_txt, "field 'mMyTextView'", TextView.class);
    target.bottomBarMain = Utils.findRequiredViewAsType(source, R.id.bottom_bar_main, "field 'bottomBarMain'", BottomBar.class);
    view = Utils.findRequiredView(source, R.id.main_scan_img, "field 'mMainScanImageView' and method 'onClick'");
    target.mMainScanImageView = Utils.castView(view, R.id.main_scan_img, "field 'mMainScanImageView'", ImageView.class);
    mainScanImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_position_ll, "method 'onClick'");
    mainPositionLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_company_ll, "method 'onClick'");
    mainCompanyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_delivery_ll, "method 'onClick'");
    mainDeliveryLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_ll, "method 'onClick'");
    mainMyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPostionImageView = null;
    target.mPostionTextView = null;
    target.mCompanyImageView = null;
    target.mCompanyTextView = null;
    target.mDeliveryImageView = null;
    target.mDeliveryTextView = null;
    target.mMyImageView = null;
    target.mMyTextView = null;
    target.bottomBarMain = null;
    target.mMainScanImageView = null;

    mainScanImgView.setOnClickListener(null);
    mainScanImgView = null;
    mainPositionLlView.setOnClickListener(null);
    mainPositionLlView = null;
    mainCompanyLlView.setOnClickListener(null);
    mainCompanyLlView = null;
    mainDeliveryLlView.setOnClickListener(null);
    mainDeliveryLlView = null;
    mainMyLlView.setOnClickListener(null);
    mainMyLlView = null;
  }
}
