/*
 * Stand-in for the stepper-indicator library's StepperIndicator (stubs/, see README; not served):
 * draws one circle a page of the pager it follows, with lines between them and optional labels.
 */
package com.rakshakhegde.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class StepperIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorColor = Color.DKGRAY;
    private int mLineDoneColor = Color.DKGRAY;
    private boolean mShowLabels;
    private String[] mLabels = new String[0];
    private int mStepCount;
    private int mCurrentStep;

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void showLabels(boolean show) {
        mShowLabels = show;
        invalidate();
    }

    public void setLabels(String[] labels) {
        mLabels = labels;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setLineDoneColor(int color) {
        mLineDoneColor = color;
        invalidate();
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /** Follows the pager: one step a page, the current one its current page. */
    public void setViewPager(ViewPager pager, boolean keepLastPage) {
        // keepLastPage is ignored, so every page of the adapter gets a step whatever is passed,
        // unlike the library, whose step count depends on this flag.
        mStepCount = pager.getAdapter().getCount();
        mCurrentStep = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentStep = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (density * (mShowLabels ? 56 : 32));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStepCount == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 8 * density;
        float gap = (float) getWidth() / mStepCount;
        float y = 16 * density;
        mPaint.setStrokeWidth(2 * density);
        mPaint.setTextSize(10 * density);
        for (int i = 0; i < mStepCount; i++) {
            float x = gap * i + gap / 2;
            if (i > 0) {
                mPaint.setColor(i <= mCurrentStep ? mLineDoneColor : Color.LTGRAY);
                canvas.drawLine(x - gap + radius, y, x - radius, y, mPaint);
            }
            mPaint.setColor(i <= mCurrentStep ? mIndicatorColor : Color.LTGRAY);
            canvas.drawCircle(x, y, radius, mPaint);
            if (mShowLabels && i < mLabels.length) {
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(mLabels[i], x, y + radius + 14 * density, mPaint);
            }
        }
    }
}
