/*
 * setRate stores the clamped score and invalidates. onDraw then fits a square cell per star into
 * the view's bounds, rebuilds one star path for that cell with buildStar, and draws five empty
 * stars. It draws the same five again in the full paint, clipped to the score's share of the
 * width.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanor.fz.syframework.utils.DimensionUtil;

/**
 * Five stars for a game's score out of 10, filled as far as the score goes: 7 fills three and a
 * half.
 */
public class StarView extends View {

    private static final int STAR_COUNT = 5;

    private static final float MAX_SCORE = 10f;

    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mFullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path mStar = new Path();

    private float mRate;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyPaint.setColor(0xffdddddd);
        mFullPaint.setColor(0xffffac5c);
    }

    /** The score, from 0 to 10; values beyond are held to that range. */
    public void setRate(float score) {
        mRate = Math.max(0, Math.min(MAX_SCORE, score));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 10 dp per star, so 50 dp by 10 dp in all, unless the parent's spec
        // fixes the size.
        int star = DimensionUtil.dipToPx(getContext(), 10);
        setMeasuredDimension(resolveSize(star * STAR_COUNT, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells are square and must fit both ways. Example: a 100 by 30 px view gives min(30, 20)
        // = 20 px stars.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        if (size <= 0) {
            return;
        }
        buildStar(size);
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(i * size, 0);
            canvas.drawPath(mStar, mEmptyPaint);
            canvas.restore();
        }
        canvas.save();
        // The clip width is the score's share of all five stars: with 20 px stars and score 7, 20
        // × 5 × 7 / 10 = 70 px. The surrounding save and restore keep the clip off any later
        // drawing.
        canvas.clipRect(0, 0, size * STAR_COUNT * mRate / MAX_SCORE, size);
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(i * size, 0);
            canvas.drawPath(mStar, mFullPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    private void buildStar(float size) {
        mStar.reset();
        float c = size / 2;
        float outer = size / 2;
        // The path has ten points, alternating outer and inner radius 36° apart and starting
        // straight up. Tips land on the outer ring and notches at 0.4 of it, centred in the cell.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = c + (float) (r * Math.cos(angle));
            float y = c + (float) (r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
