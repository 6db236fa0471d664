/*
 * A press-and-hold countdown control. While a finger is down, the delay grows in 100 ms steps. On
 * release it counts down to zero and beeps in the last seconds. A ring of stick bitmaps shows the
 * delay, with the first sticks lit in proportion to the time left. The whole seconds are drawn in
 * a translucent tab on the left, and a state image sits in the middle. Touch handling, the
 * repeating Runnable and the CountDownTimer all write milliSecondsToFire, and each change goes
 * through onDataChanged, which re-marks the Item list and redraws the inner TimerView. The two
 * child views are positioned in onSizeChanged rather than onLayout.
 */
package com.ralrilin.capture.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.ralrilin.kodakmomentslib.R;

import java.util.ArrayList;
import java.util.List;

public class CaptureTimerView extends ViewGroup{
    private GestureDetector mDetector;

    private ImageView backImageView;
    private TimerView timerView;

    /**
     * One entry per stick, created in init from TOTAL_STICKS. Entry i is drawn at
     * i*360/TOTAL_STICKS + 180 degrees, so lighting starts at the left and proceeds clockwise
     * around the ring.
     */
    private List<Item> mData = new ArrayList<Item>();
    private Path mPath;
    /**
     * Square bounds of the ring and of the centre image, recomputed on every size change;
     * onSizeChanged also builds mPath from them.
     */
    private RectF customTimerViewBounds = new RectF();
    private RectF imageViewBounds = new RectF();

    private OnTimerFinishedListener onTimerFinishedListener = null;
    private OnTimerSetListener onTimerSetListener = null;
    private OnTimerTickListener onTimerTickListener = null;

    public interface OnTimerFinishedListener {
        void OnTimerFinished(CaptureTimerView v);
    }
    public interface OnTimerSetListener {
        void  OnTimerSet(CaptureTimerView v, long millisecondsToFire);
    }
    public interface OnTimerTickListener {
        void OnTimerTick(CaptureTimerView v);
    }

    private int normalColor ;
    private int highlightedColor;
    private int totalSeconds ;
    /**
     * Delay in ms between 100 ms increments while pressed; at 30 ms, a 20 second range fills in
     * about 200 steps, roughly 6 seconds of holding.
     */
    private int mInterval = 30 ;
    /**
     * Remaining delay in ms: raised by mStatusChecker, lowered by the countdown ticks and reset to
     * 0 on finish or cancel. It drives both the lit stick count and the displayed seconds.
     */
    private long milliSecondsToFire = 0 ;
    private Paint normalPaint;
    private Paint highLightedPaint;
    private Paint pathPaint;
    private ValueAnimator mScrollAnimator;
    private Scroller mScroller;

    private SoundPool mSoundPool;
    private int mBeepOnce;
    private int mBeepTwice;
    private boolean mPlaySound = true;
    /**
     * Whole second for which beep() last played or checked, starting at 0 and kept across
     * countdowns.
     */
    int lastBeep;

    private Handler mHandler;
    private boolean isPressing = false ;
    private CountDownTimer countDownTimer;
    /**
     * Stick count: 60 only for the one-argument constructor, since the attribute constructor reads
     * it with a default of 50. It must be set before init() creates mData.
     */
    private int TOTAL_STICKS = 60 ;
    /**
     * Density-dependent pixel sizes for the tab and the number, chosen in init.
     */
    private float pathFactor;
    private int correctionX;
    private float correctionY;
    private int textSize;
    private int pathArcRadius;

    /**
     * Stops any running countdown and empties the ring; it fires no listener and leaves the centre
     * image as it is.
     */
    public void cancelCountDown(){
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        milliSecondsToFire = 0;
        onDataChanged();
    }

    public int getNormalColor(){
        return normalColor;
    }

    /**
     * Only stores the value: the paints take their colour once in init, so later calls do not
     * change what is drawn.
     */
    public void setNormalColor(int color){
        this.normalColor = color;
    }

    public int getHighLightedColor(){
        return highlightedColor;
    }

    public void setHighLightedColor(int color){
        this.highlightedColor = color;
    }

    public int getTotalSeconds(){
        return totalSeconds;
    }

    /**
     * Changes the range without changing the stick count, so each stick then stands for
     * totalSeconds*1000/TOTAL_STICKS ms.
     */
    public void setTotalSeconds(int second){
        this.totalSeconds = second;
    }

    public void setOnTickListener(OnTimerTickListener l){
        this.onTimerTickListener = l;
    }

    public void setOnTimerSetListener(OnTimerSetListener l){
        this.onTimerSetListener = l;
    }

    public void setOnTimerFinishedListener(OnTimerFinishedListener l){
        this.onTimerFinishedListener = l;
    }

    /*	Raises the timer while the view is pressed and reschedules itself */
    private Runnable mStatusChecker = new Runnable() {
        @Override
        public void run(){

            // The check runs before adding, so the value can pass the limit by one step: with 20
            // seconds, 20000 still passes and becomes 20100.
            if(milliSecondsToFire <=totalSeconds * 1000){
                milliSecondsToFire +=100;
            }
            onDataChanged();
            // Reschedules itself until onTouchEvent removes the callback on release or cancel.
            mHandler.postDelayed(mStatusChecker, mInterval);
        }
    };

    /**
     * Reads no attributes and loads no sounds here, so the colours and totalSeconds stay 0 until
     * set; sounds are loaded when the view is attached to a window.
     */
    public CaptureTimerView(Context context) {
        super(context);
        init();
    }

    /**
     * defStyle is not used; this goes straight to the attribute constructor.
     */
    public CaptureTimerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public CaptureTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before init() because init sizes mData from TOTAL_STICKS and colours
        // the paints from the two colour fields.
        final TypedArray styleable = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CustomTimerView, 0, 0);
        try {
	    /* read attributes for normal and highlighted colors */
            normalColor = styleable.getColor(R.styleable.CustomTimerView_normalColor, Color.GRAY);
            highlightedColor = styleable.getColor(R.styleable.CustomTimerView_highlightedColor, Color.YELLOW);
            totalSeconds = styleable.getInt(R.styleable.CustomTimerView_totalSeconds, 20);
            TOTAL_STICKS = styleable.getInt(R.styleable.CustomTimerView_totalSticks, 50);
            mInterval = styleable.getInt(R.styleable.CustomTimerView_timeInterval, 30);
        } finally {
            styleable.recycle();
        }

	/* Setup beep sounds */
        loadSounds(context);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads sounds released by an earlier detach, or loads them for the first time after the
        // one-argument constructor.
        if (mSoundPool == null) {
            loadSounds(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSoundPool != null) {
            // beep() checks for null, so any ticks after detach play nothing.
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    private void loadSounds(Context context) {
        // Only one stream is allowed, so a new beep can stop one that is still playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        mBeepOnce = mSoundPool.load(context, R.raw.beep_once, 1);
        mBeepTwice = mSoundPool.load(context, R.raw.beep_twice, 1);
    }

    public boolean onTouchEvent(MotionEvent e) {
        // The detector runs first so that GestureListener.onDown has already set isPressing when
        // the ACTION_DOWN checks below run.
        boolean retVal = mDetector.onTouchEvent(e);
        if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL){
            // Only a press the detector saw commits the value: the set listener gets the chosen
            // delay and the countdown starts from it.
            if(isPressing){
                if(onTimerSetListener != null){
                    onTimerSetListener.OnTimerSet(this,milliSecondsToFire);
                }
                startCountDownTimer();
            }
            // Removing the callback ends the increments; startCountDownTimer above has already
            // taken the value as it stood.
            mHandler.removeCallbacks(mStatusChecker);
            isPressing = false;
        }
        if(isPressing && e.getAction() == MotionEvent.ACTION_DOWN && countDownTimer == null){
            mStatusChecker.run();
        }else if(isPressing && e.getAction() == MotionEvent.ACTION_DOWN && countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
            mStatusChecker.run();
        }
        return retVal;
    }

    /*   class to handle generic gestures */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            isPressing = true;
            // Shows the selected image; onFinish restores the unselected one.
            backImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.timer_selected));
            /* don't return false here or else none of the other
		     * gestures will work
		     */
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    }

    /*
    Play appropriate beeps when a second passes
     */
    private void beep() {
        // Plays at most once per whole second, because ticks in the same second match lastBeep and
        // are skipped.
        if (mPlaySound && mSoundPool != null && lastBeep != (milliSecondsToFire/1000)){
            lastBeep = (int) milliSecondsToFire/1000;
            // Second 0 (under 1000 ms left) gets the double beep, seconds 1 to 3 a single beep,
            // and higher seconds nothing; ticks at 3950, 2950, 1950 and 950 ms give three single
            // beeps and one double.
            if(lastBeep == 0){
                mSoundPool.play(mBeepTwice, 1, 1, 0, 0, 1);
            }else if(lastBeep <=3 && lastBeep >=0){
                mSoundPool.play(mBeepOnce, 1, 1, 0, 0, 1);
            }
        }
    }

    /* configures a count down timer with the wanted seconds */
    protected void startCountDownTimer(){
        // Ticks every 100 ms starting from the current delay. A delay of 0 makes the timer finish
        // at start, calling the finished listener straight away.
        countDownTimer = new CountDownTimer(milliSecondsToFire, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Copying the remaining time first lets beep(), the tick listener and the redraw
                // all see it.
                milliSecondsToFire = millisUntilFinished;
                beep();
                if(onTimerTickListener !=null)
                    onTimerTickListener.OnTimerTick(CaptureTimerView.this);
                onDataChanged();
            }

            @Override
            public void onFinish() {
                if(onTimerFinishedListener != null){
                    onTimerFinishedListener.OnTimerFinished(CaptureTimerView.this);
                }

                // The reset comes after the listener call, so the listener still sees the last
                // tick value.
                milliSecondsToFire = 0;
                timerView.invalidate();
                backImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.timer_unselected));
                // Clearing the reference makes the next press start raising the delay instead of
                // cancelling a timer.
                countDownTimer = null;
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Children are positioned in onSizeChanged instead.
     */
    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3,
                            int arg4) {

    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return 100;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height and the spec modes are ignored. With 10 px padding on each side, a 300 px width
        // spec gives 300 by 300 and a 0 spec gives 120 by 120.
        int desiredWidth = getSuggestedMinimumWidth() + getPaddingLeft()
                + getPaddingRight();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Always square, at least the minimum width
        int width = Math.max(desiredWidth, widthSize);

        int height = width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float xpad = (float) (getPaddingLeft() + getPaddingRight());
        float ypad = (float) (getPaddingTop() + getPaddingBottom());

        float ww = (float) w - xpad;
        float hh = (float) h - ypad;

        // The smaller inner side sets the ring size, and the centre image is a square of 4/7 of
        // it. For 700 by 700 with no padding, the ring spans 0 to 700 and the image 150 to 550 on
        // both axes.
        float diameter = Math.min(ww, hh);
        customTimerViewBounds = new RectF(
                0.0f+xpad/2,
                0.0f+ypad/2,
                xpad/2+diameter , ypad/2 + diameter);
        imageViewBounds = new RectF(xpad/2+diameter/2-2*diameter/7,
                +ypad/2+diameter/2-2*diameter/7,
                xpad/2+diameter/2+2*diameter/7,
                ypad/2+diameter/2+2*diameter/7);

        backImageView.layout((int) imageViewBounds.left,(int) imageViewBounds.top,(int) imageViewBounds.right,(int) imageViewBounds.bottom);
        timerView.layout((int) customTimerViewBounds.left,(int) customTimerViewBounds.top,(int) customTimerViewBounds.right, (int) customTimerViewBounds.bottom);
        // The pivot is the ring's centre, moved down by half the vertical padding.
        timerView.setPivot(customTimerViewBounds.width()/2, customTimerViewBounds.height()/2+ypad/2);

        //build the rounded tab on the left that holds the countdown number
        mPath = new Path();
        // With no padding, a 700 px side and density 3 (arc radius 50, pathFactor 100), the filled
        // shape is a half-round on the left edge joined to a rectangle, spanning x 0 to 250 and y
        // 300 to 400.
        mPath.moveTo(imageViewBounds.left+pathFactor, imageViewBounds.top + (imageViewBounds.bottom - imageViewBounds.top)/2 +pathArcRadius-ypad/2);
        mPath.lineTo(pathFactor, imageViewBounds.top + (imageViewBounds.bottom - imageViewBounds.top)/2 +pathArcRadius);
        RectF oval = new RectF();
        oval.set(0, (float) (ypad/2 + diameter/2 - pathArcRadius-ypad/2), pathArcRadius*2, (float) (ypad/2+ diameter/2 +pathArcRadius-ypad/2));
        mPath.addArc(oval, 90, 180);
        mPath.lineTo(imageViewBounds.left+pathFactor, imageViewBounds.top + (imageViewBounds.bottom - imageViewBounds.top)/2 -pathArcRadius - ypad/2);
        mPath.lineTo(imageViewBounds.left+pathFactor, imageViewBounds.top + (imageViewBounds.bottom - imageViewBounds.top)/2 +pathArcRadius - ypad/2);
        mPath.close();
    }

    private void onDataChanged(){

        // Switches the layer to hardware, and onScrollFinished below sets it back to software, so
        // each update ends on a software layer.
        timerView.accelerate();
        // Integer ms per stick, then the lit count: with 20 seconds and 50 sticks each stick is
        // 400 ms, so 5000 ms lights the first 12 sticks.
        int milliSecondsPerStick = (totalSeconds * 1000) / TOTAL_STICKS;
        long highlightedSticks = milliSecondsToFire/milliSecondsPerStick;

        int aux = 0;
        for (Item it: mData){
            if (aux < highlightedSticks){
                it.highlighted = true;
            }else{
                it.highlighted = false;
            }
            aux ++;
        }
        // Only the ring view is redrawn; the centre image is untouched.
        timerView.invalidate();
        onScrollFinished();
    }

    /**
     * Lit state of one stick, set only by onDataChanged.
     */
    private class Item {
        public boolean highlighted;
        public Item() {}
    }

    /*
    Draws the ring of sticks and the remaining seconds.
     */
    private class TimerView extends View {
        /**
         * Decoded on the first draw at 2/5 of the view width and then kept, so later size changes
         * do not rescale them.
         */
        private Bitmap barBitmap;
        private Bitmap highlightedBarBitmap;
        private PointF mPivot = new PointF();

        public TimerView(Context context) {
            super(context);
        }

        public void accelerate(){
            setLayerToHW(this);
        }

        public void decelerate(){
            setLayerToSW(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // ADD blends each stick bitmap onto what is already drawn.
            normalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            if (barBitmap == null ){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bar, null);
                barBitmap = Bitmap.createScaledBitmap(bitmap, getWidth()*2/5, bitmap.getHeight(), true);
            }

            if (highlightedBarBitmap == null ){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lightbar, null);
                highlightedBarBitmap = Bitmap.createScaledBitmap(bitmap, getWidth()*2/5, bitmap.getHeight(), true);
            }
            for (int i = 0; i <mData.size(); i++) {
                Item it = mData.get(i);
                Matrix matrix = new Matrix();
                // Each bitmap is rotated about its top-left corner, and that corner is moved to
                // the centre, so the sticks radiate from the middle. The 180 points stick 0 to the
                // left. Integer division gives steps of 7 or 8 degrees with 50 sticks, for example
                // 7 for stick 1 and 352 for stick 49.
                matrix.postRotate(i*360/TOTAL_STICKS+180);
                matrix.postTranslate(getWidth()/2, getHeight()/2);

                if (!it.highlighted){
                    canvas.drawBitmap(barBitmap, matrix, normalPaint);
                }else {
                    canvas.drawBitmap(highlightedBarBitmap, matrix, normalPaint);
                }
            }

            //since all the bars are already drawn in, we go ahead and clear the canvas by using xfer mode
            normalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;

            //clear the tab and the center circle
            canvas.drawPath(mPath, normalPaint);
            // The cleared circle has a radius of 2/7 of the width, matching the centre image's
            // half-side when there is no padding.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() * 2 / 7, normalPaint);

            // After clearing, the tab is filled with translucent black behind the number.
            canvas.drawPath(mPath, pathPaint);
            normalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() * 2 / 7, normalPaint);

            // The number is placed in a box from x 0 to 4/14 of the width plus correctionX,
            // reaching pathArcRadius above and below the middle. Its measured width and ascent set
            // the offsets, and correctionY nudges it down.
            Rect areaRect = new Rect(0, (canvas.getHeight()/2-pathArcRadius), (getWidth()*4/14)+correctionX, canvas.getHeight()/2+pathArcRadius);
            RectF bounds = new RectF(areaRect);
            bounds.right = highLightedPaint.measureText((int)milliSecondsToFire/1000+"", 0, ((int)milliSecondsToFire/1000+"").length());
            bounds.bottom = -highLightedPaint.ascent();
            bounds.left += (areaRect.width() - bounds.right) / 2.0f;
            bounds.top += (areaRect.height() - bounds.bottom) / 2.0f + correctionY;
            // The CLEAR mode must be removed before normalPaint draws the zero, or the text would
            // erase pixels instead of painting them.
            normalPaint.setXfermode(null);
            // Seconds are rounded down, so 4900 ms reads 4 and anything under a second reads 0;
            // the normal colour is used only when the value is 0.
            if (milliSecondsToFire >0){
                canvas.drawText((int) milliSecondsToFire / 1000 + "", bounds.left, bounds.top, highLightedPaint);
            }else{
                canvas.drawText((int) milliSecondsToFire / 1000 + "", bounds.left, bounds.top, normalPaint);
            }
        }

        /**
         * Stores the pivot and applies it as the view's rotation and scale pivot.
         */
        public void setPivot(float x, float y){
            mPivot.x = x;
            mPivot.y = y;
            setPivotX(x);
            setPivotY(y);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        }
    }

    /* initialize various attributes */
    private void init(){
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(normalColor);
        // Starts on a software layer.
        setLayerToSW(this);

        highLightedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highLightedPaint.setStyle(Paint.Style.FILL);
        highLightedPaint.setColor(highlightedColor);

        //translucent black
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(0x59000000);

        // Reuse current views if we are reusing this widget.
        if (timerView == null) {
            timerView = new TimerView(getContext());
            addView(timerView);
        }
	/* Main UI ImageView */
        backImageView = new ImageView(getContext());
        backImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.timer_unselected));
        addView(backImageView);

        // The animator's updates call tickScrollAnimation, which ends by calling onScrollFinished.
        mScroller = new Scroller(getContext(), null, true);
        mScrollAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tickScrollAnimation();
            }
        });
        // Create the gesture detector
        mDetector = new GestureDetector(getContext(), new GestureListener());
        mDetector.setIsLongpressEnabled(true);

        // One Item per stick; the count is fixed from here on.
        for (int i = 0; i < TOTAL_STICKS; i++){
            Item it = new Item();
            mData.add(it);
        }
        // Bound to the constructing thread's looper, which runs mStatusChecker.
        mHandler = new Handler();

        float density = getResources().getDisplayMetrics().density;
	/* Given the pixel density, adjust dimensions and text size */
        if(density >= 4.0) {
            pathFactor = 133.3f;
            correctionX = 51;
            correctionY = 6.7f;
            textSize = 60;
            pathArcRadius = 67;
        }
        else if(density >= 3.0 && density < 4.0) {
            pathFactor = 100.0f;
            correctionX = 40;
            correctionY = 5.0f;
            textSize = 47;
            pathArcRadius = 50;
        }
        else if(density >= 2.0) {
            pathFactor = 66.6f;
            correctionX = 22;
            correctionY = 4.3f;
            textSize = 35;
            pathArcRadius = 33;
        }
        else if(density >= 1.5 && density < 2.0) {
            pathFactor = 50.0f;
            correctionX = 15;
            correctionY = 4.0f;
            textSize = 27;
            pathArcRadius = 25;
        }
        else if(density >= 1.0 && density < 1.5) {
            pathFactor = 33.3f;
            correctionX = 10;
            correctionY = 4.0f;
            textSize = 20;
            pathArcRadius = 17;
        }

        // Both paints centre text on the x they are given.
        highLightedPaint.setTextAlign(Paint.Align.CENTER);
        highLightedPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(textSize);
    }

    private void tickScrollAnimation() {
        // Advances the scroller while it runs; once it has finished, the animator stops and the
        // layer returns to software.
        if (!mScroller.isFinished()) {
            mScroller.computeScrollOffset();
        } else {
            mScrollAnimator.cancel();
            onScrollFinished();
        }
    }

    /**
     * The layer type is set on this CaptureTimerView; the passed view is only checked for edit
     * mode, so layout previews keep their default layer.
     */
    private void setLayerToSW(View v) {
        if (!v.isInEditMode()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void setLayerToHW(View v) {
        if (!v.isInEditMode()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    private void onScrollFinished() {
        timerView.decelerate();
    }
}
