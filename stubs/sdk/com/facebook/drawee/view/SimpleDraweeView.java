// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (see Fresco): an ImageView that shows the image of
// the controller it is given.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setController(AbstractDraweeController controller) {
        if (controller != null) {
            controller.attach(this);
        }
    }
}
