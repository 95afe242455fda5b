/*
 * Draws a circular timer dial and lets the user set its length by touching around the ring. The
 * touch angle, measured clockwise from the top, becomes total seconds, with one full turn equal to
 * 3600. A Handler-driven 1 s tick then raises current until it reaches total. Both values are
 * written back into the Timer given to init(Timer), so that object and this view share the count.
 * onDraw recomputes the centre, then paints its layers in a fixed order: background, base bitmap,
 * set-time arc, progress arc, clock text and tip.
 */
package com.selmerio.GrillNowTouch_1.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.entities.Timer;
import com.selmerio.GrillNowTouch_1.util.LogUtil;

public class TouchCircleView extends View {

    public static float SPEED;
    /**
     * Bound by init(Timer); while it is non-null, each change to current and each touch-set total
     * is copied into it.
     */
    public Timer mCurrentTimer;
    public Context context;
    // CONFIGURATION 配置
    // 布局半径
    protected float mRadius = 180;
    // 圆半径
    protected float mArcsRadius = mRadius * 10 / 11;
    // 内偏距
    protected float mXoffset;
    // 画笔
    private Paint mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTimeSPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTipsTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mProgressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 2级半径
    private float mOutterRadius;
    /**
     * 7/10 of mRadius, which is 126 at the default 180; together with mArcsRadius (about 163.6) it
     * fixes the ring's stroke width.
     */
    private float mInnerRadius;
    // 中心点X
    public float mMidPointX;
    // 中心点Y
    public float mMidPointY;
    // 划动刻度
    private Shader mShader;
    // 按压状态
    private boolean mPress;
    // 动态坐标
    float x1;
    float x2;
    float y1;
    float y2;
    // 实例矩阵
    private Matrix mMatrix = new Matrix();
    // 初始角度
    public static float mRotate = -90;
    // 矩形对象
    public RectF mRectF;
    public RectF mArcsRectF;

    public RectF mProgressRectF;

    /**
     * Decoded once in init() and stretched into mRectF on every draw.
     */
    Bitmap bmp = null;
    /**
     * Set time in seconds, 0 to 3600 from a touch; the set arc sweeps total/10 degrees, so 3600
     * draws a full circle.
     */
    private int total = 0;
    /**
     * Elapsed seconds, raised by one per tick and cleared by reset() or by a touch while not
     * running.
     */
    private int current = 0;
    public final static int STATE_RUNNING = 0;
    String tips = "set time by sliding";

    /**
     * Message 1 stands for one elapsed second: it bumps current, mirrors it to the Timer, redraws,
     * and calls stop() once current reaches a positive total.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    current++;
                    if(mCurrentTimer!=null)
                        mCurrentTimer.current=current;
                    invalidate();
                    if(total>0&&current>0&&current>=total)
                        stop();
                    break;
            }
        }
    };
    int pxWidth=0;

    public int getState() {
        return state;
    }

    /**
     * Only stores the value without redrawing, so the clock keeps its old text until the next
     * invalidate.
     */
    public void setState(int state) {
        this.state = state;
    }

    int state=Timer.Reset;
    /**
     * Reschedules itself every 1000 ms until current equals total. onTimer(false) drops a pending
     * run before it posts, so start() and onTimer(false) together still make one chain.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (total>0&&current != total) {
                mHandler.sendEmptyMessage(1);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Copies the Timer's total, current and state and keeps the reference; it posts no tick, so
     * counting needs start() or onTimer(false) afterwards.
     */
    public void init(Timer timer) {
        mCurrentTimer=timer;
        total=timer.total;
        current=timer.current;
        state=timer.state;
        invalidate();
    }
    /**
     * Clears elapsed time only; total, state and any pending tick are kept, so a running chain
     * goes on counting from 0.
     */
    public void reset() {
        current=0;
        if(mCurrentTimer!=null)
            mCurrentTimer.current=current;
        invalidate();
    }


    /**
     * Only starts when there is time left. state 0 (STATE_RUNNING) means running: the clock then
     * shows current, and touches are ignored.
     */
    public void start() {
        if (total>0&&current != total) {
            mHandler.postDelayed(tickRunnable, 1000);
            state=STATE_RUNNING;
        }
    }

    /**
     * true drops the pending tick and leaves state unchanged; false restarts the 1 s wait from
     * now, so the resumed second lasts a full 1000 ms.
     */
    public void onTimer(boolean pause) {
        if (pause)
            mHandler.removeCallbacks(tickRunnable);
        else {
            mHandler.removeCallbacks(tickRunnable);
            mHandler.postDelayed(tickRunnable, 1000);
        }
    }

    /**
     * Cancels the pending tick and sets state to Timer.Stoped; current is left as it is.
     */
    public void stop() {
        mHandler.removeCallbacks(tickRunnable);
        state = Timer.Stoped;
    }

    public TouchCircleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TouchCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TouchCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * By default, the view isn't focusable. Make this one focusable, so we can
     * grab events such as the trackball scrolling.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        LogUtil.i("当前手机宽度-->");
        mOutterRadius = mRadius;
        mInnerRadius = mRadius * 7 / 10;
        // During construction the view has no size yet, so this midpoint and the shader centre
        // built from it come out as 0; onDraw sets the midpoint again.
        mMidPointX = getWidth() / 2;
        mMidPointY = getHeight() / 2;
        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.timer_circle_base);
        mShader = new SweepGradient(mMidPointX, mMidPointY, new int[]{0xFF00FF00, 0xFFFF0000, 0xFF0000FF, 0xFF00FF00}, null);
        mMainPaint.setStrokeWidth(4);
        mMainPaint.setColor(0xFFFD7D32);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(0xFFFD7D32);
        mTimeTextPaint.setColor(0xFFF6581C);
        mTimeTextPaint.setStyle(Paint.Style.STROKE);
        mTimeTextPaint.setTextSize(30);
        mTimeSPaint.setColor(0xFFF6581C);
        mTimeSPaint.setStyle(Paint.Style.STROKE);
        mTimeSPaint.setTextSize(24);
        mTipsTextPaint.setColor(0xFFB4B4B4);
        mTipsTextPaint.setTextSize(24);
        mProgressTextPaint.setStyle(Paint.Style.STROKE);
        mProgressTextPaint.setColor(0xFFE8CCB8);
    }

    private final float TRACKBALL_SCALE_FACTOR = 36.0f;

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Changes only the shared angle; total is not recomputed and no redraw is requested.
        mRotate += (float) (Math.atan2(event.getY() - mMidPointY, event.getX() - mMidPointX) * 360 / Math.PI)
                * TRACKBALL_SCALE_FACTOR;
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // DOWN and MOVE both set the time, so dragging around the ring updates total continuously;
        // returning true keeps the rest of the gesture coming to this view.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                checkTouchPoint(event);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mMidPointX = getWidth() / 2;
        // Both coordinates come from the width, so the dial centre sits width/2 below the top
        // whatever the height.
        mMidPointY = getWidth() / 2;

        // Later layers paint over earlier ones; onDrawSlideLineLevel must run before the two arc
        // layers because they read the x1..y2 it computes.
        onDrawBackGroundLevel(canvas);
        onDrawMainCircleLevel(canvas);
        onDrawSlideLineLevel(canvas);
        onDrawSlideArcLevel(canvas);
        onDrawProgressArcLevel(canvas);
        onDrawTimeLevel(canvas);
        onDrawTipsLevel(canvas);
    }

    /**
     * 1级 - 背景层
     *
     * @param canvas
     */
    private void onDrawBackGroundLevel(Canvas canvas) {
        canvas.drawColor(0xFFFFFFFF);
        mMatrix.setRotate(mRotate, mMidPointX, mMidPointY);
        mShader.setLocalMatrix(mMatrix);
    }

    /**
     * 2级 - 主圈层
     *
     * @param canvas
     */

    private void onDrawMainCircleLevel(Canvas canvas) {
        // Built again whenever the midpoint has moved, so the base bitmap follows a size change.
        if (mRectF == null || mRectF.centerX() != mMidPointX || mRectF.centerY() != mMidPointY)
            mRectF = new RectF(mMidPointX - mRadius, mMidPointY - mRadius,
                    mMidPointX + mRadius, mMidPointY + mRadius);
        canvas.drawBitmap(bmp, null, mRectF, mMainPaint);
        canvas.save();
    }

    /**
     * 3级- 划刻线层
     *
     * @param canvas
     */
    private void onDrawSlideLineLevel(Canvas canvas) {
        // Two points on the same ray at mRotate, one on the inner radius and one on mArcsRadius;
        // their distance is always mArcsRadius minus mInnerRadius, about 37.6 at the default
        // radius, whatever the angle.
        x1 = (float) (mMidPointX + mInnerRadius * Math.cos(mRotate * Math.PI / 180));
        y1 = (float) (mMidPointY + mInnerRadius * Math.sin(mRotate * Math.PI / 180));
        /**
         *  假设x2 是一个内部圆形刻度值，现在根据角度得到对应与y2的弧度坐标，x2坐标
         */
        x2 = (float) (mMidPointX + mArcsRadius * Math.cos(mRotate * Math.PI / 180));
        y2 = (float) (mMidPointY + mArcsRadius * Math.sin(mRotate * Math.PI / 180));
    }

    /**
     * 4级 - 进度圈层
     *
     * @param canvas
     */
    private void onDrawSlideArcLevel(Canvas canvas) {
        // With the default radius, length is (int)37.6 = 37 and radius is (int)(163.6 - 18) = 145,
        // so the 37 px stroke fills the band from about 126.5 to 163.5.
        int length = (int) Math.sqrt(Math.pow(Math.abs(x2 - x1), 2) + Math.pow(Math.abs(y2 - y1), 2));
        int radius = (int) (mArcsRadius - length / 2);

        mArcPaint.setStrokeWidth(length);
        mArcsRectF = new RectF(mMidPointX - radius, mMidPointY - radius,
                mMidPointX + radius, mMidPointY + radius);

        // Integer division: total 905 gives 90 degrees, so this arc moves in 10 s steps, while the
        // progress arc uses float division.
        float sweep = total / 10;
        canvas.drawArc(mArcsRectF, startAngle, sweep, false, mArcPaint);

        canvas.save();
    }

    /**
     * Canvas angle 0 points right, so -90 starts both arcs at the top, where a touch maps to 0
     * seconds.
     */
    int startAngle = -90;
    int drawAngle = 30;
    int Offset = 10;

    private void onDrawProgressArcLevel(Canvas canvas) {
        // With the default radius: 37 * 5 / 6 = 30 and radius = (int)(180 - 15 - 10) = 155, so the
        // 30 px progress stroke covers 140 to 170, overlapping the outer part of the set arc.
        int length = (int) Math.sqrt(Math.pow(Math.abs(x2 - x1), 2) + Math.pow(Math.abs(y2 - y1), 2)) * 5 / 6;
        int radius = (int) (mRadius - length / 2 - Offset);

        mProgressTextPaint.setStrokeWidth(length);
        mProgressRectF = new RectF(mMidPointX - radius, mMidPointY - radius,
                mMidPointX + radius, mMidPointY + radius);

        float sweep = current/10.0f;
        canvas.drawArc(mProgressRectF, startAngle, sweep, false, mProgressTextPaint);
    }

    /**
     * 5级 - 时间层
     *
     * @param canvas
     */
    private void onDrawTimeLevel(Canvas canvas) {
        // Outside STATE_RUNNING the set total is shown instead. Example: 905 s gives hour 0, min
        // 15, s 5, drawn as "00:15" followed by a smaller "05".
        int time=current;
        if(state!=STATE_RUNNING)
            time=total;
        int hour=time/3600;
        time=time-3600*hour;
        int min=time/60;

        time=time-60*min;
        int s=time;
        String strTime=String.format("%02d:%02d", hour, min);
        String strS=String.format("%02d",s);
        int timeW = (int) (mTimeSPaint.measureText(strS)+mTimeTextPaint.measureText(strTime));

        canvas.drawText(strTime, (int) (mMidPointX - timeW / 2), (int) (mMidPointY), mTimeTextPaint);
        // This x is exactly where the hh:mm text ends, so the two strings together are centred on
        // the midpoint, with the seconds raised 5 px.
        canvas.drawText(strS, (int) (mMidPointX+mTimeTextPaint.measureText(strTime)/2-mTimeSPaint.measureText(strS)/2), (int) (mMidPointY-5), mTimeSPaint);
    }

    /**
     * 6级 - 建议层
     *
     * @param canvas
     */
    private void onDrawTipsLevel(Canvas canvas) {
        // Centred horizontally, 30 px below the clock's baseline.
        canvas.drawText(tips, (int) (mMidPointX - mTipsTextPaint.measureText(tips) / 2), (int) (mMidPointY) + 30, mTipsTextPaint);
    }

    // 根据触摸点计算旋转角度和总时长
    public void checkTouchPoint(MotionEvent event) {
        if (state == STATE_RUNNING)
            return;
        // Any touch while not running clears elapsed time, so a newly set length always counts
        // from 0.
        if(current!=0) {
            current = 0;
            if(mCurrentTimer!=null)
                mCurrentTimer.current=current;
        }
        float x = event.getX();
        float y = event.getY();
        mPress = true;
        LogUtil.w(String.format("touch  x=%f,y=%f", x, y));
        // In screen coordinates (y down) atan2 gives -180 to 180, with 0 to the right and 90
        // straight down; mRotate is static, so every instance shares this angle.
        mRotate = (float) (Math.atan2(y - mMidPointY, x - mMidPointX) * 180 / Math.PI);

        // Folding the upper-left quarter onto 180..270 makes the angle run clockwise from -90 at
        // the top to 270. Example: touching right of centre gives 0 and total 900, directly left
        // gives 180 and total 2700, and just left of the top gives nearly 270 and total nearly
        // 3600.
        if (-180 < mRotate && mRotate < -90) {
            mRotate = 360 + mRotate;
        }
        LogUtil.i("旋转度数: %s", String.valueOf(mRotate));
        total = (int) ((mRotate + 90) * 10);
        LogUtil.i("总的时长:" + total);
        if(mCurrentTimer!=null)
            mCurrentTimer.total=total;
        postInvalidate();
    }

    // Getter
    public boolean isPress() {
        return mPress;
    }

    public float getMidPointX() {
        return mMidPointX;
    }

    public float getMidPointY() {
        return mMidPointY;
    }

    public float getOutterRadius() {
        return mOutterRadius;
    }

    public float getInnerRadius() {
        return mInnerRadius;
    }
}
