// Stand-in for the phone-mask library (not served by any registry): formats the digits typed
// into a field by a mask in which '#' stands for a digit.
package com.github.vacxe.phonemask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneMaskManager {
    private String mask = "";

    public PhoneMaskManager withMask(String mask) {
        this.mask = mask;
        return this;
    }

    public PhoneMaskManager bindTo(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting)
                    return;
                formatting = true;
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString()))
                    s.replace(0, s.length(), formatted);
                formatting = false;
            }
        });
        return this;
    }

    private String format(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++)
            out.append(mask.charAt(i) == '#' ? digits.charAt(next++) : mask.charAt(i));
        return out.toString();
    }
}
