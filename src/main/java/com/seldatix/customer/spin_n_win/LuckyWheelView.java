package com.seldatix.customer.spin_n_win;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.seldatix.customer.R;
import com.seldatix.customer.spin_n_win.model.LuckyItem;

import java.util.List;

/**
 * A wheel of LuckyItem slices with a fixed pointer at the top. Slice 0 starts under the pointer
 * and the others follow clockwise. startLuckyWheelWithTargetIndex turns the wheel the set number
 * of full rounds and stops with the target slice under the pointer, then tells the listener.
 */
public class LuckyWheelView extends View {

    private List<LuckyItem> mLuckyItemList;
    private int mRoundOfNumber;
    private LuckyRoundItemSelectedListener mLuckyRoundItemSelectedListener;

    /**
     * Clockwise turn of the slices in degrees, kept between 0 and 360 while the wheel stands.
     */
    private float wheelAngle = 0;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRange = new RectF();
    private final Path mPointerPath = new Path();

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.FILL);

        mTextPaint.setColor(ContextCompat.getColor(context, R.color.textFontColor));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        mPointerPaint.setStyle(Paint.Style.FILL);
        mPointerPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setData(List<LuckyItem> luckyItemList) {
        this.mLuckyItemList = luckyItemList;
        invalidate();
    }

    /**
     * Full turns made before the wheel slows onto the target slice.
     */
    public void setRound(int numberOfRound) {
        this.mRoundOfNumber = numberOfRound;
    }

    /**
     * Nothing to switch: the wheel has no touch handling, so only startLuckyWheelWithTargetIndex
     * turns it.
     */
    public void setTouchEnabled(boolean touchEnabled) {
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.mLuckyRoundItemSelectedListener = listener;
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / mLuckyItemList.size();

        // Slice i sits under the pointer when the wheel has turned 360 - i * sweep degrees.
        float start = wheelAngle;
        float end = mRoundOfNumber * 360f + (360f - index * sweep) % 360f;
        while (end <= start) {
            end += 360f;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration((mRoundOfNumber + 1) * 500L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wheelAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        final float endAngle = end;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                wheelAngle = endAngle % 360f;
                invalidate();
                mLuckyRoundItemSelectedListener.LuckyRoundItemSelected(index);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.85f;
        mRange.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        float sweep = 360f / mLuckyItemList.size();
        for (int i = 0; i < mLuckyItemList.size(); i++) {
            LuckyItem item = mLuckyItemList.get(i);
            // Canvas angles run clockwise from three o'clock, so -90 is the top.
            float middle = -90f + i * sweep + wheelAngle;

            mArcPaint.setColor(item.color);
            canvas.drawArc(mRange, middle - sweep / 2f, sweep, true, mArcPaint);

            if (item.topText != null) {
                // The text is written upright at the top and then turned to the slice's middle.
                canvas.save();
                canvas.rotate(middle + 90f, centerX, centerY);
                canvas.drawText(item.topText, centerX, centerY - radius * 0.7f, mTextPaint);
                canvas.restore();
            }
        }

        canvas.drawCircle(centerX, centerY, radius, mBorderPaint);

        // The pointer stands still above the wheel and points down at the chosen slice.
        float pointerSize = radius * 0.12f;
        mPointerPath.reset();
        mPointerPath.moveTo(centerX - pointerSize, centerY - radius - pointerSize);
        mPointerPath.lineTo(centerX + pointerSize, centerY - radius - pointerSize);
        mPointerPath.lineTo(centerX, centerY - radius + pointerSize);
        mPointerPath.close();
        canvas.drawPath(mPointerPath, mPointerPaint);
    }

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }
}
