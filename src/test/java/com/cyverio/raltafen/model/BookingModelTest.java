/*
 * Builds a booking context through the BookingManager singleton, sends an availability request
 * through GroundAvail, and checks both the parsed services and the JSON booking request built from
 * the chosen legs. WIRE serialises with upper-camel names, so the JSON trees read here use the
 * server's keys. The helpers reduce fees on both sides to "feeId:amount" strings, so a booked
 * request and the service it came from compare as plain text. Each test starts from
 * unionSquareToSfo, either directly or through avail, and that helper resets the shared context.
 */
package com.cyverio.raltafen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyverio.raltafen.AppFlow;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.BookingPassenger;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.Calculation;
import com.cyverio.raltafen.model.vtod.Discount;
import com.cyverio.raltafen.model.vtod.Fees;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.webservice.GroundAvail;
import com.cyverio.raltafen.webservice.response.GroundAvailResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The booking model the booking screens rest on: services read from the availability answer, and the booking request built from the legs. */
@RunWith(RobolectricTestRunner.class)
public class BookingModelTest {

    /** The app's vtod JSON, as WebServiceMethod writes and reads it. */
    private static final Gson WIRE = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    /** Union Square as a reservation names it: the address the app books, reads back and rebooks. */
    private static final String UNION_SQUARE = "{'StreetNumber':'333','StreetName':'Post Street','UnitNumber':'Suite 2','Municipality':'San Francisco',"
            + "'CountrySubDivision':'CA','CountryCode':'US','PostalCode':'94108','LocationName':'Union Square','Latitude':37.788,"
            + "'Longitude':-122.4075}";

    /** The same address in a booking request, from Address.toBookingAddress. */
    private static final String UNION_SQUARE_BOOKED = "{\"BldgRoom\":\"Suite 2\",\"AddressLine\":\"333 Post Street\",\"CityName\":\"San Francisco\","
            + "\"PostalCode\":\"94108\",\"LocationType\":{\"Value\":\"HomeResidence\"},\"LocationName\":\"Union Square\","
            + "\"StateProv\":{\"StateCode\":\"CA\"},\"CountryName\":{\"Code\":\"US\"},\"Latitude\":37.788,\"Longitude\":-122.4075}";

    /** A fresh booking context from Union Square to SFO, as the map screen leaves it. */
    private static Booking unionSquareToSfo() {
        // The reset is needed because BookingManager is a singleton shared across tests: without
        // it, legs, passengers or a discount from an earlier test would leak into this one.
        BookingManager.getInstance().resetBookingContext();
        Booking booking = BookingManager.getInstance().getBookingContext();
        // The reservation-style address is parsed with WIRE and then converted, so the leg holds
        // the same booking address that UNION_SQUARE_BOOKED spells out.
        booking.getFirstLeg().setFrom(WIRE.fromJson(UNION_SQUARE, Address.class).toBookingAddress());
        booking.getFirstLeg().setAirportCode("SFO");
        return booking;
    }

    /** That context asked of the server as the service list does. */
    private static GroundAvailResponse avail(boolean roundTrip, int passengers, String discountCode) {
        // Every itinerary setting is applied before toGroundAvailRequest runs, so the request
        // reflects the passenger count, discount and round-trip flag. A null discountCode leaves
        // the discount unset.
        Booking booking = unionSquareToSfo();
        booking.getItinerary().setNumPassengers(passengers);
        if (discountCode != null) {
            Discount discount = new Discount();
            discount.setDiscountCode(discountCode);
            booking.getItinerary().setDiscount(discount);
        }
        booking.getItinerary().setIsRoundTrip(roundTrip);
        GroundAvail call = new GroundAvail(booking.getItinerary().toGroundAvailRequest(), false);
        // The call is run through AppFlow.succeed before its parsed response is read.
        AppFlow.succeed(call);
        return call.getGsonResponseData();
    }

    private static AvailableService pick(ArrayList<AvailableService> services, String code, boolean toAirport) {
        // In a round trip the same service code is offered once in each direction, so the
        // direction flag is needed to tell the legs apart. When nothing matches, the error names
        // the code and direction, for example "no EXC to the airport".
        for (AvailableService service : services)
            if (service.getServiceCode().equals(code) && service.isToAirport() == toAirport)
                return service;
        throw new AssertionError("no " + code + (toAirport ? " to" : " from") + " the airport");
    }

    private static double sum(Fees fee) {
        // A fee with no calculations sums to zero.
        double total = 0;
        for (Calculation calculation : fee.getCalculations())
            total += calculation.getTotal();
        return total;
    }

    /** Books the leg's service at its first offered time, as the details screen does. */
    private static void choose(ServiceLeg leg, AvailableService service) {
        leg.setService(service);
        // Only the first offered time is taken, so a service with no pickup times would throw
        // IndexOutOfBoundsException here.
        leg.setPickupTime(service.getPickupTimes().get(0));
    }

    private static JsonObject bookRequest(Booking booking) {
        BookingPassenger passenger = new BookingPassenger();
        passenger.setGivenName("Ada");
        passenger.setSurName("Traveller");
        passenger.setEmailAddress("ada@example.com");
        passenger.setTelephone(new Telephone("1", "415", "5551234"));
        booking.setPassenger(passenger);
        // The passenger is attached before toGroundBookRequest runs. Serialising with WIRE gives
        // the upper-camel keys that bookedFees and location look up.
        return WIRE.toJsonTree(booking.toGroundBookRequest()).getAsJsonObject();
    }

    /** The fees of one category booked for one leg, as "feeId:amount" in order. */
    private static String bookedFees(JsonObject request, String list, int segment) {
        // Walks TPA_Extensions[list] in order and keeps the entries whose Segment equals segment,
        // joined by single spaces. For example, fees 3 and 7 of 5.0 and 2.5 on segment 0 give
        // "3:5.0 7:2.5". A segment with no fees gives "".
        StringBuilder fees = new StringBuilder();
        for (JsonElement fee : request.getAsJsonObject("TPA_Extensions").getAsJsonArray(list)) {
            JsonObject f = fee.getAsJsonObject();
            if (f.get("Segment").getAsInt() == segment)
                fees.append(fees.length() == 0 ? "" : " ").append(f.get("FeeId").getAsInt()).append(':').append(f.get("FeeAmount").getAsFloat());
        }
        return fees.toString();
    }

    /** The same in the leg's own service: category 0 company fees, 1 driver fees, each the sum of its calculations. */
    private static String serviceFees(AvailableService service, int category) {
        // The sum is cast to float so it prints the way getAsFloat does on the request side. For
        // example, calculations of 0.1 and 0.2 sum to the double 0.30000000000000004, but as a
        // float that prints 0.3, matching the booked 0.3. Both helpers keep list order, so the
        // request must list fees in the service's order.
        StringBuilder fees = new StringBuilder();
        for (Fees fee : service.getFees())
            if (fee.getFeeCategory() == category)
                fees.append(fees.length() == 0 ? "" : " ").append(fee.getFeeId()).append(':').append((float) sum(fee));
        return fees.toString();
    }

    private static JsonObject location(JsonObject request) {
        // Only the first ground reservation is read: in both one-way and round-trip requests,
        // pickup, dropoff and stops all sit under its Service.Location.
        return request.getAsJsonArray("GroundReservations").get(0).getAsJsonObject().getAsJsonObject("Service").getAsJsonObject("Location");
    }

    @Test
    public void serviceFareIsBasePlusPassengersLessDiscountPlusFees() {
        // Two passengers make the additional-passenger rate non-zero, and SAVE10 makes a discount
        // apply.
        ArrayList<AvailableService> services = avail(false, 2, "SAVE10").getAvailableServices();
        assertFalse(services.isEmpty());
        for (AvailableService service : services)
            assertTrue(service.getDescription() + " goes to the airport", service.isToAirport());

        AvailableService van = pick(services, "VSS", true);
        double fees = 0;
        // Only categories 0 and 1 count toward the expected total; fees in any other category are
        // left out.
        for (Fees fee : van.getFees())
            if (fee.getFeeCategory() == 0 || fee.getFeeCategory() == 1)
                fees += sum(fee);
        assertTrue(van.getBaseRate() > 0 && van.getAddlPassengerRate() > 0 && van.getDiscount() > 0 && fees > 0);
        // The tolerance is half a cent. For example, base 30 + additional 10 − discount 4 + fees
        // 6.5 gives 42.5.
        assertEquals(van.getTotalCharge(), van.getBaseRate() + van.getAddlPassengerRate() - van.getDiscount() + fees, 0.005);
    }

    /** A trip being changed asks availability for the infant seats its reservation holds (Reservation.toBooking sets only those). */
    @Test
    public void availabilityAsksForTheInfantSeatsBooked() {
        Booking booking = unionSquareToSfo();
        booking.getItinerary().setInfantSeats(2);
        JsonObject request = WIRE.toJsonTree(booking.getItinerary().toGroundAvailRequest()).getAsJsonObject();
        // The infant seat count travels under TPA_Extensions, not at the top level of the request.
        assertEquals(2, request.getAsJsonObject("TPA_Extensions").get("InfantSeats").getAsInt());
    }

    @Test
    public void oneWayRequestHoldsOneLegWithItsFees() {
        GroundAvailResponse avail = avail(false, 1, null);
        Booking booking = BookingManager.getInstance().getBookingContext();
        AvailableService van = pick(avail.getAvailableServices(), "EXC", true);
        // Only the first leg is chosen; the second leg stays unset for a one-way trip.
        choose(booking.getFirstLeg(), van);

        JsonObject request = bookRequest(booking);
        assertEquals("[{\"ID\":\"" + van.getReferenceId() + "\"}]", request.get("References").toString());
        assertEquals(serviceFees(van, 0), bookedFees(request, "CompanyFees", 0));
        assertEquals(serviceFees(van, 1), bookedFees(request, "DriverFees", 0));
        // No fees appear on segment 1 because there is no second leg.
        assertEquals("", bookedFees(request, "CompanyFees", 1));
        JsonObject location = location(request);
        assertEquals(UNION_SQUARE_BOOKED, location.getAsJsonObject("Pickup").get("Address").toString());
        // On the way to the airport, SFO is a Departure in the dropoff, and a one-way request
        // carries no Stops key at all.
        assertEquals("{\"Departure\":{\"LocationCode\":\"SFO\"}}", location.getAsJsonObject("Dropoff").get("AirportInfo").toString());
        assertFalse(location.has("Stops"));
    }

    @Test
    public void roundTripRequestHoldsBothLegsEachWithItsOwnFees() {
        ArrayList<AvailableService> services = avail(true, 1, null).getAvailableServices();
        Booking booking = BookingManager.getInstance().getBookingContext();
        AvailableService there = pick(services, "EXC", true), back = pick(services, "EXC", false);
        // The return service must be one of the outbound service's linked references, so the two
        // legs belong to the same round trip.
        assertTrue(there.getLinkedReferenceIds().contains(back.getReferenceId()));
        choose(booking.getFirstLeg(), there);
        choose(booking.getSecondLeg(), back);

        JsonObject request = bookRequest(booking);
        assertEquals("[{\"ID\":\"" + there.getReferenceId() + "\"},{\"ID\":\"" + back.getReferenceId() + "\"}]", request.get("References").toString());
        // The leg index doubles as the segment number: 0 is the outbound leg and 1 the return.
        for (int leg = 0; leg < 2; leg++) {
            AvailableService service = leg == 0 ? there : back;
            assertEquals(serviceFees(service, 0), bookedFees(request, "CompanyFees", leg));
            assertEquals(serviceFees(service, 1), bookedFees(request, "DriverFees", leg));
        }
        JsonObject location = location(request);
        assertEquals(UNION_SQUARE_BOOKED, location.getAsJsonObject("Pickup").get("Address").toString());
        // A round trip is sent as one location: pickup at Union Square, a stop departing SFO, a
        // stop arriving at SFO that carries a DateTime, then a dropoff back at Union Square.
        JsonArray stops = location.getAsJsonObject("Stops").getAsJsonArray("Stops");
        assertEquals("{\"Departure\":{\"LocationCode\":\"SFO\"}}", stops.get(0).getAsJsonObject().get("AirportInfo").toString());
        assertEquals("{\"Arrival\":{\"LocationCode\":\"SFO\"}}", stops.get(1).getAsJsonObject().get("AirportInfo").toString());
        assertNotNull(stops.get(1).getAsJsonObject().get("DateTime"));
        assertEquals(UNION_SQUARE_BOOKED, location.getAsJsonObject("Dropoff").get("Address").toString());
    }
}
