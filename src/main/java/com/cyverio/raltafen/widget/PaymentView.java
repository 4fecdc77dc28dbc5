/*
 * Payment card tile that inflates a header, image, number and footer layout, binds them with
 * ButterKnife, and switches their visibility and colours according to a Mode value. Callers fill
 * in the title, image and number separately; setMode only styles the existing views, and in direct
 * bill modes it also sets the image background. Click listeners and the selected state go to the
 * inner paymentItem view, so that view's drawable state follows selection. On API 21 and later the
 * tile carries a fixed transition name for shared element transitions.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public class PaymentView extends LinearLayout {

    Context context;

    @BindView(R.id.payment_item)
    View paymentItem;
    @BindView(R.id.payment_item_image)
    ImageView paymentImage;
    @BindView(R.id.payment_item_number)
    TextView paymentNumber;
    @BindView(R.id.payment_footer)
    View paymentFooter;
    @BindView(R.id.deselected_overlay)
    View deselectedOverlay;
    @BindView(R.id.payment_header)
    LinearLayout paymentHeader;
    @BindView(R.id.payment_item_title)
    TextView paymentTitle;
    @BindView(R.id.payment_item_button)
    TextView paymentButton;

    public PaymentView(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    protected void setupView() {
        inflate(context, R.layout.payment_item, this);
        ButterKnife.bind(this);

        Utils.setToUseRaltaFenFont(paymentButton);

        // setTransitionName exists only from Lollipop onward, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTransitionName("paymentView");
        }
    }

    public void setPaymentTitle(int resId) {
        paymentTitle.setText(resId);
    }

    /**
     * Maps the raw type to a localised label: "Personal" joins the personal and card strings with
     * a space, "Business" joins the business and card strings, and any other value, including a
     * different letter case, falls back to the personal label. The title must not be null, because
     * equals is called on it.
     */
    public void setPaymentTitle(String title) {
        if (title.equals("Personal")) {
            title = Utils.getString(R.string.personal) + " " + Utils.getString(R.string.card);
            paymentTitle.setText(title);
        } else if (title.equals("Business")) {
            title = Utils.getString(R.string.business) + " " + Utils.getString(R.string.card);
            paymentTitle.setText(title);
        } else {
            title = Utils.getString(R.string.personal) + " " + Utils.getString(R.string.card);
            paymentTitle.setText(title);
        }
    }

    public void setPaymentImage(int resId) {
        paymentImage.setImageResource(resId);
    }

    public void setPaymentNumber(String number) {
        paymentNumber.setText(number);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        paymentItem.setOnClickListener(l);
    }

    /**
     * This view's own selected flag is not changed, since super is not called; only paymentItem's
     * flag is.
     */
    @Override
    public void setSelected(boolean selected) {
        paymentItem.setSelected(selected);
    }

    /**
     * BlankCard has no case of its own in setMode and is handled by the default branch.
     */
    public enum Mode {
        BlankCard, BlankDirectBill,
        DefaultCard, DefaultDirectBill,
        DeselectedCard, DeselectedDirectBill,
        AddCreditCard, AddDirectBill,
        TempCreditCard, TempDirectBill
    }

    /**
     * Each case sets only the properties it lists, so values from an earlier call carry over: the
     * selected background, accent text colours and image background are not reset, and paymentItem
     * stays GONE after an Add mode because no case makes it visible again.
     */
    public void setMode(Mode mode) {
        switch (mode) {
            // Direct bill modes put the direct-bill drawable behind the image, while card modes
            // leave the image to setPaymentImage.
            case BlankDirectBill:
                paymentHeader.setVisibility(View.VISIBLE);
                paymentButton.setVisibility(View.INVISIBLE);
                paymentImage.setVisibility(View.VISIBLE);
                paymentImage.setBackgroundResource(R.drawable.payment_direct);
                paymentFooter.setVisibility(View.VISIBLE);
                deselectedOverlay.setVisibility(View.GONE);
                break;
            // Default modes give the tile the selected background and accent colours and put "B"
            // in the button, which setupView switched to the RaltaFen font.
            case DefaultCard:
                paymentItem.setBackgroundResource(R.drawable.selected_payment_card);
                paymentHeader.setVisibility(View.VISIBLE);
                paymentButton.setVisibility(View.VISIBLE);
                paymentButton.setText("B");
                paymentButton.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentTitle.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentNumber.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentImage.setVisibility(View.VISIBLE);
                paymentFooter.setVisibility(View.VISIBLE);
                deselectedOverlay.setVisibility(View.GONE);
                break;
            case DefaultDirectBill:
                paymentHeader.setVisibility(View.VISIBLE);
                paymentButton.setVisibility(View.VISIBLE);
                paymentButton.setText("B");
                paymentButton.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentTitle.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentNumber.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentImage.setVisibility(View.VISIBLE);
                paymentImage.setBackgroundResource(R.drawable.payment_direct);
                paymentItem.setBackgroundResource(R.drawable.selected_payment_card);
                paymentFooter.setVisibility(View.VISIBLE);
                deselectedOverlay.setVisibility(View.GONE);
                break;
            // Deselected modes grey out the title and number, hide the header and button with
            // INVISIBLE so the tile keeps its size, and show the overlay.
            case DeselectedCard:
                paymentTitle.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));
                paymentNumber.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));
                paymentHeader.setVisibility(View.INVISIBLE);
                paymentButton.setVisibility(View.INVISIBLE);
                paymentImage.setVisibility(View.VISIBLE);
                paymentFooter.setVisibility(View.VISIBLE);
                deselectedOverlay.setVisibility(View.VISIBLE);
                break;
            case DeselectedDirectBill:
                paymentTitle.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));
                paymentNumber.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));
                paymentHeader.setVisibility(View.INVISIBLE);
                paymentButton.setVisibility(View.INVISIBLE);
                paymentButton.setVisibility(View.INVISIBLE);
                paymentImage.setVisibility(View.VISIBLE);
                paymentImage.setBackgroundResource(R.drawable.payment_direct);
                paymentFooter.setVisibility(View.VISIBLE);
                deselectedOverlay.setVisibility(View.VISIBLE);
                break;
            // Temp modes set the same views as the Default ones but show "A" in the button.
            case TempCreditCard:
                paymentItem.setBackgroundResource(R.drawable.selected_payment_card);
                paymentHeader.setVisibility(View.VISIBLE);
                paymentButton.setVisibility(View.VISIBLE);
                paymentButton.setText("A");
                paymentButton.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentTitle.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentNumber.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentImage.setVisibility(View.VISIBLE);
                paymentFooter.setVisibility(View.VISIBLE);
                deselectedOverlay.setVisibility(View.GONE);
                break;
            case TempDirectBill:
                paymentHeader.setVisibility(View.VISIBLE);
                paymentButton.setVisibility(View.VISIBLE);
                paymentButton.setText("A");
                paymentButton.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentTitle.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentNumber.setTextColor(Utils.UI.getColor(R.attr.colorAccent));
                paymentImage.setVisibility(View.VISIBLE);
                paymentImage.setBackgroundResource(R.drawable.payment_direct);
                paymentItem.setBackgroundResource(R.drawable.selected_payment_card);
                paymentFooter.setVisibility(View.VISIBLE);
                deselectedOverlay.setVisibility(View.GONE);
                break;
            // Add modes hide the whole item and change nothing else.
            case AddCreditCard:
                paymentItem.setVisibility(View.GONE);
                break;
            case AddDirectBill:
                paymentItem.setVisibility(View.GONE);
                break;
            // Reached by BlankCard: the header and button are hidden but still take up space, the
            // image and footer are shown, and the overlay is off.
            default:
                paymentHeader.setVisibility(View.INVISIBLE);
                paymentButton.setVisibility(View.INVISIBLE);
                paymentImage.setVisibility(View.VISIBLE);
                paymentFooter.setVisibility(View.VISIBLE);
                deselectedOverlay.setVisibility(View.GONE);
                break;
        }
    }
}
