/*
 * Binds TalentAgentActivity's seven view fields to views found by id in a layout, and nulls them
 * again in unbind. A binding is built once, from the decor view or from a given root, and can be
 * unbound only once.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.NoScrollViewPager;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class TalentAgentActivity_ViewBinding implements Unbinder {
  private TalentAgentActivity target;

  @UiThread
  public TalentAgentActivity_ViewBinding(TalentAgentActivity target) {
    // Searches the whole decor view, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TalentAgentActivity_ViewBinding(TalentAgentActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the expected class. The quoted
    // string names the field in that error.
    target.talentAgentTopbar = Utils.findRequiredViewAsType(source, R.id.talent_agent_topbar_id, "field 'talentAgentTopbar'", TopBar.class);
    target.agentAwardTv = Utils.findRequiredViewAsType(source, R.id.agent_award_tv, "field 'agentAwardTv'", TextView.class);
    target.kuaisujiaruTv = Utils.findRequiredViewAsType(source, R.id.kuaisujiaru_tv, "field 'kuaisujiaruTv'", TextView.class);
    target.agentInviteCountTv = Utils.findRequiredViewAsType(source, R.id.agent_invite_count_tv, "field 'agentInviteCountTv'", TextView.class);
    target.agentInviteFriendLl = Utils.findRequiredViewAsType(source, R.id.agent_invite_friend_ll, "field 'agentInviteFriendLl'", LinearLayout.class);
    target.talentAgentTabs = Utils.findRequiredViewAsType(source, R.id.talent_agent_tabs, "field 'talentAgentTabs'", TabLayout.class);
    target.talentAgentViewpager = Utils.findRequiredViewAsType(source, R.id.talent_agent_viewpager, "field 'talentAgentViewpager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TalentAgentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    // Nulling all seven fields drops the activity's references to the views it was bound to.
    target.talentAgentTopbar = null;
    target.agentAwardTv = null;
    target.kuaisujiaruTv = null;
    target.agentInviteCountTv = null;
    target.agentInviteFriendLl = null;
    target.talentAgentTabs = null;
    target.talentAgentViewpager = null;
  }
}
