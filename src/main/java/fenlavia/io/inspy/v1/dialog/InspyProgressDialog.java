/*
 * Shows a dialog whose image plays a frame animation. setContentView binds the AnimationDrawable
 * behind the layout's iv_progress image, and show and dismiss start and stop it around the
 * dialog's own visibility. setContentView(int) must run before show or dismiss, because only it
 * sets the drawable.
 */
package fenlavia.io.inspy.v1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import fenlavia.io.inspy.v1.R;

/**
 * Clase responsable del comportamiento del dialog de progreso
 */
public class InspyProgressDialog extends Dialog {

    private AnimationDrawable mDrawable;

    public InspyProgressDialog(Context context) {
        super(context);
    }

    public InspyProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ImageView progress = (ImageView)findViewById(R.id.iv_progress);
        mDrawable = (AnimationDrawable)progress.getBackground();
        mDrawable.setCallback(progress);
        // Passing true as the restart flag makes the animation begin from its first frame.
        mDrawable.setVisible(true, true);
    }

    @Override
    public void show() {
        mDrawable.start();
        super.show();
    }

    @Override
    public void dismiss() {
        mDrawable.stop();
        super.dismiss();
    }
}
