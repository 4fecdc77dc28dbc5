/*
 * Provides a shared screen shell for activities: it inflates one base layout, puts the subclass's
 * content into either a scrolling or a fixed container, and switches between content, progress and
 * error panels with cross-fades. A right-side drawer menu with about and terms links is wired
 * through an ActionBarDrawerToggle. The home button closes the drawer, opens it, or acts as back,
 * depending on drawer state, lock mode and whether loading is shown. The volatile flags
 * progressShown and errorShown record which panel is up, so showError, hideError and showProgress
 * know which view to fade out. Subclasses supply the menu setup, the profile refresh and the
 * content layout, and may override the loading text, loader image and container choices.
 */
package com.raltafen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.raltafen.R;
import com.raltafen.list.ArrayListAdapter;
import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.util.Utils;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public abstract class BaseContainerActivity extends BaseActivity {

    /**
     * Filled in when ButterKnife binds the activity; MenuListAdapter uses it as the background of
     * unselected rows.
     */
    @BindColor(android.R.color.transparent)
    int colorTransparent;

    /**
     * Holds the animation started by showProgress(true) so that showProgress(false) can stop it;
     * it stays null until progress is first shown.
     */
    protected AnimationDrawable loadingAnimation;
    /**
     * True while the error panel is visible; showProgress reads it to pick the panel to fade out,
     * and both hideError and showProgress reset it.
     */
    protected volatile boolean errorShown;

    /**
     * Set by showProgress; showError reads it to fade from the progress panel instead of content,
     * and onOptionsItemSelected will not open the drawer while it is true.
     */
    volatile boolean progressShown;

    View contentContainer;
    View continueButton;
    View continueButton2;
    View progressContainer;
    View errorContainer;

    TextView loadingText;
    TextView errorText;
    TextView errorDetailsText;
    protected ImageView loadingImage;
    Button okButton;

    TextView continueButtonText;
    TextView continueButtonIcon;
    TextView continueButton2Text;
    TextView continueButton2Icon;

    protected TextView userName;
    DrawerLayout drawerLayout;
    View drawerPanel;
    protected ListView menuItemList;
    protected View footer;
    View aboutUs;
    View termsOfService;
    protected TextView versionText;

    ActionBarDrawerToggle drawerToggle;

    /**
     * Called on every resume, not only the first, so changes made on other screens show up on
     * return.
     */
    protected abstract void refreshProfileView();
    /**
     * Called once from setupLayout, and only when useDrawerMenu() returns true, after the drawer
     * views have been looked up.
     */
    protected abstract void setupMenu();

    /**
     * Returning false locks the drawer closed in setupLayout, and setMenuDrawerEnabled(true) then
     * leaves it locked.
     */
    protected boolean useDrawerMenu() {
        return true;
    }

    /**
     * If TRUE, {@link #getLayoutContentId()} is inflated into {@link R.id#base_container_scrolling}
     * and {@link R.id#base_container} is hidden.
     * <br/>
     * If FALSE, {@link #getLayoutContentId()} is inflated into {@link R.id#base_container}
     * and {@link R.id#scroll_container} is hidden.
     */
    protected boolean useScrollingContainer() {
        return true;
    }

    /**
     * When false, setupLayout hides the continue button, and the progress and error transitions
     * skip fading it in or out.
     */
    protected boolean showContinueButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshProfileView();
    }

    @Override
    protected void setupLayout() {

        // Setting the content view replaces any earlier views, so every view field below is looked
        // up again after this call.
        setContentView(R.layout.activity_base);

        // Clear any dialog reference kept from the previous layout
        Utils.UI.setCurrentDialog(null);

        View scrollContainer = findViewById(R.id.scroll_container);
        LinearLayout baseContainer = findViewById(R.id.base_container);
        // Content goes into exactly one of the two containers, and the other is set to GONE so it
        // takes no space; scrollContainer is null-checked only in the fixed branch.
        if (useScrollingContainer()) {
            LinearLayout baseContainerScrolling = findViewById(R.id.base_container_scrolling);
            baseContainer.setVisibility(View.GONE);
            getLayoutInflater().inflate(getLayoutContentId(), baseContainerScrolling);
        } else {
            if (scrollContainer != null) {
                scrollContainer.setVisibility(View.GONE);
            }
            getLayoutInflater().inflate(getLayoutContentId(), baseContainer);
        }
        // Binding runs after the content is inflated; any failure is printed and ignored, which
        // leaves colorTransparent at its default of 0.
        try {
            ButterKnife.bind(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        continueButton = findViewById(R.id.continue_button);
        continueButton2 = findViewById(R.id.continue_button_2);

        progressContainer = findViewById(R.id.progress_container);
        errorContainer = findViewById(R.id.error_container);
        contentContainer = findViewById(R.id.content_container);

        loadingText = findViewById(R.id.loading_text);
        loadingImage = findViewById(R.id.loading_image);
        errorText = findViewById(R.id.error_text);
        errorDetailsText = findViewById(R.id.error_details_text);
        okButton = findViewById(R.id.ok_button);
        continueButtonText = findViewById(R.id.continue_button_text);
        continueButtonIcon = findViewById(R.id.continue_button_icon);
        continueButton2Text = findViewById(R.id.continue_button_2_text);
        continueButton2Icon = findViewById(R.id.continue_button_2_icon);
        drawerLayout = findViewById(R.id.root_view);
        drawerPanel = findViewById(R.id.drawer_panel);
        userName = findViewById(R.id.user_name);
        menuItemList = findViewById(R.id.menu_list);

        footer = findViewById(R.id.footer);
        aboutUs = findViewById(R.id.about_us);
        termsOfService = findViewById(R.id.terms_of_service);

        versionText = findViewById(R.id.version);

        // loadingText and versionText are used without null checks, so the base layout must
        // contain both. The version line joins name and code with a space; for example, name "1.2"
        // and code 12 give "1.2 12".
        loadingText.setText(getLoadingTextId());
        versionText.setText(Utils.getAppVersionName() + " " + Utils.getAppVersionCode());

        drawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                R.string.menu_open,  /* "open drawer" description */
                R.string.menu_close  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // creates call to onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // creates call to onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawer, float slideOffset) {
                super.onDrawerSlide(drawer, slideOffset);

                if(fadeActionBarShadow()) {
                    // Elevation grows linearly with the slide, from 0 when closed to 10 when fully
                    // open; a slideOffset of 0.5 gives 5.
                    getSupportActionBar().setElevation(10f * slideOffset);
                }
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);

        // This only hides the button; showContinueButton(boolean) can show it again later.
        if(!showContinueButton()) {
            continueButton.setVisibility(View.GONE);
        }

        // Locking closed and turning off the indicator stops the drawer from opening by swipe or
        // from the action bar.
        if (!useDrawerMenu()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(false);
        }

        else {

            // The menu is set up before the footer links get their listeners. Each link logs a
            // tracking event and then opens WebViewActivity with its URL under "extra_url".
            setupMenu();

            aboutUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackingUtil.trackEvent("about_us_link_clicked_menu_", null);
                    Intent intent = new Intent(BaseContainerActivity.this, WebViewActivity.class);
                    intent.putExtra("extra_url", WebViewActivity.ABOUT_URL);
                    startActivity(intent);
                }
            });

            termsOfService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackingUtil.trackEvent("terms_of_services_link_clicked", null);
                    Intent intent = new Intent(BaseContainerActivity.this, WebViewActivity.class);
                    intent.putExtra("extra_url", WebViewActivity.TERMS_URL);
                    startActivity(intent);
                }
            });
        }

        // Both continue icon views get the same font call that MenuListAdapter makes for each row
        // icon.
        Utils.setToUseRaltaFenFont(continueButtonIcon);
        Utils.setToUseRaltaFenFont(continueButton2Icon);

        // Runs last, after every view field and the drawer toggle are ready.
        setupViews();
    }

    /**
     * The DrawerLayout is the root of the base layout.
     */
    public ViewGroup getRootView() {
        return drawerLayout;
    }

    public void closeMenuDrawer() {
        drawerLayout.closeDrawer(drawerPanel);
    }

    public void setContinueButton(int textId, int typeId) {
        setContinueButton(getString(textId), typeId);
    }

    public void setContinueButton(String label, int typeId) {
        continueButtonText.setText(label);
        // The background comes from typeId through getContinueButtonBackground, so callers pass 1
        // to 4 or any other value for the default.
        continueButton.setBackgroundResource(getContinueButtonBackground(typeId));
    }

    public void setContinueClickListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }

    public void showContinueButton(boolean showContinueButton) {
        continueButton.setVisibility(showContinueButton ? View.VISIBLE : View.GONE);
    }

    public void setContinueButtonEnabled(boolean enabled) {
        continueButton.setEnabled(enabled);
    }

    /**
     * Maps 1 to general, 2 to finish, 3 to warning and 4 to disabled; any other value, including 0
     * or a negative, gives the default drawable. For example, typeId 2 returns
     * continue_button_finish.
     */
    private int getContinueButtonBackground(int typeId){
        switch (typeId){
            case 1: {
                return R.drawable.continue_button_general;
            }
            case 2: {
                return R.drawable.continue_button_finish;
            }
            case 3: {
                return R.drawable.continue_button_warning;
            }
            case 4: {
                return R.drawable.continue_button_disabled;
            }
            default: {
                return R.drawable.continue_button;
            }
        }

    }

    /**
     * Returns 0 until the button has been laid out.
     */
    public int getContinueButtonHeight() {
        return continueButton.getHeight();
    }

    public void setMenuDrawerEnabled(boolean enabled) {

        // Re-fetches the drawer if it hasn't been assigned yet; drawerToggle is used without such
        // a check, so setupLayout must already have created it.
        if (drawerLayout == null) {
            drawerLayout = findViewById(R.id.root_view);
        }

        // Enabling does nothing when useDrawerMenu() is false, so screens without a drawer stay
        // locked, while disabling always locks.
        if(enabled) {
            if (useDrawerMenu()) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
        }
        else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * The default OK button only hides the error and returns to the content panel.
     */
    public void showError(final int messageId, String details) {

        showError(messageId, details, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
            }
        });
    }

    public void showError(final int messageId, final String details, final int okId, View.OnClickListener okOnClickListener) {

        // The drawer is unlocked even if showProgress had locked it, and the continue button stays
        // disabled until hideError or showProgress(false) runs.
        errorShown = true;
        setMenuDrawerEnabled(true);
        continueButton.setEnabled(false);

        errorText.setText(messageId);
        errorDetailsText.setText(details);
        // Web URLs and phone numbers in the details text become tappable links.
        Linkify.addLinks(errorDetailsText, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        // A null listener hides the OK button; the listener is replaced only when a non-null one
        // is given.
        okButton.setVisibility(okOnClickListener != null ? View.VISIBLE : View.GONE);
        okButton.setText(okId);

        if (okOnClickListener != null) {
            okButton.setOnClickListener(okOnClickListener);
        }

        // Fades out whichever panel is visible: the progress panel if loading was shown, clearing
        // that flag, or otherwise the content.
        if(progressShown) {
            Utils.Animation.crossFade(progressContainer, errorContainer, Utils.Animation.getMediumAnimationDuration());
            progressShown = false;
        }
        else {
            Utils.Animation.crossFade(contentContainer, errorContainer, Utils.Animation.getMediumAnimationDuration());
        }
    }

    /**
     * The OK button logs a tracking event and restarts the app instead of dismissing the error.
     */
    protected void showCriticalError() {
        showError(R.string.error_general, null, R.string.ok,
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackingUtil.trackEvent("critical_error_notify_developer", null);
                    restartApp();
                }
            });
    }

    /**
     * Undoes showError: it re-enables the continue button, cross-fades back to the content, and
     * fades the continue button in on screens that use it.
     */
    public void hideError() {
        continueButton.setEnabled(true);

        Utils.Animation.crossFade(errorContainer, contentContainer, Utils.Animation.getMediumAnimationDuration());

        if(showContinueButton()) {
            Utils.Animation.fadeIn(continueButton, Utils.Animation.getMediumAnimationDuration());
        }

        errorShown = false;
    }

    /**
     * Each shorter overload fills in the defaults: animated, and the text from getLoadingTextId().
     */
    public void showProgress(boolean showProgress) {
        showProgress(showProgress, true, getLoadingTextId());
    }

    public void showProgress(boolean showProgress, int textId) {
        showProgress(showProgress, true, textId);
    }

    public void showProgress(boolean showProgress, boolean animate) {
        showProgress(showProgress, animate, getLoadingTextId());
    }

    public void showProgress(boolean showProgress, boolean animate, int textId) {

        // The flag is set before any view work, so the drawer lock check in onOptionsItemSelected
        // sees the new state at once.
        progressShown = showProgress;
        if (showProgress) {

            // The background is set on each show so that a subclass's getLoadingImageId() applies;
            // the cast requires that drawable to be an AnimationDrawable.
            loadingImage.setBackgroundResource(getLoadingImageId());

            loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

            if (loadingAnimation != null) {
                loadingAnimation.start();
            }

            // While loading, the drawer is locked and the continue button is disabled; the hide
            // branch turns both back on.
            setMenuDrawerEnabled(false);
            continueButton.setEnabled(false);

            ((TextView)progressContainer.findViewById(R.id.loading_text)).setText(textId);

            // Fades out the error panel if one was up, otherwise the content; when animate is
            // false the duration is 0, so the swap is instant. errorShown is then cleared because
            // the error panel is now hidden.
            Utils.Animation.crossFade(errorShown ? errorContainer : contentContainer, progressContainer, animate ? Utils.Animation.getMediumAnimationDuration() : 0);

            if(showContinueButton()) {
                Utils.Animation.fadeOut(continueButton, animate ? Utils.Animation.getMediumAnimationDuration() : 0);
            }

            errorShown = false;
        } else {

            // Stops the loader if one was started, then always returns to the content panel.
            if(loadingAnimation != null) {
                loadingAnimation.stop();
            }

            setMenuDrawerEnabled(true);
            continueButton.setEnabled(true);
            Utils.Animation.crossFade(progressContainer, contentContainer, animate ? Utils.Animation.getMediumAnimationDuration() : 0);

            if(showContinueButton()) {
                Utils.Animation.fadeIn(continueButton, animate ? Utils.Animation.getMediumAnimationDuration() : 0);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Slide menu toggle button
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {

            // Closes the drawer if it is open. Otherwise it opens the drawer only when not loading
            // and unlocked. In every other case it acts as back; for example, while progress is
            // shown, tapping home calls onBackPressed. All three paths consume the event.
            if(drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
            else if(!progressShown && drawerLayout.getDrawerLockMode(Gravity.RIGHT) == DrawerLayout.LOCK_MODE_UNLOCKED) {

                TrackingUtil.trackEvent("menu_icon_clicked", null);

                drawerLayout.openDrawer(Gravity.RIGHT);
            }
            else {
               onBackPressed();
            }

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Any extending activities can override this value to specify a custom loading message.
     *
     */
    protected int getLoadingTextId() {
        return R.string.loading;
    }

    /**
     * Any extending activities can override this value to specify a custom loading image.
     *
     */
    protected int getLoadingImageId() {
        return R.drawable.loader_anim;
    }

    /**
     * If true, on each nav drawer slide, the elevation of the actionBar follows the slide offset.
     *
     */
    public boolean fadeActionBarShadow(){
        return false;
    }

    /**
     * Holds the data for one drawer row. The three-argument constructor makes an unselected row
     * with no divider, and the four-argument one leaves divider false.
     */
    public class NavItem {

        int titleId;
        boolean divider;
        boolean isSelected;
        AdapterView.OnItemClickListener clickListener;
        String icon;

        public NavItem(int titleId, String icon, AdapterView.OnItemClickListener clickListener) {
            this(titleId, icon, false, false, clickListener);
        }

        public NavItem(int titleId, String icon, boolean isSelected, AdapterView.OnItemClickListener clickListener) {

            this.titleId = titleId;
            this.icon = icon;
            this.isSelected = isSelected;
            this.clickListener = clickListener;
        }

        public NavItem(int titleId, String icon, boolean isSelected, boolean divider, AdapterView.OnItemClickListener clickListener) {

            this.titleId = titleId;
            this.icon = icon;
            this.isSelected = isSelected;
            this.clickListener = clickListener;
            this.divider = divider;
        }

        /**
         * Gives the row's click listener to whatever handles clicks on the menu list.
         */
        public AdapterView.OnItemClickListener getClickListener(){
            return clickListener;
        }
    }

    /**
     * An inner, non-static class, so it reads colorTransparent and getMenuItemSelectionColor()
     * from the enclosing activity.
     */
    public class MenuListAdapter extends ArrayListAdapter<NavItem> {

        public MenuListAdapter(Context context, ArrayList<NavItem> menuItems) {

            super(context, R.layout.menu_item, menuItems);
        }

        @Override
        protected void populateView(int position, NavItem navItem, View view) {

            TextView menuText = view.findViewById(R.id.text);
            TextView menuIcon = view.findViewById(R.id.icon);

            // Each branch sets the background explicitly: selected rows get the selection color,
            // and all others get transparent.
            if(navItem.isSelected) {
                view.setBackgroundColor(getMenuItemSelectionColor());
            }
            else {
                view.setBackgroundColor(colorTransparent);
            }

            View divider = view.findViewById(R.id.divider);

            // INVISIBLE rather than GONE keeps the divider's space, so rows with and without a
            // divider have the same layout.
            if(navItem.divider) {
                divider.setVisibility(View.VISIBLE);
            }
            else {
                divider.setVisibility(View.INVISIBLE);
            }

            Utils.setToUseRaltaFenFont(menuIcon);

            // The title is a string resource, while the icon is set as raw text in the font
            // applied above.
            menuText.setText(navItem.titleId);
            menuIcon.setText(navItem.icon);
        }
    }
}
