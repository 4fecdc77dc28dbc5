/*
 * Shows the user's airline rewards accounts as a list and lets the user add or edit an account,
 * or, in select mode, pick one for the booking. setupViews reads the select-mode flag, sets up the
 * custom toolbar and the continue button, and starts a RewardsGetAccounts request. The result
 * arrives on the main thread in the event-bus subscriber, which stores the accounts, passes them
 * to LoginManager and rebuilds the list. Tapping an item either records it in bookingContext and
 * finishes with result 1000, or opens AddEditRewardsActivity under request code 200. A 1000 result
 * from that request reloads the list.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.RewardsGetAccounts;
import com.cyverio.raltafen.webservice.response.RewardsGetAccountsResponse;
import com.cyverio.raltafen.widget.RewardItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardsActivity extends BookingActivity {

    @BindView(R.id.rewards_container)
    LinearLayout rewardsContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.backText)
    TextView backText;
    @BindView(R.id.activityTitle)
    TextView activityTitle;
    @BindView(R.id.actionText)
    TextView actionText;
    @BindView(R.id.no_rewards)
    TextView noRewardsText;

    /**
     * Null until the first successful response; setupList reads it, so it must only run after
     * onEventRewardsGetAccounts has set it.
     */
    ArrayList<AirlineReward> rewardsAccounts;

    /**
     * When true, tapping an account returns it to the caller instead of opening the editor.
     */
    boolean selectMode;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_rewards;
    }

    @Override
    protected boolean showContinueButton() {
        return true;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected void setupViews() {
        // Callers that omit the extra get the normal browse-and-edit behaviour.
        selectMode = getIntent().getBooleanExtra("extra_select_mode", false);

        if (getSupportActionBar() != null) {
            // The default up arrow is hidden because backText is used as the back control instead.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        actionText.setVisibility(View.GONE);
        backText.setBackground(getResources().getDrawable(R.drawable.ic_arrow_back));
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardsActivity.super.onBackPressed();
            }
        });
        activityTitle.setText(getResources().getString(R.string.my_rewards));

        setContinueButton(R.string.add_rewards_account, 0);
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent("clicked_add_airline_rewards");
                Intent intent = new Intent(RewardsActivity.this, AddEditRewardsActivity.class);
                // NO_HISTORY keeps the add screen out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Request code 200 is the value onActivityResult checks before reloading.
                startActivityForResult(intent, 200);
            }
        });

        // Every time the views are set up, the list is loaded from the service rather than from
        // LoginManager's stored copy.
        getRewardsAccountList();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    protected void getRewardsAccountList(){
        showProgress(true, false);
        new RewardsGetAccounts().execute();
    }

    protected void setupList(){
        // Clearing first lets a reload after an add or edit replace the rows instead of appending
        // duplicates.
        rewardsContainer.removeAllViews();

        // With zero accounts only the no-rewards message is shown; otherwise it is hidden and one
        // RewardItem row is added per account, in response order.
        if(rewardsAccounts.size() > 0){
            noRewardsText.setVisibility(View.GONE);
            for(final AirlineReward airlineReward : rewardsAccounts){
                final RewardItem rewardItem = new RewardItem(RewardsActivity.this);
                rewardItem.setRewardTitle(airlineReward.getProgramName());
                rewardItem.setRewardNumber(airlineReward.getAccountNumber());
                rewardItem.setRewardImage(getImageIdForRewardId(airlineReward.getRewardId()));
                // The default account is also shown as selected, so it stands out in both modes.
                if(airlineReward.getIsDefault()){
                    rewardItem.setSelected(true);
                    rewardItem.setRewardDefault(true);
                }else{
                    rewardItem.setRewardDefault(false);
                }
                rewardItem.setRewardDefault(airlineReward.getIsDefault());
                rewardItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In select mode the chosen account goes into bookingContext and the
                        // screen closes with result 1000 for the caller to read.
                        if(selectMode){
                            bookingContext.setSelectedAirlineReward(airlineReward);
                            RewardsActivity.this.setResult(1000);
                            RewardsActivity.this.finish();
                        }else{
                            Intent intent = new Intent(RewardsActivity.this, AddEditRewardsActivity.class);
                            // Passing the account id opens the editor on that existing account
                            // rather than on a blank new one; this intent has no NO_HISTORY flag,
                            // unlike the add path.
                            intent.putExtra("extra_reward_member_id", airlineReward.getAccountId());
                            startActivityForResult(intent, 200);
                        }
                    }
                });
                rewardsContainer.addView(rewardItem);
            }
        }else{
            noRewardsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 1000 result from the add or edit request triggers a refetch; any other code,
        // including a cancel, leaves the list as it is.
        if(requestCode == 200 && resultCode == 1000){
            getRewardsAccountList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRewardsGetAccounts(RewardsGetAccounts.RewardsGetAccountsEvent event){
        if (event.isSuccessful()) {
            // Progress is hidden only on success; the error path below leaves that to showError.
            showProgress(false);
            RewardsGetAccountsResponse response = event.getResponseData();
            rewardsAccounts = response.getAirlineRewards();
            // The fetched list is also stored in LoginManager so other screens can use it without
            // a new request.
            LoginManager.getInstance().setUserRewardAccounts(rewardsAccounts);
            setupList();
        }else {
            // display error message
            showError(R.string.error_getting_rewards, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRewardsAccountList();
                }
            });
        }
    }

    /**
     * Maps the service's numeric reward id to an icon; for example, 5 returns reward_united_off.
     * Any id not listed falls back to the generic field background, so an unknown program still
     * gets a drawable rather than failing.
     */
    protected int getImageIdForRewardId(int rewardId){
        switch (rewardId){
            case 7:
                return R.drawable.reward_aa_off;
            case 5:
                return R.drawable.reward_united_off;
            case 3:
                return R.drawable.reward_delta_off;
            case 6:
                return R.drawable.reward_southwest_off;
            case 2:
                return R.drawable.reward_frontier_off;

            default:
                return R.drawable.field_background_off;
        }
    }
}
