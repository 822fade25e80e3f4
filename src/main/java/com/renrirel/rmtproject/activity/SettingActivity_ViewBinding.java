/*
 * Eight tappable views are kept in their own fields solely so that unbind can detach them; the
 * activity itself receives only the top bar and the version text. The constructor looks all ten
 * ids up in a fixed order and stops at the first missing one, so the layout must carry every one.
 * unbind nulls target first, then the two activity fields, then each listener. A repeat call
 * throws.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

/**
 * Binds the views of SettingActivity and routes taps on every setting row and on the logout view to
 * its onClick. unbind undoes both.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between the constructor and the first unbind.
   */
  private SettingActivity target;

  /**
   * Held for unbind; none of these eight views is stored on the activity.
   */
  private View settingSecurityRlView;

  private View settingComDynamicRlView;

  private View settingIndustryNewsRlView;

  private View settingFeedbackRlView;

  private View settingAboutusRlView;

  private View settingLogoutTvView;

  private View talentAgentRlView;

  private View settingRemindRlView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The version view must be a TextView; if it is not, the quoted field name appears in the
    // error.
    target.mSettingTopBar = Utils.findRequiredViewAsType(source, R.id.setting_topbar_id, "field 'mSettingTopBar'", TopBar.class);
    target.mSettingVersionTv = Utils.findRequiredViewAsType(source, R.id.setting_version_tv, "field 'mSettingVersionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_security_rl, "method 'onClick'");
    settingSecurityRlView = view;
    // Every view forwards to the same onClick with the tapped view. Adding a view means one more
    // lookup here, a holder field above and a matching removal in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_com_dynamic_rl, "method 'onClick'");
    settingComDynamicRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_industry_news_rl, "method 'onClick'");
    settingIndustryNewsRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_feedback_rl, "method 'onClick'");
    settingFeedbackRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_aboutus_rl, "method 'onClick'");
    settingAboutusRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The logout view is wired exactly like the setting rows; only the activity's onClick can tell
    // it apart.
    view = Utils.findRequiredView(source, R.id.setting_logout_tv, "method 'onClick'");
    settingLogoutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // talent_agent_rl and setting_remind_rl come last in the lookup order, so a missing one is
    // only reported after the six before it have bound.
    view = Utils.findRequiredView(source, R.id.talent_agent_rl, "method 'onClick'");
    talentAgentRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_remind_rl, "method 'onClick'");
    settingRemindRlView = view;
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
    // Copying target lets the field be nulled before the activity's views are cleared.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingTopBar = null;
    target.mSettingVersionTv = null;

    // Each listener is removed before its holder is nulled, so later taps on these views no longer
    // call the activity.
    settingSecurityRlView.setOnClickListener(null);
    settingSecurityRlView = null;
    settingComDynamicRlView.setOnClickListener(null);
    settingComDynamicRlView = null;
    settingIndustryNewsRlView.setOnClickListener(null);
    settingIndustryNewsRlView = null;
    settingFeedbackRlView.setOnClickListener(null);
    settingFeedbackRlView = null;
    settingAboutusRlView.setOnClickListener(null);
    settingAboutusRlView = null;
    settingLogoutTvView.setOnClickListener(null);
    settingLogoutTvView = null;
    talentAgentRlView.setOnClickListener(null);
    talentAgentRlView = null;
    settingRemindRlView.setOnClickListener(null);
    settingRemindRlView = null;
  }
}
