package com.brivono.test.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field that is chosen rather than typed: with items set, a tap lists them and the chosen one becomes its text
 * and its selected position.
 */
public class ClickToSelectEditText extends AppCompatEditText {

    private CharSequence[] items;
    private int selectedItemPosition = -1;

    public ClickToSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setClickable(true);
    }

    public void setItems(CharSequence[] items) {
        this.items = items;
        setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setItems(items, (dialog, which) -> setSelection(which))
                .show());
    }

    /**
     * With items set, selects the item at index; without, moves the cursor as an EditText does.
     */
    @Override
    public void setSelection(int index) {
        if (items == null) {
            super.setSelection(index);
        } else if (index >= 0 && index < items.length) {
            selectedItemPosition = index;
            setText(items[index]);
        }
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }
}
