/*
 * Stand-in for the app's back-end servers: rides. Availability (quotes whose reference ids stay the
 * same for the same service, direction, airport and address), prices with fees and discounts,
 * pickup times and their status, bookings new and edited, cancel, ASAP decisions, and each booked
 * trip's progress, which runs on a compressed clock from the time of booking or last change (seed
 * "tripSimulation"; a return leg after the first): pending, then a vehicle assigned and driving to
 * the pickup, then on board, then completed, when the ride can be rated. All times are local to the trip's airport.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import stubs.server.Store.Airport;
import stubs.server.Store.Member;
import stubs.server.Store.Service;

import static stubs.server.StubServer.*;

final class Rides {
    static final String NO_RATE = "No matching rate found.";
    static final String DB_DECLINED = "Payment declined, please check your direct bill information and try again. If you need further assistance, please call us (800) 258-3826.";

    final Store st;
    final Map<Long, Quote> quotes = new HashMap<>();
    final Map<String, Quote> quoteKeys = new HashMap<>();
    final Map<Long, Trip> trips = new LinkedHashMap<>();
    final Map<String, Trip> byConf = new HashMap<>();
    final Map<String, JsonObject> asap = new HashMap<>();

    Rides(Store st) {
        this.st = st;
    }

    /** One leg as the app describes it: two stops, one of which may be an airport. */
    static final class Leg {
        String dir;               // ToAirport, FromAirport or PointToPoint; null if a stop names an airport not served
        Airport ap;               // the leg's airport, or for point-to-point the nearest one (currency, clock, area)
        JsonObject addr, addr2;
        String airline, flightNo, connecting, remark;
        LocalDateTime flightTime, requested;
        boolean intl, inArea;
        double km;
    }

    static final class Quote {
        long id;
        Service svc;
        String dir;
        Airport ap;
        double km;
        int minutes;
    }

    static final class Fare {
        double base, extra, discount, gratuity;
        final List<JsonObject> fees = new ArrayList<>();
        JsonObject group;
        boolean hourly;

        double fees(int category) {
            double sum = 0;
            for (JsonObject f : fees) if (l(f, "category", 0) == category) sum += d(f, "amount", 0);
            return round2(sum);
        }

        double total() { return round2(base + extra - discount + gratuity + fees(0) + fees(1)); }
    }

    static final class Trip {
        long id, startedAt;
        String conf, hash, first, last, email, phonePrefix, phone;
        Long memberId;
        List<Trip> group;
        int seg, pax, luggage, childSeats, infantSeats, minutes;
        boolean accessible, rideNow, cancelled, checkedIn;
        Quote quote;
        Leg leg;
        LocalDateTime pickup;
        Fare fare;
        JsonObject payment, reward;
        Integer rating;
        String ratingComments;

        Trip partner() {
            for (Trip t : group) if (t != this) return t;
            return null;
        }
    }

    // ================================================================ availability

    Leg leg(JsonObject from, JsonObject to) {
        Leg g = new Leg();
        boolean fromIsAirport = o(from, "AirportInfo") != null, toIsAirport = o(to, "AirportInfo") != null;
        JsonObject flightStop = null;
        if (toIsAirport) { g.dir = "ToAirport"; g.ap = stopAirport(to, false); g.addr = o(from, "Address"); flightStop = to; }
        else if (fromIsAirport) { g.dir = "FromAirport"; g.ap = stopAirport(from, true); g.addr = o(to, "Address"); flightStop = from; }
        else {
            // a drop-off without a place (coordinates) is "as directed": the rider directs the ride, as on hourly rides
            g.dir = "PointToPoint"; g.addr = o(from, "Address"); g.addr2 = hasPoint(o(to, "Address")) ? o(to, "Address") : null;
            if (g.addr != null) g.ap = st.nearestAirport(d(g.addr, "Latitude", 0), d(g.addr, "Longitude", 0));
        }
        if (g.ap == null) { g.dir = null; return g; }
        if (flightStop != null) {
            g.airline = s(flightStop, "Airline.Code");
            g.flightNo = s(flightStop, "Airline.FlightNumber");
            g.flightTime = Store.parseTime(s(flightStop, "Airline.FlightDateTime"));
            g.intl = "International".equalsIgnoreCase(s(flightStop, "Airline.CodeContext"));
            String arrival = s(flightStop, "AirportInfo.Arrival.LocationCode"), departure = s(flightStop, "AirportInfo.Departure.LocationCode");
            g.connecting = g.ap.code.equalsIgnoreCase(arrival) ? departure : arrival;
        }
        g.requested = Store.parseTime(s(from, "DateTime"));
        g.remark = s(from, "Remark");
        double area = st.seed.get("serviceAreaKm").getAsDouble();
        g.inArea = g.addr != null && hasPoint(g.addr) && kmTo(g.addr, g.ap) <= area && (g.addr2 == null || hasPoint(g.addr2) && kmTo(g.addr2, g.ap) <= area);
        g.km = "PointToPoint".equals(g.dir) ? g.addr2 == null ? 0 : Store.km(lat(g.addr), lng(g.addr), lat(g.addr2), lng(g.addr2)) : g.addr == null ? 0 : kmTo(g.addr, g.ap);
        return g;
    }

    /** The served airport a stop names: for a pickup stop the flight's arrival airport, for a drop-off its departure airport. */
    Airport stopAirport(JsonObject stop, boolean pickup) {
        String arrival = s(stop, "AirportInfo.Arrival.LocationCode"), departure = s(stop, "AirportInfo.Departure.LocationCode");
        Airport first = st.airport(pickup ? arrival : departure);
        return first != null ? first : st.airport(pickup ? departure : arrival);
    }

    /** One leg, or two when Stops holds the round trip's middle stops (first leg's drop-off, second leg's pickup). */
    List<Leg> legs(JsonObject service) {
        List<Leg> legs = new ArrayList<>();
        JsonArray stops = a(service, "Stops.Stops");
        if (stops.size() >= 2) {
            legs.add(leg(o(service, "Pickup"), stops.get(0).getAsJsonObject()));
            legs.add(leg(stops.get(1).getAsJsonObject(), o(service, "Dropoff")));
        } else {
            legs.add(leg(o(service, "Pickup"), o(service, "Dropoff")));
        }
        return legs;
    }

    JsonObject avail(JsonObject req) {
        List<Leg> legs = legs(o(req, "Service"));
        JsonObject rq = first(a(req, "RateQualifiers"));
        String promo = s(rq, "PromotionCode");
        int minutes = hourlyMinutes(req, rq);
        boolean rideNow = b(req, "TPA_Extensions.IsOutboundRideNow");
        int pax = passengers(req);
        JsonArray services = new JsonArray();
        List<List<Quote>> offered = new ArrayList<>();
        for (int i = 0; i < legs.size(); i++) {
            Leg g = legs.get(i);
            List<Quote> list = new ArrayList<>();
            offered.add(list);
            if (g.dir == null || !g.inArea) continue;
            for (Service v : st.services.values()) {
                if (!v.directions.contains(g.dir) || minutes > 0 && v.hourlyRate <= 0) continue;
                Quote q = quote(v, g, minutes);
                list.add(q);
                services.add(groundService(q, g, fare(q, pax, promo, false), pickupTimes(v, g, rideNow && i == 0), promo));
            }
        }
        JsonArray links = new JsonArray();
        if (offered.size() == 2) {
            for (Quote a : offered.get(0)) for (Quote b : offered.get(1)) {
                if (a.svc == b.svc) links.add(obj("References", arr(obj("ID", String.valueOf(a.id)), obj("ID", String.valueOf(b.id)))));
            }
        }
        return obj("GroundServices", obj("GroundServices", services), "TPA_Extensions", obj("References", obj("LinkedReferences", links)));
    }

    Quote quote(Service v, Leg g, int minutes) {
        String key = v.code + "|" + g.dir + "|" + g.ap.code + "|" + place(g.addr) + "|" + place(g.addr2) + "|" + (minutes > 0);
        Quote q = quoteKeys.computeIfAbsent(key, k -> {
            Quote n = new Quote();
            n.id = st.next("quote", 100001);
            n.svc = v;
            n.dir = g.dir;
            n.ap = g.ap;
            quotes.put(n.id, n);
            return n;
        });
        q.km = g.km;
        q.minutes = minutes;
        return q;
    }

    Quote quote(String refId) {
        try {
            return refId == null ? null : quotes.get(Long.parseLong(refId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The price of one leg in the airport's currency; a known, current discount code lowers it. */
    Fare fare(Quote q, int pax, String promo, boolean roundTrip) {
        Fare f = new Fare();
        Service v = q.svc;
        double k = d(q.ap.currency, "factor", 1);
        if (q.minutes > 0 && v.hourlyRate > 0) {
            f.hourly = true;
            f.base = round2(v.hourlyRate * Math.max(q.minutes, v.minHourlyMinutes) / 60.0 * k);
        } else {
            f.base = round2((v.base + v.perKm * q.km) * k);
            f.extra = round2(Math.max(0, pax - 1) * v.perExtraPassenger * k);
        }
        f.group = st.activeDiscount(promo);
        if (f.group != null) {
            f.discount = get(f.group, "percent") != null ? (f.base + f.extra) * d(f.group, "percent", 0) / 100 : d(f.group, "amount", 0) * k;
        }
        if (roundTrip) f.discount += v.roundTripDiscount * k;
        f.discount = round2(Math.min(f.discount, f.base + f.extra));
        for (JsonElement fee : st.seed.getAsJsonArray("fees")) {
            if (b(fee, "airportOnly") && "PointToPoint".equals(q.dir)) continue;
            JsonObject x = fee.getAsJsonObject().deepCopy();
            x.addProperty("amount", round2(d(fee, "amount", 0) * k));
            f.fees.add(x);
        }
        return f;
    }

    /** Gratuity as the booking names it: "12.5" is an amount, "%20" a percentage of the fare. */
    static void tip(Fare f, String spec) {
        if (spec == null) return;
        double v = d(obj("v", spec), "v", 0);
        if (spec.startsWith("%")) f.gratuity = round2((f.base + f.extra - f.discount) * v / 100);
        else f.gratuity = round2(v);
    }

    JsonObject groundService(Quote q, Leg g, Fare f, JsonArray times, String promo) {
        Service v = q.svc;
        JsonArray fees = new JsonArray();
        for (JsonObject fee : f.fees) {
            fees.add(obj("FeeId", l(fee, "id", 0), "FeeTypeId", l(fee, "typeId", 0), "FeeCategory", l(fee, "category", 0),
                    "Description", s(fee, "description"), "ChargePurpose", obj("Value", l(fee, "category", 0) == 0 ? "CompanyFee" : "DriverFee"),
                    "Calculations", arr(obj("Total", d(fee, "amount", 0), "UnitCharge", d(fee, "amount", 0), "Quantity", 1))));
        }
        if (f.discount > 0) {
            fees.add(obj("FeeId", l(f.group, "id", 0), "FeeTypeId", 99, "FeeCategory", 2, "Description", s(f.group, "group"),
                    "ChargePurpose", obj("Value", "Discount"), "Calculations", arr(obj("Total", -f.discount, "UnitCharge", f.discount, "Quantity", 1))));
        }
        double k = d(q.ap.currency, "factor", 1);
        JsonArray charges = f.hourly
                ? arr(obj("ChargePurpose", obj("Value", "Hourly"), "Calculations", arr(obj("Total", f.base, "UnitCharge", round2(v.hourlyRate * k), "MinQuantity", v.minHourlyMinutes / 60.0))))
                : arr(obj("ChargePurpose", obj("Value", "BaseRate"), "Calculations", arr(obj("Total", f.base, "UnitCharge", f.base, "MinQuantity", 1))),
                      obj("ChargePurpose", obj("Value", "AdditionalPassengers"), "Calculations", arr(obj("Total", f.extra, "UnitCharge", round2(v.perExtraPassenger * k), "MinQuantity", 0))));
        String bill = f.group == null ? null : s(f.group, "ECAR".equals(v.vehicle) ? "execuCarDirectBill" : "directBill");
        String image = st.base + "web/images/service-" + v.code + ".png";
        JsonObject ext = obj("TripDirection", q.dir, "PickupTimes", obj("PickupTimes", times), "MaxPassengers", v.maxPassengers,
                "DiscountDescription", f.group == null ? null : s(f.group, "group") + ": " + money(q.ap, f.discount) + " off",
                "ImageURL", image, "SecondaryImageUrl", image, "LogoImageUrl", image, "LongDescription", v.longDescription,
                "IsDynamicQuote", false, "IsRideNowAllowed", v.rideNow && "FromAirport".equals(q.dir), "RideNowBehavior", 0,
                "CityCode", q.ap.cityCode, "Currency", currency(q.ap));
        return obj("Reference", obj("ID", String.valueOf(q.id), "TPA_Extensions", ext),
                "RateQualifier", obj("RateQualifierValue", "RaltaFen_ExecuCar", "PromotionCode", f.group == null ? null : promo,
                        "Category", obj("Value", f.hourly ? "Hourly" : "Standard", "Description", v.description)),
                "Service", obj("ServiceLevel", obj("Code", v.code, "SourceName", v.source), "VehicleType", obj("Code", v.vehicle),
                        "Notes", "FromAirport".equals(q.dir) ? q.ap.curb : null, "RoundtripDiscount", round2(v.roundTripDiscount * k),
                        "DirectBillAccountId", bill, "DirectBillAccountNumber", bill),
                "Fees", fees, "ServiceCharges", charges, "TotalCharge", obj("RateTotalAmount", f.total(), "EstimatedTotalAmount", f.total()));
    }

    /** Offered pickup times: the rider's own time if sent, else computed back from the flight (to the airport) or after landing. */
    JsonArray pickupTimes(Service v, Leg g, boolean rideNow) {
        LocalDateTime now = g.ap.now();
        List<LocalDateTime> starts = new ArrayList<>();
        if (g.requested != null && !"FromAirport".equals(g.dir)) starts.add(g.requested);
        if ("ToAirport".equals(g.dir) && g.flightTime != null) {
            LocalDateTime latest = g.flightTime.minusMinutes((g.intl ? 180 : 120) + travelMinutes(g.km) + v.windowMinutes);
            for (int i = 0; i < 3; i++) starts.add(floor5(latest.minusMinutes(15L * i)));
        } else if ("FromAirport".equals(g.dir)) {
            starts.add(rideNow || g.flightTime == null ? ceil5(now) : floor5(g.flightTime.plusMinutes(g.intl ? 45 : 20)));
        } else if (starts.isEmpty()) {
            starts.add(ceil5(now.plusMinutes(v.noticeMinutes)));
        }
        JsonArray out = new JsonArray();
        for (LocalDateTime t : starts) {
            String status = pickupStatus(v, g.ap, t, rideNow);
            out.add(obj("Status", status, "Description", describe(status, v), "AdvanceNoticeMinutes", v.noticeMinutes,
                    "StartDateTime", Store.longFormat(t), "EndDateTime", Store.longFormat(t.plusMinutes(v.windowMinutes)),
                    "DisplayEndTime", v.windowMinutes > 0));
        }
        return out;
    }

    static String pickupStatus(Service v, Airport ap, LocalDateTime t, boolean now) {
        LocalDateTime clock = ap.now();
        if (t == null) return "Unknown";
        if (t.isBefore(clock.minusMinutes(5))) return "PickupExpired";
        if (!v.inHours(t)) return "OutsideCollectionSchedule";
        if (!now && t.isBefore(clock.plusMinutes(v.noticeMinutes))) return "MinAdvanceNoticeExceeded";
        return "AllowPickup";
    }

    static String describe(String status, Service v) {
        switch (status) {
            case "PickupExpired": return "This pickup time has already passed.";
            case "OutsideCollectionSchedule": return v.description + " picks up between " + v.opens + " and " + (v.closes == null ? "24:00" : v.closes) + ".";
            case "MinAdvanceNoticeExceeded": return v.description + " needs " + v.noticeMinutes + " minutes' notice; an ASAP request can be made.";
            default: return "Pickup available.";
        }
    }

    // ================================================================ booking

    JsonObject book(JsonObject req, boolean edit) {
        JsonObject gr = first(a(req, "GroundReservations"));
        JsonObject ext = o(req, "TPA_Extensions");
        List<Leg> legs = legs(o(gr, "Service.Location"));
        List<Quote> refs = new ArrayList<>();
        for (JsonElement ref : a(req, "References")) {
            Quote q = quote(s(ref, "ID"));
            if (q == null) throw new ApiError(400, 2001, NO_RATE);
            refs.add(q);
        }
        if (refs.size() < legs.size()) throw new ApiError(400, 2001, NO_RATE);
        JsonObject rq = first(a(gr, "RateQualifiers"));
        String promo = s(rq, "PromotionCode");
        int minutes = hourlyMinutes(req, rq);
        int pax = passengers(ext) > 0 ? passengers(ext) : 1;
        boolean rideNow = b(ext, "IsOutboundRideNow");
        Long memberId = get(ext, "MemberID") == null ? null : l(ext, "MemberID", 0);
        Map<Integer, String> dispatch = new HashMap<>(), asapIds = new HashMap<>();
        JsonArray confirmations = a(ext, "Confirmations");
        for (int i = 0; i < confirmations.size(); i++) {
            JsonElement c = confirmations.get(i);
            int seg = (int) d(obj("v", find(c, "Segment", "Seg", "SegmentIndex", "Leg")), "v", i);
            ("ASAPConfirmation".equals(find(c, "Type")) ? asapIds : dispatch).put(seg, find(c, "ID", "Id"));
        }

        List<Trip> existing = new ArrayList<>();
        if (edit) {
            if (dispatch.isEmpty()) throw new ApiError(400, 2024, "No reservation was named to change.");
            for (int i = 0; i < legs.size(); i++) {
                Trip t = byConf.get(dispatch.getOrDefault(i, ""));
                if (t == null) throw new ApiError(404, 2032, "No reservation was found with this confirmation number.");
                if (!status(t).equals(" ")) throw new ApiError(400, 2024, "This trip can no longer be changed.");
                existing.add(t);
            }
        }

        JsonObject pay = first(a(req, "Payments.Payments"));
        JsonObject payment;
        try {
            payment = payment(pay, memberId, legs.get(0).requested, st.activeDiscount(promo));
        } catch (ApiError e) {
            if (!edit) throw e;
            payment = existing.get(0).payment;
        }

        List<Fare> fares = new ArrayList<>();
        for (int i = 0; i < legs.size(); i++) {
            Leg g = legs.get(i);
            Quote q = refs.get(i);
            q.minutes = minutes;
            if (g.dir == null || !g.dir.equals(q.dir) || g.ap != q.ap || !q.svc.directions.contains(g.dir)) throw new ApiError(400, 2001, NO_RATE);
            if (g.addr == null || !hasPoint(g.addr)) throw new ApiError(400, 2022, "The address could not be located.");
            if (!g.inArea) {
                throw kmTo(g.addr, g.ap) > st.seed.get("serviceAreaKm").getAsDouble() ? new ApiError(400, 2011, "The address is outside our service area.")
                        : new ApiError(400, 2019, "The drop-off address is outside our service area.");
            }
            if (g.addr2 != null && Store.km(lat(g.addr), lng(g.addr), lat(g.addr2), lng(g.addr2)) < 0.1) throw new ApiError(400, 2020, "The pickup and drop-off addresses are the same.");
            if (pax > q.svc.maxPassengers) throw new ApiError(400, 2005, q.svc.description + " takes at most " + q.svc.maxPassengers + " passengers; please call us to book this trip.");
            if (g.requested == null) throw new ApiError(400, 2018, "The pickup time is missing.");
            JsonObject asapRequest = asap.get(asapIds.getOrDefault(i, ""));
            boolean asapOk = asapRequest != null && s(asapRequest, "code").endsWith("Approved");
            switch (pickupStatus(q.svc, g.ap, g.requested, asapOk || rideNow && i == 0)) {
                case "PickupExpired": throw new ApiError(400, 2009, "The pickup time has already passed.");
                case "OutsideCollectionSchedule": throw new ApiError(400, 2018, describe("OutsideCollectionSchedule", q.svc));
                case "MinAdvanceNoticeExceeded": throw new ApiError(400, 2013, "The pickup time is too soon; please request an ASAP pickup.");
                default:
            }
            if ("ToAirport".equals(g.dir) && g.flightTime != null && g.requested.isAfter(g.flightTime.minusMinutes(60))) {
                throw new ApiError(400, 2018, "The pickup must be at least an hour before the flight.");
            }
            if ("FromAirport".equals(g.dir) && g.flightTime != null && g.requested.isBefore(g.flightTime)) {
                throw new ApiError(400, 2018, "The pickup must be after the flight lands.");
            }
            if ("cash".equals(s(payment, "kind")) && !q.svc.cash) throw new ApiError(400, 2021, q.svc.description + " must be paid in advance by card or direct bill.");
            Fare f = fare(q, pax, promo, legs.size() == 2);
            tip(f, specialInput(rq, "Gratuity"));
            fares.add(f);
        }

        if (!edit) {
            for (Trip t : trips.values()) {
                if (!t.cancelled && t.quote == refs.get(0) && t.pickup.toLocalDate().equals(legs.get(0).requested.toLocalDate())
                        && Objects.equals(t.leg.flightNo, legs.get(0).flightNo)
                        && (memberId != null && memberId.equals(t.memberId) || t.email != null && t.email.equals(bookerEmail(o(gr, "Passenger"))))) {
                    throw new ApiError(400, 2006, "This trip has already been booked (confirmation " + t.conf + ").");
                }
            }
        }

        List<Trip> group = edit ? existing : new ArrayList<>();
        for (int i = 0; i < legs.size(); i++) {
            Trip t = edit ? existing.get(i) : new Trip();
            if (!edit) {
                t.id = st.next("trip", 500001);
                t.conf = String.valueOf(st.next("conf", 7100001));
                t.hash = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                t.group = group;
                t.seg = i;
                group.add(t);
                trips.put(t.id, t);
                byConf.put(t.conf, t);
            }
            t.startedAt = System.currentTimeMillis();
            t.memberId = memberId != null ? memberId : t.memberId;
            t.quote = refs.get(i);
            t.leg = legs.get(i);
            if (t.leg.remark == null) t.leg.remark = legs.get(0).remark;
            t.pickup = legs.get(i).requested;
            t.fare = fares.get(i);
            t.minutes = fares.get(i).hourly ? minutes : 0;
            t.payment = payment;
            t.pax = pax;
            t.luggage = (int) l(ext, "LuggageQty", 0);
            t.childSeats = (int) l(ext, "ChildSeats", l(gr, "Service.ChildSeat", 0));
            t.infantSeats = (int) l(ext, "InfantSeats", l(gr, "Service.BabySeat", 0));
            t.accessible = b(gr, "Service.DisabilityVehicleInd");
            t.rideNow = rideNow && i == 0;
            t.reward = o(ext, "AirlineReward");
            JsonObject person = o(gr, "Passenger");
            t.first = find(person, "GivenName", "FirstName");
            t.last = find(person, "Surname", "SurName", "LastName");
            t.email = bookerEmail(person);
            JsonObject tel = findObj(person, "Telephone");
            t.phonePrefix = find(tel, "CountryAccessCode");
            t.phone = nz(find(tel, "AreaCityCode")) + nz(find(tel, "PhoneNumber"));
        }
        System.out.println("[stub server] " + (edit ? "changed" : "booked") + " " + group.size() + " leg(s): " + confs(group));
        JsonArray out = new JsonArray();
        for (Trip t : group) {
            String type = group.size() == 2 && !"ToAirport".equals(t.quote.dir) ? "DispatchReturnConfirmation" : "DispatchConfirmation";
            out.add(obj("Type", type, "ID", t.conf));
        }
        return obj("Reservations", arr(obj("Confirmation", obj("Type", "DispatchConfirmation", "ID", group.get(0).conf, "TPA_Extensions", obj("Confirmations", out)))));
    }

    /** The booking's payment checked against the member's wallet and the direct-bill accounts (a saved or discount-group account needs no password); kind card, bill or cash. */
    JsonObject payment(JsonObject pay, Long memberId, LocalDateTime pickup, JsonObject group) {
        Member m = memberId == null ? null : st.members.get(memberId);
        JsonObject card = o(pay, "PaymentCard"), bill = o(pay, "DirectBill");
        if (card != null) {
            String id = s(card, "CardNumber.ID");
            JsonObject saved = null;
            if (id != null && m != null) for (JsonElement c : m.cards) if (id.equals(s(c, "CardNumber.ID"))) saved = c.getAsJsonObject();
            String last4, type, zip;
            YearMonth expiry;
            if (saved != null) {
                last4 = s(saved, "CardNumber.LastFourDigit");
                type = s(saved, "CardType.Value");
                zip = s(saved, "Address.PostalCode");
                expiry = YearMonth.from(Store.parseTime(s(saved, "ExpireDate")));
            } else {
                if (id != null) throw new ApiError(400, 2017, "The card on file could not be charged.");
                String number = cardNumber(o(card, "CardNumber"));
                if (number == null || !luhn(number)) throw new ApiError(400, 2010, "The card number is not valid.");
                last4 = number.substring(number.length() - 4);
                type = cardType(number);
                zip = s(card, "Address.PostalCode");
                expiry = expiry(s(card, "ExpireDate"));
                if (expiry == null) throw new ApiError(400, 2010, "The card's expiry date is not valid.");
            }
            if (expiry.isBefore(YearMonth.now()) || pickup != null && expiry.isBefore(YearMonth.from(pickup))) {
                throw new ApiError(400, 2016, "The card expires before the trip.");
            }
            return obj("kind", "card", "id", id, "last4", last4, "type", type, "zip", zip, "expiry", Store.iso(expiry.atDay(1).atStartOfDay()));
        }
        if (bill != null) {
            String number = s(bill, "BillingNumber");
            boolean inWallet = false;
            if (m != null) for (JsonElement x : m.bills) {
                if (s(x, "ID").equals(s(bill, "ID")) || s(x, "BillingNumber").equalsIgnoreCase(nz(number))) { inWallet = true; number = s(x, "BillingNumber"); }
            }
            JsonObject account = st.directBillAccount(number);
            if (account == null) throw new ApiError(400, 2014, DB_DECLINED);
            if (!b(account, "active")) throw new ApiError(400, 13006, "This direct bill account is not active.");
            String password = s(bill, "Password");
            boolean groupBill = group != null && (s(account, "number").equals(s(group, "directBill")) || s(account, "number").equals(s(group, "execuCarDirectBill")));
            if (password != null ? !password.equals(s(account, "password")) : !inWallet && !groupBill) throw new ApiError(400, 2015, DB_DECLINED);
            return obj("kind", "bill", "number", s(account, "number"), "company", s(account, "company"));
        }
        if (b(pay, "Cash.CashIndicator")) return obj("kind", "cash");
        throw new ApiError(400, 2017, "A payment method is needed.");
    }

    JsonObject cancel(JsonObject req) {
        JsonObject res = o(req, "Reservation");
        String conf = find(get(res, "UniqueID"), "ID", "Id");
        Trip t = conf == null ? null : byConf.get(conf.trim());
        if (t == null) throw new ApiError(404, 2032, "No reservation was found with this confirmation number.");
        if (!samePostal(s(res, "Verification.AddressInfo.PostalCode"), postal(t))) throw new ApiError(400, 2030, "The postal code does not match this reservation.");
        if (t.cancelled) throw new ApiError(400, 2031, "This trip has already been cancelled.");
        if (!cancellable(t)) throw new ApiError(400, 2031, "This trip can no longer be cancelled.");
        t.cancelled = true;
        System.out.println("[stub server] cancelled " + t.conf);
        return obj();
    }

    static boolean samePostal(String a, String b) {
        return a != null && b != null && a.replace(" ", "").equalsIgnoreCase(b.replace(" ", ""));
    }

    /** Drops a deleted member's link to their trips (the trips stay, as bookings do). */
    void forget(long memberId) {
        for (Trip t : trips.values()) if (t.memberId != null && t.memberId == memberId) t.memberId = null;
    }

    // ================================================================ trip progress

    long[] phases() {
        JsonObject sim = st.seed.getAsJsonObject("tripSimulation");
        return new long[]{l(sim, "dispatchSeconds", 30), l(sim, "pickupSeconds", 150), l(sim, "dropoffSeconds", 330)};
    }

    /** Moves the trip's clock on to the start of the status ("a2", "B" or "C") and answers the status it is in. */
    String runTo(String conf, String status) {
        Trip t = byConf.get(conf);
        if (t == null) throw new ApiError(404, 2032, "No reservation was found with this confirmation number.");
        long[] p = phases();
        long at = status.equals("a2") ? p[0] : status.equals("B") ? p[1] : p[2];
        t.startedAt = Math.min(t.startedAt, System.currentTimeMillis() - (at + t.seg * p[2]) * 1000);
        return status(t);
    }

    /** Seconds into the trip's own run; a round trip's return leg runs after the first one has finished. */
    double elapsed(Trip t) {
        return (System.currentTimeMillis() - t.startedAt) / 1000.0 - t.seg * phases()[2];
    }

    /** " " pending, "a2" vehicle assigned and on its way, "B" on board, "C" completed, "X" cancelled. */
    String status(Trip t) {
        if (t.cancelled) return "X";
        long[] p = phases();
        double s = elapsed(t);
        return s < p[0] ? " " : s < p[1] ? "a2" : s < p[2] ? "B" : "C";
    }

    static String statusText(String code) {
        switch (code) {
            case "X": return "Cancelled";
            case "a2": return "Driver on the way";
            case "B": return "On board";
            case "C": return "Completed";
            default: return "Booked";
        }
    }

    boolean cancellable(Trip t) {
        String s = status(t);
        return s.equals(" ") || s.equals("a2");
    }

    boolean dispatched(Trip t) {
        String s = status(t);
        return s.equals("a2") || s.equals("B");
    }

    double[] pickupPoint(Trip t) {
        return "FromAirport".equals(t.quote.dir) ? new double[]{t.leg.ap.lat, t.leg.ap.lng} : new double[]{lat(t.leg.addr), lng(t.leg.addr)};
    }

    double[] dropoffPoint(Trip t) {
        if ("ToAirport".equals(t.quote.dir)) return new double[]{t.leg.ap.lat, t.leg.ap.lng};
        JsonObject a = "FromAirport".equals(t.quote.dir) ? t.leg.addr : t.leg.addr2;
        if (a != null) return new double[]{lat(a), lng(a)};
        double[] p = pickupPoint(t);
        return new double[]{p[0] + 0.02, p[1] - 0.02};
    }

    /** Where the vehicle is: it drives from 4 km away to the pickup, then to the drop-off; null before dispatch. */
    double[][] vehicle(Trip t) {
        long[] p = phases();
        double s = elapsed(t);
        if (t.cancelled || s < p[0]) return null;
        double[] pick = pickupPoint(t), drop = dropoffPoint(t), start = {pick[0] + 0.025, pick[1] + 0.025};
        double[] from = s < p[1] ? start : pick, to = s < p[1] ? pick : drop;
        double f = s < p[1] ? (s - p[0]) / (p[1] - p[0]) : Math.min(1, (s - p[1]) / (p[2] - p[1]));
        return new double[][]{{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f}, from, to};
    }

    JsonObject driver(Trip t) {
        JsonArray drivers = st.seed.getAsJsonArray("drivers");
        return drivers.get((int) (t.id % drivers.size())).getAsJsonObject();
    }

    String driverPhoto(Trip t) {
        return st.base + "web/images/driver-" + t.id % st.seed.getAsJsonArray("drivers").size() + ".png";
    }

    long vehicleId(Trip t) {
        return 1000 + t.id % 900;
    }

    JsonArray markers(Trip t) {
        double[][] v = vehicle(t);
        if (v == null) return new JsonArray();
        long[] p = phases();
        double seconds = elapsed(t) < p[1] ? p[1] - p[0] : p[2] - p[1];
        double km = Store.km(v[1][0], v[1][1], v[2][0], v[2][1]);
        return arr(obj("Title", "Vehicle " + vehicleId(t), "Type", t.quote.svc.vehicle, "Fleet", t.quote.svc.source,
                "Latitude", v[0][0], "Longitude", v[0][1], "Course", bearing(v[1], v[2]), "Speed", status(t).equals("C") ? 0.0 : Math.round(km / seconds * 3600),
                "Timestamp", Store.iso(t.leg.ap.now()), "Complete", status(t).equals("C")));
    }

    JsonObject metadata(Trip t) {
        long[] p = phases();
        double s = elapsed(t);
        String code = status(t);
        LocalDateTime now = t.leg.ap.now();
        long toPickup = (long) Math.max(0, p[1] - s), toDropoff = (long) Math.max(0, p[2] - s);
        double[] pick = pickupPoint(t), drop = dropoffPoint(t);
        JsonObject dr = driver(t);
        boolean assigned = dispatched(t) || code.equals("C");
        return obj("Boarded", code.equals("B") || code.equals("C"), "Completed", code.equals("C"),
                "EtaPickupTime", Store.iso(now.plusSeconds(toPickup)), "EtaDropOffTime", Store.iso(now.plusSeconds(toDropoff)),
                "EstPickupTime", Store.iso(t.pickup), "EtaAtDestination", Store.iso(now.plusSeconds(toDropoff)),
                "PickupMinutes", (int) Math.ceil(toPickup / 60.0), "DropoffMinutes", (int) Math.ceil(toDropoff / 60.0),
                "DriverFirstName", assigned ? s(dr, "first") : null, "DriverLastName", assigned ? s(dr, "last") : null,
                "DriverMobilePhone", assigned ? s(dr, "phone") : null, "LicenseNumber", assigned ? s(dr, "license") : null,
                "VehicleID", assigned ? vehicleId(t) : 0, "VehicleType", t.quote.svc.vehicle, "VehicleMake", s(dr, "make"),
                "VehicleModel", s(dr, "model"), "VehicleColor", s(dr, "color"),
                "CustomerLocations", arr(obj("TripId", t.id, "Latitude", pick[0], "Longitude", pick[1], "IsApproximateLocation", false, "RouteOrder", 1)),
                "RouteOrder", 1, "PickupLat", pick[0], "PickupLon", pick[1], "DropoffLat", drop[0], "DropoffLon", drop[1],
                "isContactDriverAllowed", dispatched(t), "isDriverPhoneDisplayed", dispatched(t) && "ExecuCar".equals(t.quote.svc.source),
                "DriverPhotoImageURL", assigned ? driverPhoto(t) : null);
    }

    // ================================================================ views

    List<Trip> tripsOf(long memberId) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : trips.values()) if (t.memberId != null && t.memberId == memberId) out.add(t);
        return out;
    }

    int direction(Trip t) {
        return "ToAirport".equals(t.quote.dir) ? 0 : "FromAirport".equals(t.quote.dir) ? 1 : 2;
    }

    String postal(Trip t) {
        return s(t.leg.addr, "PostalCode");
    }

    /** A trip as GetTrips lists it (IDENTITY names). */
    JsonObject upcomingTrip(Trip t, Trip closest) {
        String code = status(t);
        boolean fromAirport = "FromAirport".equals(t.quote.dir), toAirport = "ToAirport".equals(t.quote.dir);
        JsonObject dr = driver(t);
        boolean checkIn = fromAirport && (code.equals(" ") || code.equals("a2"));
        Trip partner = t.partner();
        return obj("tripId", t.id, "confirmationNumber", t.conf, "returnTripConfirmationNumber", partner == null ? null : partner.conf,
                "scheduledPickupTime", Store.iso(t.pickup), "flightScheduleTime", Store.iso(t.leg.flightTime), "localTime", Store.iso(t.leg.ap.now()),
                "statusCode", code, "statusDescription", statusText(code), "postalCodeForCancellation", postal(t), "lastname", t.last, "phone", t.phone,
                "tripDirection", direction(t), "tripDirectionDescription", toAirport ? "To airport" : fromAirport ? "From airport" : "Point to point",
                "rezType", t.quote.svc.code, "rezTypeDescription", t.quote.svc.description, "rateQualifier", "RaltaFen_ExecuCar",
                "selfCheckInHash", t.hash, "passengers", t.pax, "charterMinutes", t.minutes,
                "pickupAddress", fromAirport ? airportRecord(t.leg.ap) : addressRecord(t.leg.addr),
                "dropoffAddress", toAirport ? airportRecord(t.leg.ap) : fromAirport ? addressRecord(t.leg.addr)
                        : t.leg.addr2 == null ? obj("address", t.fare.hourly ? "Hourly" : "As directed") : addressRecord(t.leg.addr2),
                "flightInformationRecord", "PointToPoint".equals(t.quote.dir) ? null : obj("airlineCode", nz(t.leg.airline),
                        "flightNumber", t.leg.airline == null ? "" : t.leg.flightNo,
                        "departureTime", toAirport ? Store.iso(t.leg.flightTime) : null, "arrivalTime", fromAirport ? Store.iso(t.leg.flightTime) : null,
                        "status", "Scheduled"),
                "vehicleInformationRecord", obj("id", dispatched(t) ? vehicleId(t) : 0),
                "driverInformationRecord", dispatched(t) || code.equals("C") ? obj("driverPhoneNumber", s(dr, "phone"), "photoUrl",
                        driverPhoto(t), "startDate", s(dr, "since")) : null,
                "portInformationRecord", "PointToPoint".equals(t.quote.dir) ? null : obj("portId", t.leg.ap.code, "type", 0),
                "isCheckedIn", t.checkedIn, "isClosestToNow", t == closest, "isContactDriverAllowed", dispatched(t), "accessible", t.accessible,
                "isShowSelfCheckInCard", checkIn && !t.checkedIn, "isShowVehicleLocatorCard", dispatched(t), "isVehicleTrackingAvailable", true,
                "isSelfCheckInAvailable", checkIn && !t.checkedIn);
    }

    static JsonObject addressRecord(JsonObject a) {
        return obj("address", s(a, "AddressLine") != null ? s(a, "AddressLine") : s(a, "LocationName"), "buildId", s(a, "LocationName"),
                "city", s(a, "CityName"), "state", s(a, "StateProv.StateCode"), "postalCode", s(a, "PostalCode"), "unitNumber", s(a, "BldgRoom"),
                "latitude", lat(a), "longitude", lng(a));
    }

    static JsonObject airportRecord(Airport ap) {
        return obj("address", ap.name, "buildId", ap.code, "city", ap.city, "state", ap.state, "postalCode", ap.zip, "latitude", ap.lat, "longitude", ap.lng);
    }

    /** A booking as GetReservation returns it (model Reservation, UPPER_CAMEL names); with meta, each part says which fields may change. */
    JsonObject reservation(Trip asked, boolean meta) {
        List<Trip> group = asked.group;
        boolean editable = group.stream().allMatch(t -> status(t).equals(" "));
        JsonArray segments = new JsonArray();
        for (Trip t : group) segments.add(segment(t, meta, editable && !t.fare.hourly));
        Trip t0 = group.get(0);
        JsonObject reward = t0.reward == null ? null : obj("Id", l(t0.reward, "RewardID", 0), "AccountNumber", s(t0.reward, "AccountNumber"),
                "Name", s(t0.reward, "ProgramName") != null ? s(t0.reward, "ProgramName") : s(st.rewardProgram(l(t0.reward, "RewardID", 0)), "name"));
        return obj("Party", obj("MetaData", meta(meta, "Party", editable), "PayingPassengers", t0.pax, "FreePassengers", 0, "Luggage", t0.luggage,
                        "ChildSeats", t0.childSeats, "InfantSeats", t0.infantSeats,
                        "Passengers", arr(obj("MetaData", meta(meta, "Passenger", editable, "FirstName", "LastName"), "FirstName", t0.first, "LastName", t0.last, "IsVip", false,
                                "CommunicationSettings", obj("MetaData", meta(meta, "CommunicationSettings", editable, "EmailAddress", "ContactPhoneNumberPrefix", "ContactPhoneNumber"),
                                        "EmailAddress", t0.email, "ContactPhoneNumberPrefix", t0.phonePrefix, "ContactPhoneNumber", t0.phone)))),
                "RewardProgram", reward, "Segments", segments);
    }

    JsonObject segment(Trip t, boolean meta, boolean editable) {
        Leg g = t.leg;
        Service v = t.quote.svc;
        boolean toAirport = "ToAirport".equals(t.quote.dir), fromAirport = "FromAirport".equals(t.quote.dir);
        JsonObject here = airport(meta, editable, g.ap.code), there = airport(meta, editable, g.connecting);
        JsonObject flight = g.airline == null && !toAirport && !fromAirport ? null : obj("MetaData",
                meta(meta, "Flight", editable, "IsDomestic", "DepartureDateTime", "ArrivalDateTime", "Number"),
                "Airline", obj("MetaData", meta(meta, "Airline", editable, "Code"), "Code", g.airline, "Name", s(st.seed, "airlines." + g.airline + ".name")),
                "Number", g.flightNo, "OriginAirport", toAirport ? here : there, "DestinationAirport", toAirport ? there : here,
                "DepartureDateTime", toAirport ? Store.iso(g.flightTime) : null, "ArrivalDateTime", fromAirport ? Store.iso(g.flightTime) : null,
                "IsDomestic", !g.intl);
        JsonObject address = modelAddress(g.addr, g.remark, meta, editable);
        JsonObject other = g.addr2 != null ? modelAddress(g.addr2, g.remark, meta, editable)
                : obj("StreetName", "As directed", "LocationName", "As directed", "Latitude", dropoffPoint(t)[0], "Longitude", dropoffPoint(t)[1], "Comments", nz(g.remark));
        JsonObject pickup = fromAirport ? obj("Airport", here) : obj("Address", address);
        JsonObject dropoff = toAirport ? obj("Airport", here) : obj("Address", fromAirport ? address : other);
        JsonObject cur = currency(g.ap);
        JsonArray company = new JsonArray(), driverFees = new JsonArray();
        for (JsonObject fee : t.fare.fees) {
            (l(fee, "category", 0) == 0 ? company : driverFees).add(obj("FeeId", l(fee, "id", 0), "FeeTypeID", l(fee, "typeId", 0),
                    "Description", s(fee, "description"), "Amount", d(fee, "amount", 0)));
        }
        Trip partner = t.partner();
        return obj("MetaData", meta(meta, "Segment", editable),
                "Confirmation", obj("Id", t.id, "Number", t.conf),
                "LinkedConfirmation", partner == null ? null : obj("Id", partner.id, "Number", partner.conf),
                "Service", obj("Description", v.description, "TypeCode", v.code, "Fleet", v.vehicle, "VehicleCapacity", v.maxPassengers,
                        "ImageUrl", st.base + "web/images/service-" + v.code + ".png", "ServiceLevel", obj("Code", v.code, "SourceName", v.source)),
                "RequestVehicleNumber", 0, "PickupLocation", pickup, "DropoffLocation", dropoff,
                "TravelSchedule", obj("PickupItinerary", obj("MetaData", meta(meta, "PickupItinerary", editable, "BeginDateTime"),
                                "BeginDateTime", Store.iso(t.pickup), "EndDateTime", Store.iso(t.pickup.plusMinutes(v.windowMinutes)), "IsRideNow", t.rideNow,
                                "IsScheduledService", true, "IsGuaranteed", false, "IsAccessibleServiceRequired", t.accessible,
                                "HourlyCharterMinutes", t.minutes),
                        "Flight", flight),
                "Provider", obj("FranchiseCode", "ExecuCar".equals(v.source) ? "EC" : "RF"),
                "Payment", payment(t.payment),
                "Fare", obj("FareID", t.quote.id, "Gratuity", t.fare.gratuity, "CurrencyType", s(cur, "code"), "CurrencySymbol", s(cur, "symbol"),
                        "CurrencyID", l(cur, "id", 0), "CurrencyCountryCode", g.ap.country, "DiscountCode", t.fare.group == null ? null : s(t.fare.group, "code"),
                        "DiscountAmount", t.fare.discount, "DiscountID", t.fare.group == null ? 0 : l(t.fare.group, "id", 0),
                        "FareTotal", round2(t.fare.base + t.fare.extra), "TotalSegmentCost", t.fare.total(), "FuelSurcharge", 0.0, "ServiceTypeCode", v.code,
                        "CompanyFees", company, "DriverFees", driverFees),
                "CancelScore", cancellable(t) ? 0 : 1, "IsCancelled", t.cancelled);
    }

    JsonObject airport(boolean meta, boolean editable, String code) {
        String[] info = st.airportInfo(code);
        return obj("MetaData", meta(meta, "Airport", editable, "LocationCode"), "LocationCode", code, "LocationName", info == null ? code : info[0]);
    }

    /** The app's model Address (the reservation service's names) from the VTOD address the app booked with. */
    static JsonObject modelAddress(JsonObject a, String remark, boolean meta, boolean editable) {
        return obj("MetaData", meta(meta, "Address", editable, "Comments"), "StreetNumber", s(a, "StreetNmbr"), "StreetName", s(a, "AddressLine"),
                "UnitNumber", s(a, "BldgRoom"), "Municipality", s(a, "CityName"), "CountrySubDivision", s(a, "StateProv.StateCode"),
                "CountryCode", s(a, "CountryName.Code"), "PostalCode", s(a, "PostalCode"), "LocationName", s(a, "LocationName"),
                "Latitude", lat(a), "Longitude", lng(a), "Comments", nz(remark));
    }

    static JsonObject payment(JsonObject p) {
        switch (s(p, "kind")) {
            case "card":
                return obj("PaymentType", 1, "CreditCardPaymentInfo", obj("BillingZipCode", s(p, "zip"), "ExpirationDate", s(p, "expiry"),
                        "CreditCardNumber", "************" + s(p, "last4"), "CreditCardNumberLast4", s(p, "last4"), "CardType", s(p, "type"),
                        "BillingAddress", "", "BillingCity", "", "BillingState", ""));
            case "bill":
                return obj("PaymentType", 2, "DirectBillPaymentInfo", obj("AccountNumber", s(p, "number"), "AccountName", s(p, "company")));
            default:
                return obj("PaymentType", 3, "CashPaymentInfo", obj("Justification", obj("Value", "Cash")));
        }
    }

    static JsonObject meta(boolean meta, String name, boolean mutable, String... fields) {
        if (!meta) return null;
        JsonArray list = new JsonArray();
        for (String f : fields) list.add(obj("Name", f, "IsMutable", mutable));
        return obj("Name", name, "Fields", list);
    }

    /** ReservationValidation: each changed segment checked as a booking would be. */
    JsonArray validate(JsonObject reservation) {
        JsonArray out = new JsonArray();
        for (JsonElement seg : a(reservation, "Segments")) {
            Trip t = byConf.get(nz(s(seg, "Confirmation.Number")));
            if (t == null) t = trips.get(l(seg, "Confirmation.Id", -1));
            String message = null;
            boolean asapNeeded = false;
            LocalDateTime begin = Store.parseTime(s(seg, "TravelSchedule.PickupItinerary.BeginDateTime"));
            if (t == null) message = "No reservation was found with this confirmation number.";
            else if (!status(t).equals(" ")) message = "This trip can no longer be changed.";
            else if (begin == null) message = "The pickup time is missing.";
            else {
                String status = pickupStatus(t.quote.svc, t.leg.ap, begin, false);
                LocalDateTime departs = Store.parseTime(s(seg, "TravelSchedule.Flight.DepartureDateTime"));
                LocalDateTime lands = Store.parseTime(s(seg, "TravelSchedule.Flight.ArrivalDateTime"));
                if (status.equals("PickupExpired")) message = "The pickup time has already passed.";
                else if (status.equals("OutsideCollectionSchedule")) message = describe(status, t.quote.svc);
                else if ("ToAirport".equals(t.quote.dir) && departs != null && begin.isAfter(departs.minusMinutes(60))) message = "The pickup must be at least an hour before the flight.";
                else if ("FromAirport".equals(t.quote.dir) && lands != null && begin.isBefore(lands)) message = "The pickup must be after the flight lands.";
                asapNeeded = status.equals("MinAdvanceNoticeExceeded");
            }
            out.add(obj("IsValid", message == null, "ValidationMessage", message, "IsAsapRequired", asapNeeded, "RezId", t == null ? 0 : t.id));
        }
        return out;
    }

    /** A completed trip not yet rated, as GetPendingRatings lists it (IDENTITY names). */
    JsonObject pendingRating(Trip t) {
        double[] pick = pickupPoint(t), drop = dropoffPoint(t);
        return obj("appDriverRatingsId", ratingId(t), "tripID", t.id, "pickupDateTime", Store.iso(t.pickup), "direction", direction(t),
                "airportID", t.leg.ap.code, "driverPhoto", driverPhoto(t),
                "driverFirstName", s(driver(t), "first"), "confirmationNumber", t.conf,
                "pickupLat", pick[0], "pickupLon", pick[1], "dropOffLat", drop[0], "dropOffLon", drop[1]);
    }

    static long ratingId(Trip t) {
        return t.id + 1_000_000;
    }

    // ================================================================ ASAP

    /** Approves the asked time when it is at least asap.minMinutes away, else the earliest such time if it is at most asap.maxDelayMinutes later; denies otherwise or outside service hours. Dispatch takes asap.decisionSeconds to decide. */
    String createAsap(String fareId, String airportCode, LocalDateTime asked, int pax, double lat, double lng) {
        Quote q = quote(fareId);
        Airport ap = st.airport(airportCode) != null ? st.airport(airportCode) : q != null ? q.ap : st.nearestAirport(lat, lng);
        JsonObject rules = st.seed.getAsJsonObject("asap");
        LocalDateTime now = ap.now(), earliest = ceil5(now.plusMinutes(l(rules, "minMinutes", 30)));
        if (asked == null) asked = now;
        String code;
        LocalDateTime approved = null;
        if (q != null && pax > q.svc.maxPassengers) code = "PickupDenied";
        else if (!asked.isBefore(earliest)) { code = "OriginalPickupTimeApproved"; approved = asked; }
        else if (Duration.between(asked, earliest).toMinutes() <= l(rules, "maxDelayMinutes", 60)) { code = "NewPickupTimeApproved"; approved = earliest; }
        else code = "PickupDenied";
        if (approved != null && q != null && !q.svc.inHours(approved)) { code = "PickupDenied"; approved = null; }
        String id = String.valueOf(st.next("asap", 9001));
        asap.put(id, obj("code", code, "approved", Store.iso(approved), "airport", ap.code,
                "decidedAt", System.currentTimeMillis() + 1000 * l(rules, "decisionSeconds", 0)));
        System.out.println("[stub server] ASAP request " + id + " for " + Store.iso(asked) + ": " + code);
        return id;
    }

    // ================================================================ helpers

    JsonObject currency(Airport ap) {
        return obj("Symbol", s(ap.currency, "symbol"), "Code", s(ap.currency, "code"), "ID", l(ap.currency, "id", 0));
    }

    String money(Airport ap, double v) {
        return s(ap.currency, "symbol") + String.format(Locale.US, "%.2f", v);
    }

    static String bookerEmail(JsonObject person) {
        String email = find(person, "EmailAddress", "Email");
        return email != null ? email : find(findObj(person, "Email"), "Value");
    }

    static JsonObject first(JsonArray list) {
        return list.size() > 0 && list.get(0).isJsonObject() ? list.get(0).getAsJsonObject() : null;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String confs(List<Trip> group) {
        StringBuilder b = new StringBuilder();
        for (Trip t : group) b.append(b.length() == 0 ? "" : ", ").append(t.conf).append(" (trip ").append(t.id).append(", ").append(t.quote.dir).append(")");
        return b.toString();
    }

    /** The number of passengers: the first number inside Passengers (the model keeps it under a name of its own). */
    static int passengers(JsonObject holder) {
        JsonElement p = get(holder, "Passengers");
        if (p != null && p.isJsonArray() && p.getAsJsonArray().size() > 0) p = p.getAsJsonArray().get(0);
        if (p != null && p.isJsonPrimitive()) return p.getAsInt();
        if (p != null && p.isJsonObject()) for (Map.Entry<String, JsonElement> e : p.getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) return e.getValue().getAsInt();
        }
        return 0;
    }

    static String specialInput(JsonObject rq, String name) {
        for (JsonElement e : a(rq, "SpecialInputs")) if (name.equalsIgnoreCase(s(e, "Name"))) return s(e, "Value");
        return null;
    }

    /** Hourly (charter) minutes: a "Minute" special input, or the Hourly category with the service's minimum. */
    static int hourlyMinutes(JsonObject req, JsonObject rq) {
        String minutes = specialInput(rq, "Minute");
        if (minutes == null && "Minute".equalsIgnoreCase(s(req, "SpecialInput.Name"))) minutes = s(req, "SpecialInput.Value");
        int m = (int) d(obj("v", minutes), "v", 0);
        return m > 0 ? m : "Hourly".equalsIgnoreCase(s(rq, "Category.Value")) ? 1 : 0;
    }

    static String place(JsonObject a) {
        if (a == null) return "-";
        return nz(s(a, "PostalCode")).replace(" ", "").toUpperCase() + "@" + Math.round(lat(a) * 1000) + "," + Math.round(lng(a) * 1000);
    }

    static double lat(JsonObject a) { return d(a, "Latitude", 0); }

    static double lng(JsonObject a) { return d(a, "Longitude", 0); }

    static boolean hasPoint(JsonObject a) { return lat(a) != 0 || lng(a) != 0; }

    static double kmTo(JsonObject a, Airport ap) { return Store.km(lat(a), lng(a), ap.lat, ap.lng); }

    static int travelMinutes(double km) { return Math.max(15, (int) Math.round(km / 40.0 * 60 / 5) * 5); }

    static LocalDateTime floor5(LocalDateTime t) { return t.withSecond(0).withNano(0).minusMinutes(t.getMinute() % 5); }

    static LocalDateTime ceil5(LocalDateTime t) { LocalDateTime f = floor5(t); return f.equals(t) ? f : f.plusMinutes(5); }

    static double bearing(double[] a, double[] b) {
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
        double deg = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2), Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        return Math.round((deg + 360) % 360);
    }

    /** Card digits from the CardNumber object, whatever the model calls the field holding them. */
    static String cardNumber(JsonObject number) {
        if (number == null) return null;
        String best = null;
        for (Map.Entry<String, JsonElement> e : number.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            String digits = e.getValue().getAsString().replaceAll("[\\s-]", "");
            if (digits.matches("\\d{12,19}") && (best == null || digits.length() > best.length())) best = digits;
        }
        return best;
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int n = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) n = n * 2 > 9 ? n * 2 - 9 : n * 2;
            sum += n;
        }
        return sum % 10 == 0;
    }

    static String cardType(String n) {
        if (n.startsWith("4")) return "VISA";
        if (n.matches("5[1-5].*|2[2-7].*")) return "MC";
        if (n.matches("3[47].*")) return "AMEX";
        if (n.matches("6(011|5).*")) return "DISC";
        if (n.matches("3(0[0-5]|[68]).*")) return "DINERS";
        return "Unknown";
    }

    /** Card expiry as the app sends it ("MM/yyyy" or "MM/yy") or stores it ("MM/dd/yyyy h:mm:ss a"). */
    static YearMonth expiry(String s) {
        if (s == null) return null;
        LocalDateTime full = Store.parseTime(s);
        if (full != null) return YearMonth.from(full);
        String[] p = s.trim().split("/");
        try {
            int year = Integer.parseInt(p[1]);
            return YearMonth.of(year < 100 ? 2000 + year : year, Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Flights of the seed schedule on a local date: departing from the airport (to-airport legs) or arriving there. */
    JsonArray flights(String airportCode, String airline, LocalDateTime when, boolean departing) {
        JsonArray out = new JsonArray();
        if (when == null) return out;
        for (JsonElement e : st.seed.getAsJsonArray("flights")) {
            JsonArray f = e.getAsJsonArray();
            String from = f.get(2).getAsString(), to = f.get(3).getAsString();
            if (airline != null && !airline.equalsIgnoreCase(f.get(0).getAsString())) continue;
            if (!(departing ? from : to).equalsIgnoreCase(airportCode)) continue;
            String[] fromInfo = st.airportInfo(from), toInfo = st.airportInfo(to);
            for (int shift = -1; shift <= 1; shift++) {
                ZonedDateTime dep = when.toLocalDate().plusDays(shift).atTime(LocalTime.parse(f.get(4).getAsString())).atZone(ZoneId.of(fromInfo[2]));
                ZonedDateTime arr = dep.plusMinutes(f.get(5).getAsLong()).withZoneSameInstant(ZoneId.of(toInfo[2]));
                LocalDateTime local = (departing ? dep : arr).toLocalDateTime();
                if (!local.toLocalDate().equals(when.toLocalDate())) continue;
                out.add(obj("airlineCode", f.get(0).getAsString(), "flightNumber", f.get(1).getAsString(),
                        "departureAirportId", from, "departureAirportName", fromInfo[0], "departureDateTime", dep.toLocalDateTime().format(Store.ISO),
                        "arrivalAirportId", to, "arrivalAirportName", toInfo[0], "arrivalDateTime", arr.toLocalDateTime().format(Store.ISO),
                        "isInternational", !fromInfo[1].equals(toInfo[1])));
            }
        }
        return out;
    }

}
