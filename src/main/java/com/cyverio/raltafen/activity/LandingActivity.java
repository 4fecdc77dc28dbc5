/*
 * Shows a swipeable pager of slide layouts with a row of dot indicators, plus buttons that open
 * the login and registration screens. setupViews() fills the layout list according to
 * AppVarianceUtil.isDoorToGate(), attaches LandingSliderAdapter, which inflates slides from that
 * list, and registers a page listener. Each page selection calls addBottomDots(), which rebuilds
 * the dots, highlights the current one and sets the header logo's visibility. The overridden flags
 * configure how the BookingActivity base class hosts this screen.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.util.AppVarianceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LandingActivity extends BookingActivity {
    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_landing;
    }
    @Override
    protected boolean showContinueButton() {
        return false;
    }
    @Override
    protected boolean useDrawerMenu() {
        return false;
    }
    @Override
    protected boolean registerForEvents() {
        return false;
    }
    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @BindView(R.id.sign_in_button)
    Button signInButton;
    @BindView(R.id.join_now_button)
    Button joinNowButton;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.layoutDots)
    LinearLayout dotsLayout;
    @BindView(R.id.header_logo)
    ImageView headerLogoImg;

    /**
     * One indicator per slide, recreated on every addBottomDots() call. Index i matches pager
     * position i.
     */
    private TextView[] dots;
    /**
     * Layout resource IDs in page order. The adapter reads both the count and the content from
     * this list, so it must be filled before the adapter is set.
     */
    private List<Integer> layouts;
    private LandingSliderAdapter landingSliderAdapter;

    @Override
    protected void setupViews() {
        // Logs a sign-in click event with the landing page as user mode, then opens LoginActivity
        // on top of this screen.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                try {
                    bundle.putString("user_mode", "Landing Page");
                } catch (Exception e) {

                }
                TrackingUtil.trackEvent("sign_in_button_clicked", bundle);
                Intent intent = new Intent(LandingActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        joinNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject eventAttributes = new JSONObject();
                try {
                    eventAttributes.put("Origin", "Landing Page");
                }catch (Exception e){

                }
                Intent intent = new Intent(LandingActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        // The door-to-gate variant gets only the first slide and a hidden dot row. Every other
        // variant gets four slides, so the page count is 1 or 4.
        layouts = new ArrayList<>();
        layouts.add(R.layout.view_landing_slide1);
        if (!AppVarianceUtil.isDoorToGate()) {
            layouts.add(R.layout.view_landing_slide2);
            layouts.add(R.layout.view_landing_slide3);
            layouts.add(R.layout.view_landing_slide4);
        } else {
            dotsLayout.setVisibility(View.GONE);
        }

        landingSliderAdapter = new LandingSliderAdapter();
        viewPager.setAdapter(landingSliderAdapter);
        // The listener is an instance field initialised at construction, so it already exists here
        // even though it is declared further down.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Draws the dots and logo for page 0 directly, because otherwise only a page selection
        // triggers this.
        addBottomDots(0);
    }

    /**
     * Rebuilds all dots instead of recolouring the old ones. It clears the row, adds one bullet
     * per slide in the first inactive colour, then gives the currentPage dot the first active
     * colour. Only index 0 of each colour array is read.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.size()];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(36);
            dots[i].setTextColor(colorsInactive[0]);
            dotsLayout.addView(dots[i]);
        }

        // In the door-to-gate variant the logo is always visible. Otherwise it is hidden on the
        // first slide and shown on the rest. With four slides, selecting position 2 makes dot 2
        // active and shows the logo, while returning to 0 hides it.
        if (AppVarianceUtil.isDoorToGate()) {
            headerLogoImg.setVisibility(View.VISIBLE);

            if (dots.length > 0) {
                dots[currentPage].setTextColor(colorsActive[0]);
            }
        } else {
            if (dots.length > 0) {
                dots[currentPage].setTextColor(colorsActive[0]);
                // This VISIBLE is overruled by the currentPage check just below, which sets the
                // final state.
                headerLogoImg.setVisibility(View.VISIBLE);
            }

            if (currentPage == 0) {
                headerLogoImg.setVisibility(View.INVISIBLE);
            } else {
                headerLogoImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only page selection is acted on; scroll offsets and scroll-state changes are ignored.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Serves one inflated view per position from layouts. The view itself is the page key, which
     * is why isViewFromObject compares by identity.
     */
    public class LandingSliderAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added explicitly, so the page view is
            // returned rather than the container.
            View view = layoutInflater.inflate(layouts.get(position), container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the page the pager discards. A later visit to that position inflates it
            // again from layouts.
            container.removeView(view);
        }
    }
}
