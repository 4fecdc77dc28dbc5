/*
 * Shows the signed-in member's saved locations in a list and lets the member add or edit one.
 * Setup starts a MemberGetLocations request, and its completion event arrives on the main thread
 * and hides progress. On success the list is filled from the locations held by LoginManager, not
 * from the event. Tapping a row or the continue button opens AddEditLocationActivity with request
 * code 200, and a result code of 1000 from it triggers a fresh fetch. On failure, an error with a
 * retry action calls the same fetch again.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.util.Log;

import butterknife.BindView;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.cyverio.raltafen.util.AddressUtil;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.MemberGetLocations;
import com.raltafen.list.ArrayListAdapter;
import com.raltafen.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteLocationsActivity extends BookingActivity
{
    @BindView(R.id.add_favorite_button)
    View addFavoriteButton;

    @BindView(R.id.favorites_list)
    ListView favoritesList;

    @BindView(R.id.add_favorite_icon)
    TextView addFavoriteIcon;

    @BindView(R.id.no_favorite_address)
    TextView noFavoriteAddress;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_favorite_locations;
    }

    @Override
    protected boolean showContinueButton()
    {
        return true;
    }

    @Override
    protected boolean useScrollingContainer()
    {
        return false;
    }

    @Override
    protected void setupViews()
    {
        Utils.setToUseRaltaFenFont(addFavoriteIcon);

        setupContinueButton();
        getLocations();
    }

    /**
     * Builds a new adapter on every call, so a reload replaces all rows. With an empty list the
     * placeholder text is shown and the adapter is set to null, which empties the list view.
     */
    protected void populateLocations() {
        if (LoginManager.getInstance().getUserLocations().size() > 0) {
            noFavoriteAddress.setVisibility(View.GONE);

            // Each row shows a name from AddressUtil, then the first address line with the
            // building or room appended after a space when it is non-null, then the second address
            // line. For example, a first line of "Main St" with room "4B" shows "Main St 4B".
            ArrayListAdapter locationsAdapter = new ArrayListAdapter<MemberLocation>(this, R.layout.list_item_favorite, LoginManager.getInstance().getUserLocations()) {
                @Override
                protected void populateView(int position, MemberLocation memberLocation, View view) {

                    TextView favoriteIcon = view.findViewById(R.id.favorite_icon);
                    Utils.setToUseRaltaFenFont(favoriteIcon);
                    // The text is set after the font is applied, so the character renders in that
                    // font. The forward icon keeps its layout text and only gets the font.
                    favoriteIcon.setText("~");

                    TextView forwardIcon = view.findViewById(R.id.forward_icon);
                    Utils.setToUseRaltaFenFont(forwardIcon);

                    TextView favoriteName = view.findViewById(R.id.favorite_name);
                    TextView addressLine1 = view.findViewById(R.id.address_line1);
                    TextView addressLine2 = view.findViewById(R.id.address_line2);

                    favoriteName.setText(AddressUtil.getDisplayStreetandNumberBasedOnCountry(memberLocation));

                    if (memberLocation.getAddress().getBldgRoom() != null) {
                        addressLine1.setText(memberLocation.getAddress().getFirstAddressLine() + " " + memberLocation.getAddress().getBldgRoom());
                    } else {
                        addressLine1.setText(memberLocation.getAddress().getFirstAddressLine());
                    }

                    addressLine2.setText(memberLocation.getAddress().getSecondAddressLine());
                }
            };

            favoritesList.setAdapter(locationsAdapter);
            // The listener reads the item from the adapter built in this same call, so position i
            // maps to the row just tapped. Only the location ID is passed to the editor.
            favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(FavoriteLocationsActivity.this, AddEditLocationActivity.class);
                    intent.putExtra("extra_location_id",((MemberLocation)(locationsAdapter.getItem(i))).getLocationID());

                    TrackingUtil.trackEvent(Log.DEBUG, "clicked_edit_favorite_location");

                    startActivityForResult(intent, 200);
                }
            });

        } else {

            noFavoriteAddress.setVisibility(View.VISIBLE);
            favoritesList.setAdapter(null);
        }
    }

    /**
     * Each call shows progress and issues a new request. The result comes back as an event handled
     * by onEventMemberGetLocations, which clears the progress.
     */
    protected void getLocations()
    {
        showProgress(true, false);

        new MemberGetLocations().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The edit and add paths both use request code 200. Any other result code leaves the
        // current list as it is, and every result still passes through to the superclass.
        if(requestCode == 200)
        {
            if(resultCode ==1000)
            {
                getLocations();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Delivered on the main thread, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemberGetLocations(MemberGetLocations.MemberGetLocationsEvent event)
    {
        showProgress(false);

        if(event.isSuccessful())
        {
            populateLocations();
        }
        else
        {
            showError(R.string.error_getting_locations, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    getLocations();
                }
            });
        }
    }

    /**
     * Turns the continue button into an add-location action. The editor is started with the
     * no-history flag and the same request code 200, so its result goes through the same
     * onActivityResult check.
     */
    protected void setupContinueButton()
    {
        setContinueButton(R.string.add_new_favorite_location, 0);
        setContinueClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TrackingUtil.trackEvent("clicked_add_favorite_location");
                Intent intent = new Intent(FavoriteLocationsActivity.this, AddEditLocationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivityForResult(intent, 200);
            }
        });
    }
}
