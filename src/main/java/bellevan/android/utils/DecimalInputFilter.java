/*
 * Input filter that accepts an edit only if the whole resulting text reads as up to five digits,
 * optionally followed by the locale's decimal separator and up to three more digits.
 */
package bellevan.android.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // The check uses the text as it will be: the new input in place of dest's dstart..dend.
        String target = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());

        if (!Pattern.matches(getPattern(), target))
            return "";

        // Null keeps the edit as typed, while the empty string above drops it.
        return null;
    }

    private String getPattern() {
        String dec_sep = String.valueOf(new DecimalFormatSymbols().getDecimalSeparator());
        return "[0-9]{0,5}+(["+dec_sep+"]{1}||["+dec_sep+"]{1}[0-9]{1,3})?";
    }
};
