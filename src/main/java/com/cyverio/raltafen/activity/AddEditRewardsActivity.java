/*
 * Lets the user add, edit or remove one airline rewards account, then returns to the caller with
 * result code 1000. setupViews picks add or edit mode from an account id in the intent, builds a
 * row of selectable program tiles and wires up the Save and Remove controls. Each save or remove
 * starts a web-service call, and its outcome comes back as an EventBus event on the main thread.
 * The handlers below finish the activity on success or show an error. A remove also reloads the
 * account list, and if exactly one account remains, that account is saved again as the default
 * before the screen finishes.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.RewardsCreateAccount;
import com.cyverio.raltafen.webservice.RewardsDeleteAccount;
import com.cyverio.raltafen.webservice.RewardsEditAccount;
import com.cyverio.raltafen.webservice.RewardsGetAccounts;
import com.cyverio.raltafen.webservice.request.RewardsCreateAccountRequest;
import com.cyverio.raltafen.webservice.request.RewardsEditAccountRequest;
import com.cyverio.raltafen.webservice.response.RewardsGetAccountsResponse;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.CustomAlertDialog;
import com.cyverio.raltafen.widget.RewardView;
import com.raltafen.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddEditRewardsActivity extends BookingActivity {

    @BindView(R.id.program_select_grid) LinearLayout programSelectGrid;
    @BindView(R.id.account_number_edit) AnnotatedEditText accountNumberEdit;
    @BindView(R.id.make_default_check) SwitchCompat defaultCheck;
    @BindView(R.id.cta_button1) View ctaButton1;
    @BindView(R.id.cta_button2) View ctaButton2;
    @BindView(R.id.cta1_icon) TextView ctaButton1Icon;
    @BindView(R.id.cta2_icon) TextView ctaButton2Icon;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.backText) TextView backText;
    @BindView(R.id.activityTitle) TextView activityTitle;
    @BindView(R.id.actionText) TextView actionText;
    /**
     * Every tile added in setupViews, in display order; the selection listener and populateViews
     * walk this list to keep exactly one tile selected.
     */
    ArrayList<RewardView> rewardViews = new ArrayList<>();
    /**
     * Program id sent with create and edit requests. It starts at 7 to match the first tile, which
     * setupViews marks as selected.
     */
    int selectedRewardProgram = 7;
    /**
     * True when this account is, or will be, the user's only account; in that case the default
     * switch is turned on and locked.
     */
    boolean isRewardDefault;
    /**
     * Holds -1 when the intent carries no id. That matches no stored account, so the screen stays
     * in add mode.
     */
    long rewardAccountId;
    /**
     * Non-null only in edit mode; it decides which request Save sends and whether Remove is shown.
     */
    AirlineReward editingRewardAccount = null;
    /**
     * Set just before finish, so a list-reload event that arrives afterwards is ignored.
     */
    boolean isActivityFinished = false;

    @Override
    protected void setupViews() {
        Utils.setToUseRaltaFenFont(ctaButton1Icon);
        Utils.setToUseRaltaFenFont(ctaButton2Icon);
        backText.setText(getResources().getString(R.string.cancel));
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEditRewardsActivity.super.onBackPressed();
            }
        });
        rewardAccountId = getIntent().getLongExtra("extra_reward_member_id", -1);

        // Edit mode is chosen only when an account with this id is in the cached list. The loop
        // stops at the first match and changes the title.
        for (AirlineReward r : LoginManager.getInstance().getUserRewardAccounts()) {
            if (r.getAccountId() == rewardAccountId) {
                editingRewardAccount = r;
                activityTitle.setText(R.string.edit_rewards);
                break;
            }
        }
        // Example: editing with one stored account, or adding with none stored, gives true,
        // because that single account must be the default. With two stored accounts, the user may
        // toggle the switch.
        if (editingRewardAccount != null)
            isRewardDefault = LoginManager.getInstance().getUserRewardCount() == 1;
        else
            isRewardDefault = LoginManager.getInstance().getUserRewardCount() == 0;
        if (isRewardDefault) {
            defaultCheck.setEnabled(false);
            defaultCheck.setChecked(true);
        }
        addSaveableView(accountNumberEdit);

        // One shared listener clears every tile, selects the tapped one and records its program
        // id, so the highlighted tile and selectedRewardProgram always agree.
        View.OnClickListener rewardSelectClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RewardView view : rewardViews) {
                    view.setSelected(false);
                }
                v.setSelected(true);
                selectedRewardProgram = ((RewardView)v).getRewardId();
            }
        };

        Utils.UI.getScreenWidthDp();

        // Tiles are created in a fixed order, and each one carries the program id that create and
        // edit requests send. Only the first starts selected, which matches the field's initial 7.
        RewardView rewardView = new RewardView(this);
        rewardView.setRewardImageId(R.drawable.reward_aa);
        rewardView.setRewardId(7);
        rewardView.setSelected(true);
        rewardView.setOnClickListener(rewardSelectClicked);
        programSelectGrid.addView(rewardView);
        rewardViews.add(rewardView);

        rewardView = new RewardView(this);
        rewardView.setRewardImageId(R.drawable.reward_delta);
        rewardView.setRewardId(3);
        rewardView.setOnClickListener(rewardSelectClicked);
        programSelectGrid.addView(rewardView);
        rewardViews.add(rewardView);

        rewardView = new RewardView(this);
        rewardView.setRewardImageId(R.drawable.reward_southwest);
        rewardView.setRewardId(6);
        rewardView.setOnClickListener(rewardSelectClicked);
        programSelectGrid.addView(rewardView);
        rewardViews.add(rewardView);

        rewardView = new RewardView(this);
        rewardView.setRewardImageId(R.drawable.reward_united);
        rewardView.setRewardId(5);
        rewardView.setOnClickListener(rewardSelectClicked);
        programSelectGrid.addView(rewardView);
        rewardViews.add(rewardView);

        rewardView = new RewardView(this);
        rewardView.setRewardImageId(R.drawable.reward_frontier);
        rewardView.setRewardId(2);
        rewardView.setOnClickListener(rewardSelectClicked);
        programSelectGrid.addView(rewardView);
        rewardViews.add(rewardView);

        // Must run after all tiles exist, because populateViews selects the tile whose id matches
        // the account being edited.
        if (editingRewardAccount != null) {
            populateViews();
        }

        // Must come after the edit-mode check, since it reads editingRewardAccount to choose the
        // Save action and to hide Remove.
        setupContinueButton();
    }

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_add_edit_rewards;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    /**
     * Copies the edited account into the form: selects its program tile, fills in the number and
     * sets the default switch. If no tile has the account's program id, every tile ends up
     * unselected and selectedRewardProgram keeps its earlier value.
     */
    protected void populateViews() {
        for (RewardView r : rewardViews) {
            if (r.getRewardId() == editingRewardAccount.getRewardId()) {
                r.setSelected(true);
                selectedRewardProgram = r.getRewardId();
            } else {
                r.setSelected(false);
            }
        }
        accountNumberEdit.setMainText(editingRewardAccount.getAccountNumber());
        defaultCheck.setChecked(editingRewardAccount.getIsDefault());
    }

    protected void setupContinueButton() {
        TrackingUtil.trackEvent("clicked_save_new_airline_reward");
        // Save is the toolbar action text. In edit mode it sends an update for the existing id; in
        // add mode it creates a new account.
        actionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editingRewardAccount != null) {
                    TrackingUtil.trackEvent(Log.DEBUG, "clicked_save_airline_reward");
                    updateRewardsAccount();
                } else {
                    createRewardsAccount();
                }
            }
        });
        // In add mode the Remove button is hidden, so the listener below only matters while
        // editing.
        if (editingRewardAccount == null) {
            activityTitle.setText(getResources().getString(R.string.add_rewards));
            ctaButton2.setVisibility(View.GONE);
        }
        ctaButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remove asks for confirmation in a dialog that cannot be cancelled; only the
                // positive button starts the delete call.
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AddEditRewardsActivity.this);
                customAlertDialog.createAlertDialog();
                customAlertDialog.setTitle("");
                customAlertDialog.setMessage(getString(R.string.rewards_delete_msg));
                customAlertDialog.setMessageTextColor(getResources().getColor(R.color.textColorDefault));
                customAlertDialog.setMessageTextSize(getResources().getDimension(R.dimen.text_mediumsmall));
                customAlertDialog.setCancelable(false);
                customAlertDialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel button clicked
                        customAlertDialog.dismiss();

                    }
                });
                customAlertDialog.setPositiveButton(getString(R.string.yes_im_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.dismiss();
                        // Progress stays on until the delete event arrives. The id sent is the one
                        // read from the intent.
                        showProgress(true);
                        TrackingUtil.trackEvent(Log.DEBUG, "clicked_remove_airline_reward");
                        new RewardsDeleteAccount(rewardAccountId).execute();
                    }
                });
                customAlertDialog.show();
            }
        });
    }

    /**
     * Sends the typed number, the selected program and the switch state; the result arrives in
     * onEventRewardsCreateAccount. The number is not checked here.
     */
    protected void createRewardsAccount() {
        showProgress(true);
        RewardsCreateAccountRequest rewardsCreateAccountRequest = new RewardsCreateAccountRequest(
                accountNumberEdit.getMainText(),
                selectedRewardProgram,
                defaultCheck.isChecked());

        new RewardsCreateAccount(rewardsCreateAccountRequest).execute();
    }

    /**
     * Works like create but is keyed by the edited account's id. It is only reached in edit mode,
     * where editingRewardAccount is non-null.
     */
    protected void updateRewardsAccount() {
        showProgress(true);
        RewardsEditAccountRequest rewardsEditAccountRequest = new RewardsEditAccountRequest(
                editingRewardAccount.getAccountId(),
                accountNumberEdit.getMainText(),
                selectedRewardProgram,
                defaultCheck.isChecked()
        );

        new RewardsEditAccount(rewardsEditAccountRequest).execute();
    }

    /**
     * Saves an existing account again with the default flag set to true and nothing else changed.
     * Its result arrives through onEventRewardsEditAccount, which finishes the activity.
     */
    private void makeDefaultReward(AirlineReward ar) {
        showProgress(true);
        RewardsEditAccountRequest request = new RewardsEditAccountRequest(
                ar.getAccountId(),
                ar.getAccountNumber(),
                ar.getRewardId(),
                true
        );
        new RewardsEditAccount(request).execute();
    }

    /**
     * Reloads the user's accounts. Both a successful delete and the retry button on a failed
     * reload lead here.
     */
    protected void getRewardsAccountList(){
        showProgress(true,false);
        new RewardsGetAccounts().execute();
    }


    /**
     * On success the screen closes with result 1000. On failure an error is shown and the form is
     * left as it was, so the user can try again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRewardsCreateAccount(RewardsCreateAccount.RewardsCreateAccountEvent event) {
        if (event.isSuccessful()) {
            showProgress(false);
            isActivityFinished = true;
            setResult(1000);
            TrackingUtil.trackEvent(Log.DEBUG, "new_airline_reward_success");
            finish();
        } else {
            showError(R.string.error_creating_rewards, event.getErrorMessage());
        }
    }

    /**
     * Handles both a Save in edit mode and the automatic promotion to default after a delete, so
     * either path ends here with the same result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRewardsEditAccount(RewardsEditAccount.RewardsEditAccountEvent event) {
        if (event.isSuccessful()) {
            showProgress(false);
            isActivityFinished = true;
            setResult(1000);
            TrackingUtil.trackEvent(Log.DEBUG, "airline_reward_success");
            finish();
        } else {
            showError(R.string.error_updating_rewards, event.getErrorMessage());
        }
    }

    /**
     * A successful delete does not finish right away; the list is reloaded first so the remaining
     * accounts can be stored and checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRewardsDeleteAccount(RewardsDeleteAccount.RewardsDeleteAccountEvent event) {
        if (event.isSuccessful()) {
            getRewardsAccountList();
        } else {
            showError(R.string.error_deleting_rewards, event.getErrorMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRewardsGetAccounts(RewardsGetAccounts.RewardsGetAccountsEvent event) {
        // Ignores replies once the screen has started finishing.
        if (isActivityFinished)
            return;
        if (event.isSuccessful()) {
            showProgress(false);
            RewardsGetAccountsResponse accountsResponse = (RewardsGetAccountsResponse) event.getResponseData();
            ArrayList<AirlineReward> rewardAccounts = accountsResponse.getAirlineRewards();
            // The cached list is replaced before the count check below.
            LoginManager.getInstance().setUserRewardAccounts(rewardAccounts);
            // Example: with two accounts and one removed, one remains, so it is saved again as the
            // default and the edit event finishes the screen. With zero or several left, the
            // screen closes here.
            if (LoginManager.getInstance().getUserRewardCount() == 1) {
                makeDefaultReward(rewardAccounts.get(0));
            } else {
                showProgress(false);
                isActivityFinished = true;
                setResult(1000);
                TrackingUtil.trackEvent(Log.DEBUG, "removed_airline_reward_success");
                finish();
            }

        } else {
            // On failure the user gets a retry that repeats the same list request.
            showError(R.string.error_getting_rewards, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRewardsAccountList();
                }
            });
        }
    }
}
