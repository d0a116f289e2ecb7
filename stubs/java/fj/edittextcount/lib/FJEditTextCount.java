// Stand-in for FJEditTextCount (fj.edittextcount.lib), which no registry serves: a multi-line
// text box of at most MAX_LENGTH characters with a "typed/max" count below it.
package fj.edittextcount.lib;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FJEditTextCount extends LinearLayout {

    /**
     * Fixed here; the library lets an XML attribute set the limit, but attrs goes only to
     * LinearLayout.
     */
    private static final int MAX_LENGTH = 100;

    private final EditText editText;
    private final TextView countText;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(4);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        countText = new TextView(context);
        countText.setGravity(Gravity.END);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(countText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        showCount();
    }

    private void showCount() {
        countText.setText(editText.length() + "/" + MAX_LENGTH);
    }

    public String getText() {
        return editText.getText().toString();
    }
}
