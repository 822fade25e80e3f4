/*
 * Keeps the target and both tappable views so that unbind can null the activity's three view
 * fields and detach both listeners. Only one unbind is allowed; a second call throws.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

/**
 * Binds the views of InputRecUserIdActivity and routes taps on the bind and choose views to its
 * onClick. unbind undoes both.
 */
public class InputRecUserIdActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until the first unbind, which uses this to reject a repeat call.
   */
  private InputRecUserIdActivity target;

  /**
   * Held only so that unbind can detach the listener on this view.
   */
  private View bindRecIdTvView;

  private View noRecomendUserTvView;

  @UiThread
  public InputRecUserIdActivity_ViewBinding(InputRecUserIdActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputRecUserIdActivity_ViewBinding(final InputRecUserIdActivity target, View source) {
    this.target = target;

    View view;
    target.mRecommendTopBar = Utils.findRequiredViewAsType(source, R.id.recomend_topbar_id, "field 'mRecommendTopBar'", TopBar.class);
    target.recUserPhone = Utils.findRequiredViewAsType(source, R.id.rec_user_phone, "field 'recUserPhone'", EditText.class);
    // This view is both stored in a field and given a listener, so it is looked up once and then
    // cast. The cast fails if the layout has a non-TextView under this id.
    view = Utils.findRequiredView(source, R.id.bind_rec_id_tv, "field 'bindRecIdTv' and method 'onClick'");
    target.bindRecIdTv = Utils.castView(view, R.id.bind_rec_id_tv, "field 'bindRecIdTv'", TextView.class);
    bindRecIdTvView = view;
    // DebouncingOnClickListener drops taps that arrive before an earlier one has been handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view only gets a listener and has no field on the activity. Both listeners pass the
    // tapped view to the same onClick, so the activity must tell them apart by that view.
    view = Utils.findRequiredView(source, R.id.no_recomend_user_tv, "method 'onClick'");
    noRecomendUserTvView = view;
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
    InputRecUserIdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendTopBar = null;
    target.recUserPhone = null;
    target.bindRecIdTv = null;

    // Removing the listeners stops later taps from calling into an activity whose fields are now
    // null.
    bindRecIdTvView.setOnClickListener(null);
    bindRecIdTvView = null;
    noRecomendUserTvView.setOnClickListener(null);
    noRecomendUserTvView = null;
  }
}
