/*
 * Draws the 27 entries A to Z and "#" in equal vertical cells and turns touches into letters. A
 * down or move touch maps its y to a cell, shows that letter in the optional dialog view and
 * passes it to the optional listener; lifting or cancelling hides the dialog. The list marks the
 * letter of its top row through updateLetterIndexView, which redraws with that letter in blue.
 */
package com.dorrobex.uilistcheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The side bar of letters. Touching a letter shows it in the centre text view and asks the list to
 * jump to it; the list marks the letter of its top row with updateLetterIndexView.
 */
public class LetterIndexView extends View {
    /** Told which letter was touched. */
    public interface UpdateListView {
        void updateListView(String letter);
    }

    /**
     * Array order is cell order, top to bottom, and both drawing and touch mapping divide the
     * height by its length.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textViewDialog;
    private UpdateListView updateListView;
    /**
     * Index into LETTERS of the blue letter, or -1 for none.
     */
    private int marked = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    public void setUpdateListView(UpdateListView updateListView) {
        this.updateListView = updateListView;
    }

    /** Marks the letter whose char code is section; any other section marks none. */
    public void updateLetterIndexView(int section) {
        // Cleared first, so a section that matches no letter removes the old mark; section is
        // compared as a char code, so 66 marks "B" (index 1) and 35 marks "#".
        marked = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].charAt(0) == section) {
                marked = i;
            }
        }
        invalidate();
    }

    /**
     * Needs the view to have layout params already, as it does once added to a parent; otherwise
     * getLayoutParams returns null.
     */
    public void setIndexViewHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a height of 540 each cell is 20 px, the text is 14 px, and "A" sits on a baseline
        // at y 16.
        float cell = (float) getHeight() / LETTERS.length;
        paint.setTextSize(cell * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == marked ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textViewDialog != null) {
                textViewDialog.setVisibility(View.GONE);
            }
            return true;
        }
        // With a height of 540, y 30 gives 30 / 540 * 27 = 1.5, truncated to 1, "B"; the cast
        // truncates toward zero, so a touch less than one cell above the top still maps to "A",
        // while points further out fall outside 0..26 and are ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length) {
            String letter = LETTERS[index];
            if (textViewDialog != null) {
                textViewDialog.setText(letter);
                textViewDialog.setVisibility(View.VISIBLE);
            }
            if (updateListView != null) {
                updateListView.updateListView(letter);
            }
        }
        // Every event is consumed, including those outside the cells, so moves keep arriving
        // during a drag.
        return true;
    }
}
