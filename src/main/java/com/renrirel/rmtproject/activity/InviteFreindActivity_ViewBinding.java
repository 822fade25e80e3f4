/*
 * Binds the invite-friend activity's four view fields and its two share buttons. The constructor
 * finds each required view in the given root and assigns the fields. It routes clicks on both
 * share layouts to the target's onCLick and keeps those two views so that unbind can clear their
 * listeners. unbind clears the fields and listeners once, and fails if it is called again.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class InviteFreindActivity_ViewBinding implements Unbinder {
  private InviteFreindActivity target;

  private View shareFriendLlView;

  private View shareTimelineLlView;

  @UiThread
  public InviteFreindActivity_ViewBinding(InviteFreindActivity target) {
    // Searches the whole decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFreindActivity_ViewBinding(final InviteFreindActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in the error message.
    target.mInviteTopbar = Utils.findRequiredViewAsType(source, R.id.invite_topbar_id, "field 'mInviteTopbar'", TopBar.class);
    target.mInviteFriendRl = Utils.findRequiredViewAsType(source, R.id.invite_friend_rl, "field 'mInviteFriendRl'", RelativeLayout.class);
    target.mInviteQrcodeIv = Utils.findRequiredViewAsType(source, R.id.invite_qrcode_iv, "field 'mInviteQrcodeIv'", ImageView.class);
    target.mInviteFriendNameTv = Utils.findRequiredViewAsType(source, R.id.invite_friend_name_tv, "field 'mInviteFriendNameTv'", TextView.class);
    // The share layouts are wired for clicks only; the target has no fields for them.
    view = Utils.findRequiredView(source, R.id.share_friend_ll, "method 'onCLick'");
    shareFriendLlView = view;
    // Debouncing drops a second click that lands before the next frame, so one tap shares once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_timeline_ll, "method 'onCLick'");
    shareTimelineLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFreindActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInviteTopbar = null;
    target.mInviteFriendRl = null;
    target.mInviteQrcodeIv = null;
    target.mInviteFriendNameTv = null;

    // Removing the listeners drops the anonymous classes that hold a reference to the activity.
    shareFriendLlView.setOnClickListener(null);
    shareFriendLlView = null;
    shareTimelineLlView.setOnClickListener(null);
    shareTimelineLlView = null;
  }
}
