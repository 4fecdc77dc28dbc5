/*
 * Turns the base annotated button into a single-line text entry field. setupView lets the parent
 * inflate and bind its views, then shows the EditText in place of the static main text and hides
 * both side icons. While the field is empty, the hint and mainContainer swap visibility on focus
 * changes. A tap on the container forces mainContainer visible and opens the keyboard.
 * checkTextStatus rebuilds that state from the text after programmatic changes and state restore.
 * setNextField chains fields by moving focus forward, and setOnEditorActionListener hands the Done
 * action to a caller.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public class AnnotatedEditText extends AnnotatedButton {
    @BindView(R.id.edit_text)
    EditText editText;
    View container;

    public AnnotatedEditText(Context context) {
        super(context);
        // container is assigned only in setupView, so this line depends on setupView having
        // already run during super(context). The background set there is applied again here.
        this.container.setBackground(getResources().getDrawable(R.drawable.edit_text_focus_on));
    }

    public AnnotatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.container.setBackground(getResources().getDrawable(R.drawable.edit_text_focus_on));
    }

    @Override
    protected void setupView(AttributeSet attrs) {
        super.setupView(attrs);
        this.editText.setVisibility(VISIBLE);
        this.mainText.setVisibility(GONE);
        // This runs before container and the listeners are set up and uses only editText and
        // inherited views. An empty field therefore starts with the hint shown and mainContainer
        // hidden.
        checkTextStatus();
        this.container = findViewById(R.id.container);
        this.rightIcon.setVisibility(GONE);
        this.leftIcon.setVisibility(GONE);
        this.editText.setPadding(0, Utils.UI.dpToPixels(10), 0, 0);
        this.container.setBackgroundColor(getResources().getColor(R.color.colorEntryScreenBackground));
        this.container.setBackground(getResources().getDrawable(R.drawable.edit_text_focus_on));
        this.container.setMinimumHeight(Utils.UI.dpToPixels(45));
        this.container.setOnClickListener(new ContainerClickListener());
        this.editText.setOnFocusChangeListener(new EditTextFocusListener());
    }

    /** Focuses the edit text and opens the soft keyboard when the container is tapped. */
    class ContainerClickListener implements OnClickListener {
        ContainerClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Taps on a disabled field are ignored, so no focus change and no keyboard.
            if (AnnotatedEditText.this.isEnabled()) {
                AnnotatedEditText.this.mainContainer.setVisibility(VISIBLE);
                AnnotatedEditText.this.hintText.setVisibility(GONE);
                // The keyboard is asked for only when focus was actually granted.
                if (AnnotatedEditText.this.editText.requestFocus()) {
                    ((InputMethodManager) AnnotatedEditText.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(AnnotatedEditText.this.editText, 0, null);
                }
            }
        }
    }

    /** Swaps between hint and edit field on focus change while the field is empty. */
    class EditTextFocusListener implements OnFocusChangeListener {
        EditTextFocusListener() {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Once the field has text, focus changes leave visibility alone, so the typed value
            // stays shown in place of the hint.
            if (AnnotatedEditText.this.editText.getText().length() == 0) {
                AnnotatedEditText.this.mainContainer.setVisibility(hasFocus ? VISIBLE : GONE);
                AnnotatedEditText.this.hintText.setVisibility(hasFocus ? GONE : VISIBLE);
            }
        }
    }

    public EditText getEditTextField() {
        return this.editText;
    }

    @Override
    public String getMainText() {
        return this.editText.getText().toString();
    }

    @Override
    public void setMainText(String mainText) {
        // If editText has not been bound yet, it is looked up by id so that setting text still
        // works.
        if (this.editText == null) {
            this.editText = (EditText) findViewById(R.id.edit_text);
        }
        this.editText.setText(mainText);
        // Recomputed so that a non-empty value hides the hint and an empty value brings it back.
        checkTextStatus();
    }

    public void setCustomStyle(Drawable drawable) {
        this.container.setBackground(drawable);
        // Removes the 10 dp top padding that setupView gave the field, and sets the hint to 18 sp.
        this.editText.setPadding(0, 0, 0, 0);
        this.container.setMinimumHeight(Utils.UI.dpToPixels(45));
        this.hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        this.hintText.setPadding(0, 0, 0, 0);
    }

    public void setNextField(final AnnotatedEditText nextField) {
        this.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Next action only when a next field exists; otherwise
                // false lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextField != null) {
                        // Focus goes straight to the next field's inner EditText and skips its
                        // container click handler. The hint/edit swap then comes from that field's
                        // own focus listener.
                        nextField.editText.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        // This listener replaces one installed by setNextField, and the reverse is also true.
        this.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.editText.setOnEditorActionListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.editText.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void setError(CharSequence error) {
        this.editText.setError(error);
        // Focus moves to the field so the user lands on the error.
        this.editText.requestFocus();
    }

    protected void checkTextStatus() {
        // Null or zero-length text counts as empty. Example: "" shows the hint and hides
        // mainContainer, while "a" hides the hint and shows mainContainer.
        boolean hasText = this.editText.getText() != null && this.editText.getText().length() > 0;
        this.mainContainer.setVisibility(hasText ? VISIBLE : GONE);
        this.hintText.setVisibility(hasText ? GONE : VISIBLE);
    }

    public void setInputType(int type) {
        this.editText.setInputType(type);
    }

    public void setMaxLength(int length) {
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public void setHintTextSize(int resId) {
        // getDimension returns pixels, hence COMPLEX_UNIT_PX.
        this.hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
    }

    public void setEditTextSize(int resId) {
        this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Visibility is recomputed because the restored text may differ from what was shown before
        // the restore.
        checkTextStatus();
    }
}
