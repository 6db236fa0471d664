/*
 * A compound tab button, inflated from its own layout, whose image and text colour follow a
 * three-value State. DEFAULT and SELECTED show the image with their own resources, while
 * WAITING_TASK swaps the image for a progress bar. Resources and colours come from XML attributes
 * or later from the update methods, and the private setters skip any value of 0. A touch listener
 * on the inner container shows the pressed look on down; on up it fires the click callback, then
 * clears the background and re-applies the current state. Only the two-argument constructor
 * inflates and wires the views and sets the context; the other two leave these fields null.
 */
package com.ralrilin.kodakmomentslib.widget.mobile.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

/**
 * Tab view
 */

public class TabView4Moment extends LinearLayout {
    
    /**
     * setState maps each value to the visible look; the touch listener keeps the stored value and
     * re-applies it.
     */
    public static enum State {
        DEFAULT,
        WAITING_TASK,
        SELECTED
    }

    private Context mContext;

    /**
     * Checked on touch-down so a waiting tab shows no pressed look, and re-applied after each
     * release or cancel.
     */
    private State state;

    private String txtContent;
    /**
     * Read from the pressed-background attribute and used only as the touch-down background; 0
     * means no pressed background.
     */
    private int bgColor;
    private int imgRes;
    private int imgPressedRes;
    private int imgSelectedRes;
    private int txtColor;
    private int txtPressedColor;
    /**
     * Holds a resolved colour value, like the other text colour fields, since it is read with
     * getColor.
     */
    private int txtSelectedRes;

    // Views
    private RelativeLayout vContainer;
    private LinearLayout vImgTxtContainer;
    private ImageView vImg;
    private TextView vTxt;
    private ProgressBar vProgressBar;

    // Listeners
    public OnTabClickListener onTabClickListener;
    private boolean hasWaitTask;


    public static interface OnTabClickListener {
        public void onTabClick();
    }

    public TabView4Moment(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public TabView4Moment(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Missing attributes read as 0 (null for the text), which the setters treat as not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView4Moment);
        txtContent = a.getString(R.styleable.TabView4Moment_txt);
        bgColor = a.getColor(R.styleable.TabView4Moment_bg_color_pressed, 0);
        imgRes = a.getResourceId(R.styleable.TabView4Moment_img_src, 0);
        imgPressedRes = a.getResourceId(R.styleable.TabView4Moment_img_src_pressed, 0);
        imgSelectedRes = a.getResourceId(R.styleable.TabView4Moment_img_src_selected, 0);
        txtColor = a.getColor(R.styleable.TabView4Moment_txt_color, 0);
        txtPressedColor = a.getColor(R.styleable.TabView4Moment_txt_color_pressed, 0);
        txtSelectedRes = a.getColor(R.styleable.TabView4Moment_txt_color_selected, 0);
        // All values are in fields before the TypedArray is recycled, and it must not be read
        // afterwards.
        a.recycle();

        // Inflating with this as the root attaches the layout's children, so the lookups in
        // initView can find them.
        inflate(context, R.layout.custom_tab_view_4_moment, this);

        state = State.DEFAULT;

        // initView must run first, because initData and setEvent use the views it finds.
        initView();
        initData();
        setEvent();
    }

    public TabView4Moment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        vContainer = (RelativeLayout) findViewById(R.id.relative_custom_tab_view_container);
        vImgTxtContainer = (LinearLayout) findViewById(R.id.linear_img_txt_container);
        vImg = (ImageView) findViewById(R.id.img_custom_tab_view);
        vTxt = (TextView) findViewById(R.id.tv_custom_tab_view);
        vProgressBar = (ProgressBar) findViewById(R.id.pb_custom_tab_view);
    }

    /**
     * Set default data to the tab
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        if (txtContent != null) {
            vTxt.setText(txtContent);
        }
        // Applies the DEFAULT look: normal text colour and normal image.
        setTextColor(txtColor);
        setImgRes(imgRes);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // If neither dimension is AT_MOST, the image and progress bar get layout params of the
        // spec sizes before the normal measure; for example, an exact 48x48 spec gives both 48x48.
        // With an AT_MOST dimension they keep their current params.
        if (widthSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.AT_MOST) {
            //May not be necessary
        } else {
            vImg.setLayoutParams(new LinearLayout.LayoutParams(widthSpecSize, heightSpecSize));
            vProgressBar.setLayoutParams(new LinearLayout.LayoutParams(widthSpecSize, heightSpecSize));
        }
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setEvent() {

        vContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A waiting tab skips the pressed look, but a release still fires the
                        // click callback.
                        if (state != State.WAITING_TASK) {
                            setTextColor(txtPressedColor);
                            setImgRes(imgPressedRes);
                            setBgColor(bgColor);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (onTabClickListener != null) {
                            onTabClickListener.onTabClick();
                        }
                        // The callback runs before the state is re-applied, so a setState call
                        // inside it decides the final look. Background 0 clears the pressed
                        // colour.
                        vContainer.setBackgroundColor(0);
                        setState(state);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        vContainer.setBackgroundColor(0);
                        setState(state);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the container keeps getting the gesture
                // through ACTION_UP. The container's own click handling is therefore not reached.
                return true;
            }
        });
    }

    /**
     * Set the background color
     * 
     * @param bgColor
     *            for background color
     */
    private void setBgColor(int bgColor) {
        if (bgColor != 0) {
            vContainer.setBackgroundColor(bgColor);
        }
    }

    /**
     * Set the text color
     * 
     * @param textColor
     *            for text color
     */
    private void setTextColor(int textColor) {
        // A colour of exactly 0, fully transparent, cannot be applied through this setter.
        if (textColor != 0) {
            vTxt.setTextColor(textColor);
        }
    }

    /**
     * Set the image resource
     * 
     * @param imgRes
     *            : id of image resource
     */
    private void setImgRes(int imgRes) {
        if (imgRes != 0) {
            vImg.setImageResource(imgRes);
        }
    }

    /**
     * Set current state of tab button should be one of these states
     * {DEFAULT, WAITING_TASK, SELECTED}
     * 
     * @param newState
     */
    public void setState(State newState) {
        // The state is stored before the views change. WAITING_TASK only swaps visibility, so the
        // text colour and image resource from the previous state stay in place.
        this.state = newState;
        switch (newState) {
            case DEFAULT:
                vProgressBar.setVisibility(View.GONE);
                vImg.setVisibility(View.VISIBLE);
                setImgRes(imgRes);
                setTextColor(txtColor);
                break;
    
            case WAITING_TASK:
                vProgressBar.setVisibility(View.VISIBLE);
                vImg.setVisibility(View.GONE);
                break;
            case SELECTED:
                vProgressBar.setVisibility(View.GONE);
                vImg.setVisibility(View.VISIBLE);
                setImgRes(imgSelectedRes);
                setTextColor(txtSelectedRes);
                break;
            default:
                break;
        }
    }

   

    /**
     * Set the normal, pressed and selected image resource ids of tab button
     * 
     * @param imgResId
     * @return
     */
    public TabView4Moment updateImgRes(int imgResId, int imgPressedResId,
                                   int imgSelectedResId) {
        imgRes = imgResId;
        imgPressedRes = imgPressedResId;
        imgSelectedRes = imgSelectedResId;
        // Only the normal image is applied now, whatever the state; the pressed and selected
        // images take effect on the next touch or setState.
        setImgRes(imgRes);
        return this;
    }

    /**
     * Set the normal, pressed and selected text color resource ids of tab button
     * 
     * @param txtColorResId
     * @return
     */
    public TabView4Moment updateTextColorRes(int txtColorResId,
                                         int txtPressedColorResId, int txtSelectedResId) {
        // Resource ids are resolved to colour values here, and 0 stays 0 so the setters skip it.
        // This needs mContext, which only the two-argument constructor sets.
        txtColor = (txtColorResId != 0) ? mContext.getResources().getColor(txtColorResId) : 0;
        txtPressedColor = (txtPressedColorResId != 0) ? mContext.getResources().getColor(txtPressedColorResId) : 0;
        txtSelectedRes = (txtSelectedResId != 0) ? mContext.getResources().getColor(txtSelectedResId) : 0;
        setTextColor(txtColor);
        return this;
    }

    /**
     * Set text content of tab button
     * 
     * @param textContent
     * @return
     */
    public TabView4Moment updateTextContent(String textContent) {
        txtContent = textContent;
        // A null argument clears the stored text but leaves the shown text unchanged.
        if (txtContent != null)
            vTxt.setText(txtContent);
        return this;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public State getState() {
    	return state;
    }
}
