package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.bookingcontext.BookingFlight;
import com.cyverio.raltafen.model.bookingcontext.BookingPassenger;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.webservice.GetTrips;
import com.cyverio.raltafen.webservice.GroundAvail;
import com.cyverio.raltafen.webservice.GroundBook;
import com.raltafen.util.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Trips booked quickly for the tests of what follows a booking (My Trips, trip details, changes, cancel, rebook,
 * rating): through the app's own calls rather than its screens (BookingFixtures books through the screens), with
 * GroundAvail and GroundBook sent for the booking context as the home, service list and flight details screens leave
 * it: from Union Square to SFO for United 990 tomorrow at 15:40, the service's first pickup time, paid by card.
 * {@code memberWithTrip(SEDAN)} signs a new member in and books; {@link #runTo} runs the trip's progress on.
 */
public final class TripFixtures {

    /** The private ExecuCar sedan; its chauffeur's phone is shown to the rider once the trip is dispatched. */
    public static final String SEDAN = "P03";
    /** The shared ride van; the rider reaches its driver by message. */
    public static final String VAN = "VSS";
    /** The special instructions a trip is booked with unless a test says otherwise. */
    public static final String INSTRUCTIONS = "Lobby entrance";

    private TripFixtures() {
    }

    /** A new member signed in as the app does at launch (stored credentials), with a trip of the service booked. */
    public static UpcomingTrip memberWithTrip(String serviceCode) {
        return memberWithTrip(serviceCode, INSTRUCTIONS);
    }

    /** As memberWithTrip(serviceCode), the trip booked with these special instructions (null: none). */
    public static UpcomingTrip memberWithTrip(String serviceCode, String instructions) {
        AppFlow.createMember("Secret123");
        LoginManager.getInstance().login(false, false);
        assertTrue(LoginManager.getInstance().isUserLoggedIn());
        return bookTrip(serviceCode, instructions);
    }

    /**
     * Books a trip of the service (by code) for the signed-in member and returns it as My Trips lists it; the
     * booking context is left as booked, with the service chosen.
     */
    public static UpcomingTrip bookTrip(String serviceCode) {
        return bookTrip(serviceCode, INSTRUCTIONS);
    }

    /** As bookTrip(serviceCode), with these special instructions (null: none). */
    public static UpcomingTrip bookTrip(String serviceCode, String instructions) {
        GroundAvail avail = new GroundAvail(booking(null).getItinerary().toGroundAvailRequest(), false);
        AppFlow.succeed(avail);
        AvailableService chosen = null;
        for (AvailableService service : avail.getGsonResponseData().getAvailableServices())
            if (service.getServiceCode().equals(serviceCode))
                chosen = service;
        Booking booking = booking(chosen);
        booking.getPassenger().setSpecialInstructions(instructions);
        GroundBook book = new GroundBook(booking.toGroundBookRequest(), false);
        AppFlow.succeed(book);
        String confirmation = book.getGsonResponseData().getReservations().get(0).getConfirmation().getId();
        return trip(confirmation);
    }

    /** The member's trip with the confirmation number, as GetTrips lists it now. */
    public static UpcomingTrip trip(String confirmation) {
        GetTrips trips = new GetTrips(false);
        AppFlow.succeed(trips);
        for (UpcomingTrip trip : trips.getGsonResponseData())
            if (confirmation.equals(trip.getConfirmationNumber()))
                return trip;
        fail("trip " + confirmation + " not listed");
        return null;
    }

    /**
     * Runs the trip on to the status ("a2" dispatched, "B" on board, "C" completed) through the replacement server's
     * clock, rather than waiting for it, and returns it as My Trips lists it then.
     */
    public static UpcomingTrip runTo(UpcomingTrip trip, String status) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(Utils.getString(R.string.server_url_vtod).replace("/vtod/", "/clock/")
                    + trip.getConfirmationNumber() + "/" + status).openConnection();
            http.setRequestMethod("POST");
            assertEquals(200, http.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        UpcomingTrip now = trip(trip.getConfirmationNumber());
        assertEquals(status, now.getStatusCode());
        return now;
    }

    /**
     * The booking context as the home, service list and flight details screens leave it for the service (null: before
     * the service list), with the signed-in member as passenger and special instructions.
     */
    public static Booking booking(AvailableService service) {
        BookingManager.getInstance().resetBookingContext();
        Booking booking = BookingManager.getInstance().getBookingContext();
        BookingAddress unionSquare = new BookingAddress();
        unionSquare.setLocationName("Union Square");
        unionSquare.setStreetNumber("333");
        unionSquare.setAddress("Post Street");
        unionSquare.setCity("San Francisco");
        unionSquare.setState("CA");
        unionSquare.setPostal("94108");
        unionSquare.setCountry("US");
        unionSquare.setLatitude(37.788);
        unionSquare.setLongitude(-122.4075);
        ServiceLeg leg = booking.getFirstLeg();
        BookingFlight flight = new BookingFlight("San Francisco International Airport", "SFO");
        flight.setAirlineDetails("UA", "United Airlines");
        flight.setFlightNumber("990");
        flight.setFlightTime(new LocalDate().plusDays(1).toLocalDateTime(new LocalTime(15, 40)));
        leg.setFrom(unionSquare);
        leg.setTo(flight);
        if (service != null) {
            leg.setService(service);
            leg.setPickupTime(service.getPickupTimes().get(0));
        }
        MembershipRecord member = LoginManager.getInstance().getUserRecord();
        BookingPassenger passenger = new BookingPassenger();
        passenger.setGivenName(member.getFirstName());
        passenger.setSurName(member.getLastName());
        passenger.setEmailAddress(member.getEmailAddress());
        passenger.setTelephone(member.getTelephone());
        passenger.setSpecialInstructions(INSTRUCTIONS);
        booking.setPassenger(passenger);
        PaymentCard card = new PaymentCard();
        card.setCardNumber("4111111111111111");
        card.setExpireDate(new LocalDate().plusYears(3).toString("MM/yyyy"));
        card.setSeriesCode("123");
        card.setPostalCode("94108");
        booking.getPayment().setPaymentCard(card);
        return booking;
    }
}
