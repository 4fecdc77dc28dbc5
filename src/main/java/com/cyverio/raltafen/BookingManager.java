package com.cyverio.raltafen;

import com.cyverio.raltafen.event.GetAsapStatusEvent;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.vtod.Airport;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.task.AbandonAsapTask;
import com.cyverio.raltafen.task.GetAsapStatusTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class BookingManager implements GetAsapStatusTask.AsapStatusListener {
    private static BookingManager ourInstance = new BookingManager();

    private Booking bookingContext;
    private Booking editingContext;

    private Reservation editingReservation;

    private ArrayList<Airport> servicedAirports;
    private ArrayList<Airport> nearestAirports;

    private UpcomingTrip upcomingTrip;
    private UpcomingTrip selectedTrip;

    private String asapRefId; // Hold ref id for cancel ASAP request when leaving context
    private Timer pollingTimer;
    private TimerTask pollTask;
    private int pollRetryCount;

    GetAsapStatusTask getAsapStatusTask;

    public static BookingManager getInstance() {
        return ourInstance;
    }

    public BookingManager() {
        bookingContext = new Booking();
        servicedAirports = new ArrayList<>();
        nearestAirports = new ArrayList<>();
    }

    public void resetBookingContext() {
        // Reset the booking context object
        bookingContext = new Booking();

        // For editing context - the editing reservation is kept, only the context is cleared.
        if (editingContext != null) {
            editingContext = null;
        }

        upcomingTrip = null;
    }

    public Booking getBookingContext() {
        return bookingContext;
    }

    public Booking getEditingContext() {
        return editingContext;
    }

    public void setEditingContext(Booking editingContext) {
        this.editingContext = editingContext;
    }

    public Reservation getEditingReservation() {
        return editingReservation;
    }

    public void setEditingReservation(Reservation editingReservation) {
        this.editingReservation = editingReservation;
    }

    public ArrayList<Airport> getServicedAirports() {
        return servicedAirports;
    }

    public void setServicedAirports(ArrayList<Airport> servicedAirports) {
        this.servicedAirports = servicedAirports;
    }

    public ArrayList<Airport> getNearestAirports() {
        return nearestAirports;
    }

    public void setNearestAirports(ArrayList<Airport> nearestAirports) {
        this.nearestAirports = nearestAirports;
    }

    public UpcomingTrip getUpcomingTrip() {
        return upcomingTrip;
    }

    public void setUpcomingTrip(UpcomingTrip upcomingTrip) {
        this.upcomingTrip = upcomingTrip;
    }

    public UpcomingTrip getSelectedTrip() {
        return selectedTrip;
    }

    public void setSelectedTrip(UpcomingTrip selectedTrip) {
        this.selectedTrip = selectedTrip;
    }

    /**
     * Starts the get ASAP status task
     * @param refId The reference ID of the trip.
     * @param isSecondLeg Whether this polling is for the second leg or not.
     */
    public void startAsapStatusPolling(String refId, final boolean isSecondLeg) {
        asapRefId = refId;

        if (pollingTimer != null) {
            pollingTimer.cancel();
        }

        pollRetryCount = 0;
        getAsapStatusTask = new GetAsapStatusTask(refId, this, isSecondLeg);
        getAsapStatusTask.execute(new HashMap[0]);
    }

    /**
     * Cancels all pending ASAP tasks including stopping the polling and sending
     * a call to the server to abandon the status of the ASAP trip.
     *
     * @param abandon Whether to abandon the ASAP request, false to leave it active with the server
     */
    public void cancelAsapStatusPolling(boolean abandon) {
        // Stop the current get ASAP status task if we have one
        if (getAsapStatusTask != null) {
            getAsapStatusTask.cancel(true);
        }

        // Cancel the timer and timer task
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }

        // If we still have an ASAP ref id, then we need to abandon the trip
        if (asapRefId != null) {
            // Abandon this ASAP request
            if (abandon) {
                new AbandonAsapTask(asapRefId).execute(new HashMap[0]);
            }

            asapRefId = null;
        }
    }

    @Override
    public void onStatusUpdate(String status, final boolean isSecondLeg) {
        // 0 = still pending, 1 = denied, 2 = approved with new time, 3 = approved, -1 = unexpected
        int approvalStatus = 0;

        if (status == null) {
            cancelAsapStatusPolling(false);
            return;
        }

        // Determine the trip approval status
        switch (status) {
            case "OriginalPickupTimeApproved":
                approvalStatus = 3;
                break;
            case "NewPickupTimeApproved":
                approvalStatus = 2;
                break;
            case "PickupDenied":
                approvalStatus = 1;
                break;
            case "Unknown":
                break;
            default:
                approvalStatus = -1;
        }

        // The status is not known yet, keep polling
        if (approvalStatus == 0) {
            // We try to poll 24 more times (2 mins)
            if (pollRetryCount < 24) {
                if (pollingTimer != null) {
                    pollingTimer.cancel();
                }
                pollingTimer = new Timer();
                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (asapRefId != null) {
                            getAsapStatusTask = new GetAsapStatusTask(asapRefId, BookingManager.this, isSecondLeg);
                            getAsapStatusTask.execute(new HashMap[0]);
                        }
                    }
                };

                pollingTimer.schedule(pollTask, 5000); // Try again in 5 seconds
            }
            else {
                cancelAsapStatusPolling(true);

                // Polling gave up, send a timeout message back.
                EventBus.getDefault().post(new GetAsapStatusEvent(null, "Timeout", null, false, isSecondLeg));
            }

            pollRetryCount++;
        }
    }


}
