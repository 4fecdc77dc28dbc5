/*
 * Reward card row that inflates reward_item into itself and has setters for its title, image
 * resource, number and default marking. The constructor inflates right away, so every setter works
 * immediately after construction. Click listeners go to the inner reward_item view, not to this
 * layout.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public class RewardItem extends LinearLayout {

    Context context;
    TextView rewardTitle;
    ImageView rewardImage;
    TextView rewardNumber;
    TextView rewardCheck;
    View rewardItem;

    public RewardItem(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    protected void setupView() {
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below search them.
        View.inflate(context, R.layout.reward_item, this);
        rewardItem = findViewById(R.id.reward_item);
        rewardTitle = findViewById(R.id.reward_title);
        rewardImage = findViewById(R.id.reward_image);
        rewardNumber = findViewById(R.id.reward_number);
        rewardCheck = findViewById(R.id.reward_check);

        Utils.setToUseRaltaFenFont(rewardCheck);
    }

    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle.setText(rewardTitle);
    }

    public void setRewardImage(int rewardImage) {
        this.rewardImage.setImageResource(rewardImage);
    }

    public void setRewardNumber(String rewardNumber) {
        this.rewardNumber.setText(rewardNumber);
    }

    /**
     * One flag drives three views together. A default item shows the check, the
     * selected_reward_card background and the accent number colour. Otherwise the check becomes
     * INVISIBLE and keeps its space, the background is deselected_reward_card and the colour is
     * textColorTertiary.
     */
    public void setRewardDefault(boolean isDefault) {
        rewardCheck.setVisibility(isDefault ? VISIBLE : INVISIBLE);
        rewardItem.setBackground(isDefault ? getResources().getDrawable(R.drawable.selected_reward_card)
                : getResources().getDrawable(R.drawable.deselected_reward_card));
        rewardNumber.setTextColor(isDefault ? Utils.UI.getColor(R.attr.colorAccent) : Utils.UI.getColor(R.attr.textColorTertiary));
    }

    /**
     * Selection is separate from the default flag: it sets only the inner view's selected state
     * and leaves the check and colours unchanged.
     */
    public void setRewardSelected(boolean isSelectedItem) {
        rewardItem.setSelected(isSelectedItem);
    }

    /**
     * Overridden so the listener is set on rewardItem; the outer LinearLayout itself gets none.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        rewardItem.setOnClickListener(onClickListener);
    }
}
