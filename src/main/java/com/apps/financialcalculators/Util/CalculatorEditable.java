/*
 * Serves as the text buffer behind the display's EditTexts, filtering every edit in replace. Each
 * edit is checked by Logic, ASCII operators become Unicode ones, a second decimal point or a
 * leading non-minus operator is dropped, and a new operator overwrites the operators before it.
 * The same edits are mirrored into the static expression string, where operator tokens are wrapped
 * in ';'. Because expression is static, every instance shares it. formatNumber is a separate
 * helper that adds US thousands separators.
 */
package com.apps.financialcalculators.Util;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import java.text.DecimalFormat;
import java.util.Locale;

class CalculatorEditable extends SpannableStringBuilder {
    /**
     * Typing 1, 2, +, 3 builds "12;+;3": digits and points run on, while other characters become
     * ";x;" tokens.
     */
    public static String expression="";
    private Logic logic;

    /**
     * Calls to super.replace reach the five-argument replace again; this flag sends those nested
     * calls straight to the superclass. The finally clears it even if an edit throws.
     */
    private boolean replacing = false;
    private CalculatorEditable(CharSequence source, Logic logic) {
        super(source);
        this.logic = logic;
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        if (replacing) {
            return super.replace(start, end, tb, tbstart, tbend);
        }
        replacing = true;
        try {
            CharSequence subSequence = tb.subSequence(tbstart, tbend);
            return applyReplacement(start, end, subSequence.toString());
        } finally {
            replacing = false;
        }
    }

    /**
     * Parallel arrays: index i of one maps to index i of the other.
     */
    private static final char[] ASCII_OPERATORS = { '-', '*', '/' };

    private static final char[] UNICODE_OPERATORS = { '\u2212', '\u00d7', '\u00f7' };

    private SpannableStringBuilder applyReplacement(int start, int end, String tb) {
        // Invalid input clears the logic and widens the edit to replace the whole buffer.
        if (!logic.isValidInput(tb)) {
            logic.clear();
            start = 0;
            end = length();
        }
        
        // Unicode-ize tb
        for (int i = ASCII_OPERATORS.length - 1; i >= 0; --i) {
            tb = tb.replace(ASCII_OPERATORS[i], UNICODE_OPERATORS[i]);
        }

        boolean canRegard = false;
        if (tb.length() == 1) {
            char c = tb.charAt(0);
            // 0 stands in for "no preceding char" at the start of the buffer.
            char prec = start>0 ? charAt(start-1) : 0; // PRECeding char

            // A number can hold only one decimal point
            if (c == '.') {
                // Scans back over digits; if a '.' comes right before them, as in "3.14", the new
                // point is rejected and only the selected range is deleted.
                int i = start - 1;
                while (i >= 0 && Character.isDigit(charAt(i))) {
                    --i;
                }
                if (i >= 0 && charAt(i) == '.') {
                    // Another decimal can't be added.
                    return super.replace(start, end, "");
                }
            }

            // Step back over preceding operators that this operator replaces
            if (Logic.isOperator(c)) {
                char preceding = prec;
                // Minus steps back only over a '+', so "5×" then "−" keeps "×" and makes a sign.
                // Any other operator overwrites: "5+" then "×" moves start from 2 to 1, giving
                // "5×".
                while (Logic.isOperator(preceding) && (c != '\u2212' || preceding == '+')) {
                    if (--start > 0) {
                        preceding = charAt(start - 1);
                    } else {
                        preceding = 0;
                    }
                    canRegard = true;
                }
            }
            // Only a minus sign may start the expression
            if (start == 0 && Logic.isOperator(c) && c != '\u2212') {
                return super.replace(start, end, "");
            }

        }

        // An edit starting at position 0 rebuilds expression from scratch.
        if (start ==0){
            expression = "";
        }
        if(tb.length() == 1){
            // Digits and points extend the current token. Other single characters are wrapped in
            // ';', and take the place of any earlier operator tokens they overwrote.
            if(Character.isDigit(tb.charAt(0)) || tb.charAt(0) == '.'){
                expression = expression +tb;
            }else{
                if(!canRegard)
                    expression = expression + ";" + tb+";";
                else
                    expression = expression.replaceAll("(;[^;];)+$", "") + ";" + tb + ";";
            }
        }else{
            // True only for an empty tb, that is, a deletion. It drops a trailing ';' pair, or one
            // character: "12;+;" becomes "12". An expression of length 0 or 1 is left as is.
            if("".endsWith(tb)){
                if(expression.length() > 1) {
                    if(expression.endsWith(";"))
                        expression = expression.substring(0,expression.length()-2).replaceAll(";$", "");
                    else
                        expression = expression.substring(0,expression.length()-1);
                }
            }else{
                // Multi-character text becomes its own token, with no leading ';' when expression
                // is empty.
                if("".equals(expression))
                    expression = tb+";";
                else
                    expression = expression+ ";"+tb+";";
            }
        }

        return super.replace(start, end, tb);
    }

    /**
     * Strips commas, then leaves text alone if it starts with '.', is "-" or "-.", or is below 1
     * in absolute value. Otherwise only the integer part is grouped and the fraction is kept as
     * typed: "12345.60" becomes "12,345.60" and "1234." becomes "1,234.". Unparsable text is
     * returned unchanged after the stack trace prints.
     */
    public static String formatNumber(String number){
        try {

            String plain = number.toString().replaceAll(",","");
            if(!plain.startsWith(".") && !plain.equals("-") && !plain.equals("-.") && !(Math.abs(Double.parseDouble(plain)) < 1)) {

                DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
                if (plain.indexOf(".") == -1)
                    number = formatter.format(Double.parseDouble(plain));
                else if (plain.endsWith("."))
                    number = formatter.format(Double.parseDouble(plain)) + ".";
                else {
                    number = formatter.format(Double.parseDouble(plain.substring(0, plain.indexOf(".")))) + "." + plain.substring(plain.indexOf(".") + 1);
                }
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return number;
    }
    
    /**
     * Lets EditText build CalculatorEditable buffers that share one Logic.
     */
    public static class EditableFactory extends Editable.Factory {
        private Logic logic;

        public EditableFactory(Logic logic) {
            this.logic = logic;
        }

        @Override
        public Editable newEditable(CharSequence source) {
            return new CalculatorEditable(source, this.logic);
        }
    }

}
