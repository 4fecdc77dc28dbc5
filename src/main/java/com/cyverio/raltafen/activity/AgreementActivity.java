/*
 * Shows an updated privacy-policy consent screen that the user must accept before going on to the
 * map. setupViews sets three texts, each carrying one bold, coloured, tappable phrase, and ties
 * the continue button's state to the agreement checkbox. Pressing continue while the box is
 * checked stores the anonymous-usage choice as 1 or 0. It then starts MapActivity in a fresh task,
 * so this screen does not stay on the back stack.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.webservice.MemberCreate;
import com.raltafen.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgreementActivity extends BaseContainerActivity {

    String postLoginActivityString = null;

    @BindView(R.id.header_text) TextView headerText;
    @BindView(R.id.privacy_head_text) TextView privacyHeaderText;

    @BindView(R.id.agreement_linear) LinearLayout agreementLinear;
    @BindView(R.id.agreement_check) CheckBox agreementCheck;
    @BindView(R.id.agreement_text) TextView agreementText;
    @BindView(R.id.agreement_icon) TextView agreementIcon;

    @BindView(R.id.share_check) CheckBox shareCheck;
    @BindView(R.id.share_anonumous_text) TextView shareAnonumousText;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected boolean useDrawerMenu() {
        return false;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected void setupViews() {
        setupHeaderText();
        // This state does not last: setupContinueButton, called at the end of setupViews, sets the
        // second argument to 4 until the box is checked.
        setContinueButton(R.string.button_agree, 1);

        // Each call requires the second string to appear inside the first.
        setSpannableStrings(R.string.we_have_updated_our_policy, R.string.we_have_updated_our_policy_text_only, privacyHeaderText);
        setSpannableStrings(R.string.i_agree_to_updated_privacy_policy, R.string.privacy_policy_text, agreementText);
        setSpannableStrings(R.string.share_anonymous_app_usage, R.string.share_anonymous_learn_more_text, shareAnonumousText);

        Utils.setToUseRaltaFenFont(agreementIcon);
        agreementIcon.setText(R.string.agreement_font);

        setupContinueButton();
    }

    protected void setupContinueButton() {
        setContinueButton(R.string.button_agree, 4);
        // Checking the box switches the button to 1, and unchecking switches it back to 4. The
        // click handler tests the box again as well, so a tap while it is unchecked does nothing.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    setContinueButton(R.string.button_agree, 4);
                } else {
                    setContinueButton(R.string.button_agree, 1);
                }
            }
        });
        setContinueClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreementCheck.isChecked()) {
                    // The key is used as written; the value is 1 when the share box is checked and
                    // 0 otherwise.
                    Utils.savePreference("pref_sahre_anonymous_app_usage", shareCheck.isChecked()? 1 : 0);
                    // Clearing the task makes MapActivity the new root, so pressing back on the
                    // map cannot return to this screen.
                    startActivity(new Intent(AgreementActivity.this, MapActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Unregistering right after the base start removes any default EventBus registration made
        // there, so this screen gets no bus events while it is started.
        super.onStart();
        EventBus.getDefault().unregister(this);
    }

    protected void setupHeaderText() {
        headerText.setText(R.string.register_page_1_top_text, TextView.BufferType.SPANNABLE);
    }

    private void setSpannableStrings(int fullStringId, int spanableStringId, TextView textView) {
        String fullString = getResources().getString(fullStringId);
        String setSpanString = getResources().getString(spanableStringId);
        int wordStartIndex = fullString.indexOf(setSpanString);
        int wordEndIndex = wordStartIndex + setSpanString.length();

        SpannableString spannableTermsConditonsHeader = new SpannableString(fullString);

        // All three phrases open the same TERMS_URL, whichever text they sit in.
        ClickableSpan spanClickLearnMore = new ClickableSpan() {
            @Override
            public void onClick(View view)
            {
                Uri uri = Uri.parse(getResources().getString(R.string.TERMS_URL));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };
        spannableTermsConditonsHeader.setSpan(spanClickLearnMore, wordStartIndex, wordEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTermsConditonsHeader.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.links_color)), wordStartIndex, wordEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTermsConditonsHeader.setSpan(new StyleSpan(Typeface.BOLD), wordStartIndex, wordEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableTermsConditonsHeader);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemberCreate(MemberCreate.MemberCreateEvent event) {

    }

}
