/*
 * Inflates its four child views into itself, then applies the layout attributes through the same
 * setters callers use later. The right slot holds both a text view and an image view that share
 * one click listener. Only one of them is meant to show, and setting an image hides the text.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

/**
 * The bar at the top of each screen: a left (back) button, the title and a right button that
 * shows either a text or an image. Title, right text and images may be given in the layout.
 */
public class MActionBar extends RelativeLayout {
    private ImageView vIbtnLeft;
    private TextView vTxtTitle;
    private TextView vTxtRight;
    private ImageView vIbtnRight;

    public MActionBar(Context context) {
        this(context, null);
    }

    public MActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_m_action_bar, this, true);
        vIbtnLeft = (ImageView) findViewById(R.id.ibtn_actionbar_left);
        vTxtTitle = (TextView) findViewById(R.id.txt_title);
        vTxtRight = (TextView) findViewById(R.id.txt_actionbar_right);
        vIbtnRight = (ImageView) findViewById(R.id.ibtn_actionbar_right);
        // With no attributes, as from the one-argument constructor, nothing is read and the
        // children keep their inflated state.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MActionBar);
            vTxtTitle.setText(a.getText(R.styleable.MActionBar_actionTitle));
            CharSequence rightText = a.getText(R.styleable.MActionBar_actionRightText);
            vTxtRight.setText(rightText);
            // A missing right text hides the text view. A right image given as well hides it
            // anyway, because setRightButtonImage runs afterwards.
            vTxtRight.setVisibility(rightText == null ? GONE : VISIBLE);
            // A 0 means the attribute is absent, so the inflated image is kept.
            int leftImage = a.getResourceId(R.styleable.MActionBar_actionLeftImage, 0);
            if (leftImage != 0) {
                setLeftButtonImage(leftImage);
            }
            int rightImage = a.getResourceId(R.styleable.MActionBar_actionRightImage, 0);
            if (rightImage != 0) {
                setRightButtonImage(rightImage);
            }
            // Returns the TypedArray once every value has been read into the views.
            a.recycle();
        }
    }

    public void setTitle(int titleRes) {
        vTxtTitle.setText(titleRes);
    }

    public void setTitle(String title) {
        vTxtTitle.setText(title);
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        vIbtnLeft.setOnClickListener(listener);
    }

    /** The listener serves the right button in both its text and its image form. */
    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        vTxtRight.setOnClickListener(listener);
        vIbtnRight.setOnClickListener(listener);
    }

    public void setLeftButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        vIbtnLeft.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setLeftButtonImage(int drawableRes) {
        vIbtnLeft.setImageResource(drawableRes);
    }

    public void setRightButtonImage(int drawableRes) {
        vIbtnRight.setImageResource(drawableRes);
        vIbtnRight.setVisibility(VISIBLE);
        vTxtRight.setVisibility(GONE);
    }

    public void setRightButtonVisiable(boolean visible) {
        // Picks the image when one has been set, otherwise the text. For example, after
        // setRightButtonImage the text stays hidden and only the image is toggled.
        View right = vIbtnRight.getDrawable() != null ? vIbtnRight : vTxtRight;
        right.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightButtonTextColor(int colorRes) {
        // Takes a colour resource id, not a colour value.
        vTxtRight.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightBtnEnabled(boolean enabled) {
        vTxtRight.setEnabled(enabled);
        vIbtnRight.setEnabled(enabled);
    }

    /**
     * Takes a resource id and sets it as the background drawable.
     */
    public void setActionBarBackground(int colorRes) {
        setBackgroundResource(colorRes);
    }

    public ImageView getvIbtnRight() {
        return vIbtnRight;
    }
}
