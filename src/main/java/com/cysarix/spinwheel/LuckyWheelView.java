/*
 * Keeps one rotation angle that a spin animates and every draw reads.
 * startLuckyWheelWithTargetIndex runs a ValueAnimator whose updates write angle and invalidate,
 * and onDraw turns the slices by it while the pointer stays still. The spinning flag blocks a
 * second spin until the animation ends, and only then is the listener told the index. setData and
 * setRound supply the slices and the turns for the next spin.
 */
package com.cysarix.spinwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cysarix.spinwheel.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of one slice per item, drawn in the item's colour with its text and icon. Slice 0 starts
 * centred under the pointer at the top; a spin turns the wheel clockwise the set number of whole
 * rounds and stops with the target slice under the pointer.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private List<LuckyItem> items = new ArrayList<>();
    /**
     * Whole turns added by each spin; it also sets the spin time at one second per turn, so 3
     * gives a three-second spin.
     */
    private int round = 1;
    private float angle;
    private boolean spinning;
    private LuckyRoundItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        // Ignores calls while a spin is running or when there are no slices, so each accepted spin
        // reports once.
        if (spinning || items.isEmpty()) {
            return;
        }
        spinning = true;
        float sweep = 360f / items.size();
        // Reducing to under one turn starts from the same visible pose, since 1350 and 270 degrees
        // look alike; because to is at least round turns, the wheel moves forward whenever round
        // is 1 or more.
        float from = angle % 360f;
        // With 8 slices (sweep 45) and index 2, (360 - 90) % 360 = 270, so round 3 gives 1080 +
        // 270 = 1350; slice 2's centre at 0 degrees turns to 270, the top, and index 0 lands on
        // whole turns.
        float to = round * 360f + (360f - index * sweep) % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(round * 1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float sweep = 360f / items.size();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 8f);

        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            // -90 is straight up in canvas angles, so taking off half a sweep centres slice 0
            // under the pointer; with 4 slices, slice 0 spans -135 to -45.
            float start = -90f - sweep / 2f + i * sweep;
            // The shared paint is recoloured per slice because the text step below leaves it
            // white.
            paint.setColor(item.color);
            canvas.drawArc(oval, start, sweep, true, paint);

            double middle = Math.toRadians(start + sweep / 2f);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            if (item.icon != 0) {
                Drawable icon = getResources().getDrawable(item.icon);
                float half = radius / 12f;
                float ix = cx + radius * 0.55f * cos;
                float iy = cy + radius * 0.55f * sin;
                icon.setBounds((int) (ix - half), (int) (iy - half), (int) (ix + half), (int) (iy + half));
                icon.draw(canvas);
            }
            if (item.text != null) {
                paint.setColor(Color.WHITE);
                // Alignment centres the text across; adding a third of the text size lowers the
                // baseline so the glyphs sit about on the 75% point.
                canvas.drawText(item.text, cx + radius * 0.75f * cos, cy + radius * 0.75f * sin + paint.getTextSize() / 3f, paint);
            }
        }
        canvas.restore();

        pointer.reset();
        pointer.moveTo(cx - radius / 10f, cy - radius);
        pointer.lineTo(cx + radius / 10f, cy - radius);
        // Drawn after restore so it never turns: a triangle whose base lies on the top edge,
        // radius/5 wide, with its tip 0.12 radius inside.
        pointer.lineTo(cx, cy - radius * 0.88f);
        pointer.close();
        paint.setColor(Color.BLACK);
        canvas.drawPath(pointer, paint);
    }
}
