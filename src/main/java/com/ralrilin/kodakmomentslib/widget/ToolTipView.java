/*
 * Shows a tip with a message and an optional left icon, added straight to the activity's window
 * manager as a centred, translucent, non-focusable window. All constructors resolve resources and
 * end in init, which inflates the layout and makes both the dismiss button and a tap anywhere on
 * the tip call dismiss. show adds the window once and schedules an automatic dismiss. mShown pairs
 * each add with one remove, so repeated show or dismiss calls do nothing.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

public class ToolTipView extends RelativeLayout {

    /**
     * 10 × 1000 ms, i.e. ten seconds before show's scheduled dismiss runs.
     */
    private static final int AUTO_DISMISS_DELAY = 0xA * 1000;
    private Activity mActivity;
    private TextView vTxtContent;
    private ImageButton vIbtnDismiss;
    private ImageView vImgLeftIcon;
    /**
     * True between the addView in show and the next dismiss.
     */
    private boolean mShown;

    public ToolTipView(Activity activity, int strContentResId) {
        this(activity, activity.getString(strContentResId));
    }

    public ToolTipView(Activity activity, CharSequence strContent) {
        this(activity, 0, strContent);
    }

    public ToolTipView(Activity activity, int imgLeftIconResId, int strContentResId) {
        this(activity, imgLeftIconResId, activity.getString(strContentResId));
    }

    public ToolTipView(Activity activity, int imgLeftIconResId,
                       CharSequence strContent) {
        super(activity);
        init(activity, imgLeftIconResId, strContent);
    }

    private void init(Activity activity, int imgLeftIconResId, CharSequence strContent) {
        mActivity = activity;
        LayoutInflater.from(mActivity).inflate(R.layout.view_tool_tip, this);
        vTxtContent = (TextView) findViewById(R.id.txt_body_content);
        vIbtnDismiss = (ImageButton) findViewById(R.id.ibtn_dismiss);
        vImgLeftIcon = (ImageView) findViewById(R.id.img_left_icon);
        setContentText(strContent);
        // The constructors without an icon pass 0, which skips this and leaves the layout's own
        // icon state.
        if (imgLeftIconResId > 0) {
            setLeftIcon(imgLeftIconResId);
        }
        vIbtnDismiss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ToolTipView setContentText(CharSequence strContent) {
        vTxtContent.setText(strContent);
        return this;
    }

    public ToolTipView setLeftIcon(int imgLeftIconResId) {
        vImgLeftIcon.setImageResource(imgLeftIconResId);
        return this;
    }

    public void dismiss() {
        if (mShown) {
            // removeView is skipped once the activity is finishing, but mShown is still reset so a
            // later show can add the view again.
            if (!mActivity.isFinishing())
                mActivity.getWindowManager().removeView(this);
            mShown = false;
        }
    }

    public void show() {
        if (!mShown) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER;
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            // The tip window never takes focus, so key input stays with the activity.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mActivity.getWindowManager().addView(this, params);
            mShown = true;
            // If the tip was already dismissed by a tap, this delayed call finds mShown false and
            // does nothing.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            }, AUTO_DISMISS_DELAY);
        }
    }

    @Override
    public boolean isShown() {
        return mShown;

    }
}
