/*
 * Shows the calculator's input on one of two EditText children that the switcher alternates
 * between. Typing passes through CalculatorEditable, which the editable factory installs once
 * setLogic runs. setDisplayText writes new text into the hidden child and swaps it in, sliding by
 * the direction given, with animations built from the view height in onSizeChanged. setLogic must
 * run before the first layout, because onLayout hands logic the number of digits that fit.
 */
package com.apps.financialcalculators.Util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class CalculatorDisplay extends ViewSwitcher
{
    /**
     * Characters the key listener accepts from keys, in both ASCII and Unicode operator forms.
     */
    public static final char[] SYMBOLS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.',
        '+', '-', '*', '/', '\u2212', '\u00d7', '\u00f7',
        '(', ')' ,'!','%','^'};
    
    /**
     * Picks the slide pair setDisplayText uses; NONE switches with no animation.
     */
    enum Direction
    {
        UP, DOWN, NONE
    }
    
    /**
     * The four animations stay null until onSizeChanged first runs.
     */
    TranslateAnimation animInUp;
    
    TranslateAnimation animOutUp;
    
    TranslateAnimation animInDown;
    
    TranslateAnimation animOutDown;
    
    private Logic logic;
    
    /**
     * Ensures the digit count is computed only on the first layout, once the child has a real
     * width.
     */
    private boolean layoutDone = false;
    
    public CalculatorDisplay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        
        // The context must be the Calculator activity, or this cast throws.
        Calculator app = (Calculator) getContext();
        app.scaleTextSize((TextView) getChildAt(0));
        app.scaleTextSize((TextView) getChildAt(1));
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        
        if (!layoutDone)
        {
            // Widths are zero before layout, so the count is taken here rather than in
            // onFinishInflate.
            logic.setDigitCount(computeDigitCount((TextView) getCurrentView()));
            layoutDone = true;
        }
    }
    
    private int computeDigitCount(TextView text)
    {
        // Number of digits that fit in the view's inner width.
        int width = text.getWidth() - text.getTotalPaddingLeft()
                - text.getTotalPaddingRight();
        Paint paint = text.getPaint();
        // Averages ten digits to get one digit's width: a 300 px inner width with "2222222222"
        // measuring 200 px gives 20 px per digit, so 15 digits fit.
        float digitWidth = paint.measureText("2222222222") / 10.0F;
        return (int) (width / digitWidth);
    }
    
    public void setLogic(Logic logic)
    {
        this.logic = logic;
        
        // Set this editable to offer limited SYMBOLS
        NumberKeyListener l = new NumberKeyListener()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend)
            {
                // A null result keeps the typed characters unchanged.
                return null; // don't use
            }
            
            @Override
            public char[] getAcceptedChars()
            {
                return SYMBOLS;
            }
            
            @Override
            public int getInputType()
            {
                // 0 is InputType.TYPE_NULL.
                return 0; // don't use
            }
        };
        // Apply the editable factory to each EditText
        Editable.Factory factory = new CalculatorEditable.EditableFactory(logic);
        for (int i = 0; i != 2; ++i)
        {
            EditText text = (EditText) getChildAt(i);
            text.setBackgroundDrawable(null);
            text.setEditableFactory(factory);
            text.setKeyListener(l);
        }
    }
    
    @Override
    public void setOnKeyListener(View.OnKeyListener listener)
    {
        // Set on both children, since either may be the current view after a switch.
        getChildAt(0).setOnKeyListener(listener);
        getChildAt(1).setOnKeyListener(listener);
    }
    
    @Override 
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each offset is the full height h: "up" enters from h below and leaves to -h, "down" does
        // the reverse, each over 500 ms.
        animInUp = new TranslateAnimation(0, 0, h, 0);
        animInUp.setDuration(500);
        animOutUp = new TranslateAnimation(0, 0, 0, -h);
        animOutUp.setDuration(500);
        animInDown = new TranslateAnimation(0, 0, -h, 0);
        animInDown.setDuration(500);
        animOutDown = new TranslateAnimation(0, 0, 0, h);
        animOutDown.setDuration(500);
    }
    
    public void insertText(String s)
    {
        EditText edit = (EditText) getCurrentView();
        Editable text = edit.getText();
        int start = edit.getSelectionStart();
        // Inserts at the cursor, which routes the text through CalculatorEditable.replace.
        text.insert(start, s);
    }
    
    public EditText getEditText()
    {
        return (EditText) getCurrentView();
    }
    
    public Editable getText()
    {
        EditText text = (EditText) getCurrentView();
        // Also makes the current view's text selectable on every call.
        text.setTextIsSelectable(true);
        return text.getText();
    }
    
    public void setDisplayText(CharSequence text, Direction dir)
    {
        // An empty display gets no slide.
        if (getText().length() == 0) dir = Direction.NONE;
        if (dir == Direction.UP)
        {
            setInAnimation(this.animInUp);
            setOutAnimation(this.animOutUp);
        }
        else if (dir == Direction.DOWN)
        {
            setInAnimation(this.animInDown);
            setOutAnimation(this.animOutDown);
        }
        else
        {
            setInAnimation(null);
            setOutAnimation(null);
        }
        // Fills the hidden child, puts its cursor at the end, then swaps it in.
        EditText display = (EditText) getNextView();
        display.setText(text);
        display.setSelection(text.length());
        showNext();
    }
    
    public void setSelection(int i)
    {
        ((EditText) getCurrentView()).setSelection(i);
    }
    
    public int getSelectionStart()
    {
        return ((EditText) getCurrentView()).getSelectionStart();
    }
    
    /**
     * Asks for focus again each time it is lost.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect)
    {
        // Reclaim focus whenever it is lost
        if (!gainFocus) requestFocus();
    }
}
