package com.renrirel.replacementlibrary.widget.wheel;

import com.renrirel.replacementlibrary.widget.WheelView;

public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 
     * @param wheel the wheel view
     * @param itemIndex the index of the clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
