/*
 * Stand-in for the app's back-end servers: the catalogues read from seed.json and the state the
 * server keeps in memory (security keys, members with their cards, direct bills, reward accounts,
 * favourite locations and devices), plus the clock, distance and id helpers the handlers share.
 * Rides (quotes, bookings, trips, ASAP requests) live in Rides.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubServer.*;

final class Store {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("MM/dd/yyyy h:mm:ss a", Locale.US);

    final JsonObject seed;
    final String base;
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> anonymousDevices = new HashMap<>();
    final Map<String, Airport> airports = new LinkedHashMap<>();
    final Map<String, Service> services = new LinkedHashMap<>();
    final Rides rides;
    private final Map<String, Long> counters = new HashMap<>();

    static final class Member {
        long id;
        String guid, email, password;
        JsonObject record;
        final JsonArray cards = new JsonArray(), bills = new JsonArray(), rewards = new JsonArray(), locations = new JsonArray();
        final Map<String, Integer> devices = new HashMap<>();
    }

    static final class Airport {
        String code, name, city, state, zip, country, cityCode, curb;
        double lat, lng;
        ZoneId zone;
        JsonObject geofence, currency;

        LocalDateTime now() { return LocalDateTime.now(zone).truncatedTo(ChronoUnit.SECONDS); }
    }

    static final class Service {
        String code, source, vehicle, description, longDescription, color;
        int maxPassengers, noticeMinutes, windowMinutes, minHourlyMinutes;
        double base, perKm, perExtraPassenger, roundTripDiscount, hourlyRate;
        boolean cash, rideNow;
        LocalTime opens, closes;
        final Set<String> directions = new HashSet<>();

        boolean inHours(LocalDateTime t) {
            LocalTime x = t.toLocalTime();
            return !x.isBefore(opens) && (closes == null || x.isBefore(closes));
        }
    }

    Store(JsonObject seed, int port) {
        this.seed = seed;
        this.base = "http://127.0.0.1:" + port + "/";
        for (JsonElement e : seed.getAsJsonArray("airports")) {
            Airport ap = new Airport();
            ap.code = s(e, "code"); ap.name = s(e, "name"); ap.city = s(e, "city"); ap.state = s(e, "state"); ap.zip = s(e, "zip");
            ap.country = s(e, "country"); ap.cityCode = s(e, "cityCode"); ap.curb = s(e, "curb");
            ap.lat = d(e, "lat", 0); ap.lng = d(e, "lng", 0);
            ap.zone = ZoneId.of(s(e, "timeZone"));
            ap.geofence = o(e, "geofence");
            ap.currency = o(seed, "currencies." + ap.country);
            airports.put(ap.code, ap);
        }
        for (JsonElement e : seed.getAsJsonArray("services")) {
            Service v = new Service();
            v.code = s(e, "code"); v.source = s(e, "source"); v.vehicle = s(e, "vehicle"); v.description = s(e, "description");
            v.longDescription = s(e, "longDescription"); v.color = s(e, "color");
            v.maxPassengers = (int) l(e, "maxPassengers", 1); v.noticeMinutes = (int) l(e, "advanceNoticeMinutes", 0);
            v.windowMinutes = (int) l(e, "windowMinutes", 0); v.minHourlyMinutes = (int) l(e, "minHourlyMinutes", 0);
            v.base = d(e, "base", 0); v.perKm = d(e, "perKm", 0); v.perExtraPassenger = d(e, "perExtraPassenger", 0);
            v.roundTripDiscount = d(e, "roundTripDiscount", 0); v.hourlyRate = d(e, "hourlyRate", 0);
            v.cash = b(e, "cash"); v.rideNow = b(e, "rideNow");
            JsonArray hours = a(e, "hours");
            v.opens = LocalTime.parse(hours.get(0).getAsString());
            v.closes = hours.get(1).getAsString().equals("24:00") ? null : LocalTime.parse(hours.get(1).getAsString());
            for (JsonElement dir : a(e, "directions")) v.directions.add(dir.getAsString());
            services.put(v.code, v);
        }
        rides = new Rides(this);
    }

    long next(String kind, long first) {
        return counters.merge(kind, first, (old, x) -> old + 1);
    }

    Member member(long id) {
        Member m = members.get(id);
        if (m == null) throw new ApiError(404, 7010, "No member was found with this member id.");
        return m;
    }

    Member memberByEmail(String email) {
        for (Member m : members.values()) if (email != null && m.email.equalsIgnoreCase(email.trim())) return m;
        return null;
    }

    Member memberByGuid(String guid) {
        for (Member m : members.values()) if (m.guid.equals(guid)) return m;
        return null;
    }

    Airport airport(String code) {
        return code == null ? null : airports.get(code.trim().toUpperCase());
    }

    Airport nearestAirport(double lat, double lng) {
        Airport best = null;
        for (Airport ap : airports.values()) if (best == null || km(lat, lng, ap.lat, ap.lng) < km(lat, lng, best.lat, best.lng)) best = ap;
        return best;
    }

    /** A discount group by code (any case), only while today lies in its dates; null otherwise. */
    JsonObject activeDiscount(String code) {
        if (code == null) return null;
        for (JsonElement e : seed.getAsJsonArray("discounts")) {
            if (code.trim().equalsIgnoreCase(s(e, "code"))) {
                LocalDateTime now = LocalDateTime.now();
                return now.isBefore(LocalDateTime.parse(s(e, "start"))) || now.isAfter(LocalDateTime.parse(s(e, "end"))) ? null : e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject discountById(String id) {
        for (JsonElement e : seed.getAsJsonArray("discounts")) if (String.valueOf(l(e, "id", -1)).equals(id == null ? "" : id.trim())) return e.getAsJsonObject();
        return null;
    }

    JsonObject directBillAccount(String number) {
        for (JsonElement e : seed.getAsJsonArray("directBills")) if (number != null && number.trim().equalsIgnoreCase(s(e, "number"))) return e.getAsJsonObject();
        return null;
    }

    JsonObject rewardProgram(long id) {
        for (JsonElement e : seed.getAsJsonArray("rewardPrograms")) if (l(e, "id", -1) == id) return e.getAsJsonObject();
        return null;
    }

    /** Name and country of any airport code the seed knows, serviced or not. */
    String[] airportInfo(String code) {
        Airport ap = airport(code);
        if (ap != null) return new String[]{ap.name, ap.country, ap.zone.getId()};
        JsonObject d = code == null ? null : o(seed, "destinations." + code.trim().toUpperCase());
        return d == null ? null : new String[]{s(d, "name"), s(d, "country"), s(d, "timeZone")};
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Reads the date-time shapes the app sends: "yyyy-MM-ddTHH:mm:ss[.f]", "MM/dd/yyyy h:mm:ss a", "yyyy-MM-dd"; null if none fits. */
    static LocalDateTime parseTime(String t) {
        if (t == null || t.isBlank()) return null;
        t = t.trim();
        try {
            if (t.contains("/")) return LocalDateTime.parse(t.toUpperCase(Locale.US), LONG);
            if (t.length() == 10) return LocalDateTime.parse(t + "T00:00:00");
            return LocalDateTime.parse(t).truncatedTo(ChronoUnit.SECONDS);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String iso(LocalDateTime t) {
        return t == null ? null : t.format(ISO);
    }

    static String longFormat(LocalDateTime t) {
        return t == null ? null : t.format(LONG);
    }
}
