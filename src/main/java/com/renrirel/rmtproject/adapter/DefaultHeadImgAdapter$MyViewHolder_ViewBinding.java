/*
 * Connects a DefaultHeadImgAdapter.MyViewHolder to its layout by looking up the two image views by
 * id and storing them in the holder's fields. unbind() clears those fields and can run only once
 * per binding.
 */
package com.renrirel.rmtproject.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.rmtproject.R;

public class DefaultHeadImgAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DefaultHeadImgAdapter.MyViewHolder target;

  @UiThread
  public DefaultHeadImgAdapter$MyViewHolder_ViewBinding(DefaultHeadImgAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view is not an ImageView.
    target.mFirstHeadImgIv = Utils.findRequiredViewAsType(source, R.id.first_head_image_iv, "field 'mFirstHeadImgIv'", ImageView.class);
    target.mSecondHeadImgIv = Utils.findRequiredViewAsType(source, R.id.second_head_image_iv, "field 'mSecondHeadImgIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultHeadImgAdapter.MyViewHolder target = this.target;
    // A second unbind call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstHeadImgIv = null;
    target.mSecondHeadImgIv = null;
  }
}
