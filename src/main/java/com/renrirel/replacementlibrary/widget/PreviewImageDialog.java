package com.renrirel.replacementlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/** Shows a bitmap in a dialog placed at the window offset x/y; a tap on the image closes it. */
public class PreviewImageDialog extends Dialog {

    private final int x;
    private final int y;
    private final Bitmap bitmap;

    /** themeRes 0 uses the default dialog theme. */
    public PreviewImageDialog(Context context, int themeRes, int x, int y, Bitmap bitmap) {
        super(context, themeRes);
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = x;
            params.y = y;
            window.setAttributes(params);
        }
    }
}
