/*
 * Multi-line version of AnnotatedEditText, built on the same base button. setupView replaces the
 * static main text with a text area and attaches the same container-tap and focus handlers. Unlike
 * the single-line field, checkTextStatus keeps mainContainer visible and hides only the hint once
 * there is text. It also hides the left icon and pins the hint to the top. Editor actions chain
 * into AnnotatedEditText fields through setNextField, or go to a caller through
 * setOnEditorActionListener.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cyverio.raltafen.R;

public class AnnotatedTextArea extends AnnotatedButton {
    @BindView(R.id.edit_text_area)
    EditText editTextArea;

    @Override
    protected void setupView(AttributeSet attrs) {
        super.setupView(attrs);
        this.editTextArea.setVisibility(VISIBLE);
        this.mainText.setVisibility(GONE);
        // This runs before the listeners are attached, so the first hint state matches whatever
        // text the area holds after the parent's setup.
        checkTextStatus();
        View container = findViewById(R.id.container);
        container.setBackgroundResource(R.drawable.field_background_off);
        container.setOnClickListener(new ContainerClickListener());
        this.editTextArea.setOnFocusChangeListener(new EditTextFocusListener());
    }

    /** Focuses the text area and opens the soft keyboard when the container is tapped. */
    class ContainerClickListener implements OnClickListener {
        ContainerClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Taps on a disabled area are ignored, so no focus change and no keyboard.
            if (AnnotatedTextArea.this.isEnabled()) {
                AnnotatedTextArea.this.mainContainer.setVisibility(VISIBLE);
                AnnotatedTextArea.this.hintText.setVisibility(GONE);
                if (AnnotatedTextArea.this.editTextArea.requestFocus()) {
                    ((InputMethodManager) AnnotatedTextArea.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(AnnotatedTextArea.this.editTextArea, 0, null);
                }
            }
        }
    }

    /** Swaps between hint and text area on focus change while the field is empty. */
    class EditTextFocusListener implements OnFocusChangeListener {
        EditTextFocusListener() {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // checkTextStatus keeps mainContainer visible, but for an empty area a focus loss here
            // hides it again and brings back the hint.
            if (AnnotatedTextArea.this.editTextArea.getText().length() == 0) {
                AnnotatedTextArea.this.mainContainer.setVisibility(hasFocus ? VISIBLE : GONE);
                AnnotatedTextArea.this.hintText.setVisibility(hasFocus ? GONE : VISIBLE);
            }
        }
    }

    public EditText getEditTextField() {
        return this.editTextArea;
    }

    @Override
    public String getMainText() {
        return this.editTextArea.getText().toString();
    }

    @Override
    public void setMainText(String mainText) {
        if (this.editTextArea == null) {
            this.editTextArea = (EditText) findViewById(R.id.edit_text);
        }
        this.editTextArea.setText(mainText);
        checkTextStatus();
    }

    public void setNextField(final AnnotatedEditText nextField) {
        this.editTextArea.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.editTextArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextField != null) {
                        // Focus jumps to the next single-line field's EditText. true consumes the
                        // action, and false leaves it to default handling when no next field is
                        // given.
                        nextField.editText.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        // This listener replaces one installed by setNextField.
        this.editTextArea.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.editTextArea.setOnEditorActionListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.editTextArea.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void setError(CharSequence error) {
        this.editTextArea.setError(error);
        this.editTextArea.requestFocus();
    }

    protected void checkTextStatus() {
        // Example: an empty area shows the hint and the area together, while "x" hides the hint.
        boolean hasText = this.editTextArea.getText() != null && this.editTextArea.getText().length() > 0;
        this.mainContainer.setVisibility(VISIBLE);
        this.hintText.setVisibility(hasText ? GONE : VISIBLE);
        this.leftIcon.setVisibility(GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.hintText.getLayoutParams();
        // TOP lines the hint up with the first line of the multi-line area. The hint's layout
        // params must be LinearLayout params, or the cast throws.
        params.gravity = Gravity.TOP;
        this.hintText.setLayoutParams(params);
    }

    public void setInputType(int type) {
        this.editTextArea.setInputType(type);
    }

    public void setMaxLength(int length) {
        this.editTextArea.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public void setHintTextSize(int resId) {
        this.hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Re-applies the hint, icon and gravity state to match the restored text.
        checkTextStatus();
    }

    protected AnnotatedTextArea() {
        super(null);
    }
}
