/*
 * Clickable selection tile that inflates rewards_selection_item, shows a reward image and carries
 * an integer reward id, which is -1 until setRewardId is called. setSelected is redirected to the
 * inner reward_list_item view.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyverio.raltafen.R;

public class RewardView extends LinearLayout
{
    Context context;
    View rootView;
    ImageView rewardImage;
    int rewardId = -1;

	public RewardView(Context context)
    {
        super(context);
        this.context = context;
        setupView();
    }

    protected void setupView()
    {
        setClickable(true);
        View.inflate(context, R.layout.rewards_selection_item, this);
        this.rootView = findViewById(R.id.reward_list_item);
        this.rewardImage = findViewById(R.id.reward_image);
    }

    public void setRewardImageId(int rewardImageId) {
        rewardImage.setImageResource(rewardImageId);
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public int getRewardId() {
        return rewardId;
    }

    /**
     * super is not called, so the outer view's own selected flag never changes and isSelected on
     * this view does not reflect the value passed here.
     */
    @Override
    public void setSelected(boolean selected) {
        rootView.setSelected(selected);
    }
}
