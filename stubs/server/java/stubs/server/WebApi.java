/*
 * Stand-in for the app's back-end servers: the web REST calls (/web/: reservations, trips, ratings,
 * vehicle locator, devices, configuration; /webalt/: payment client token), the domain-data calls
 * (/domaindata/: driver messages, geofence messages, flight schedules), the places search the app's
 * Place*Task classes use (/places/), the plain self check-in page (/checkin/), the plain about, terms
 * and no-service pages (/web/about, /web/terms, /web/noservice) and the placeholder images the answers
 * link to (/web/images/).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

import stubs.server.Rides.Trip;
import stubs.server.Store.Airport;
import stubs.server.Store.Member;

import static stubs.server.StubServer.*;

final class WebApi {
    final Store st;
    final Rides rides;
    final List<String> driverMessages = new ArrayList<>();

    WebApi(Store st) {
        this.st = st;
        this.rides = st.rides;
    }

    Object handle(String prefix, Req r) {
        String s0 = r.seg(0).toLowerCase(), s1 = r.seg(1).toLowerCase();
        boolean post = r.method.equals("POST");
        if (prefix.equals("webalt") && s0.equals("braintree")) return clientToken(r);
        if (prefix.equals("web")) {
            if (s0.equals("reservations") && r.seg(3).equalsIgnoreCase("validation")) return rides.validate(r.json());
            if (s0.equals("reservations")) return reservation(r);
            if (s0.equals("membership") && s1.equals("webmember")) return linkTrip(r.json());
            if (s0.equals("membership") && s1.equals("customers")) return device(r.seg(2), r.json());
            if (s0.equals("membership") && r.seg(2).equalsIgnoreCase("trip")) return trips(Long.parseLong(r.seg(1)), "true".equalsIgnoreCase(r.query.get("currentOnly")));
            if (s0.equals("membership") && r.seg(3).equalsIgnoreCase("pending")) return pendingRatings(Long.parseLong(r.seg(1)));
            if (s0.equals("membership") && r.seg(2).equalsIgnoreCase("ratings") && post) return rate(Long.parseLong(r.seg(1)), r.json());
            if (s0.startsWith("vehiclelocator")) {
                Trip t = trip(r.seg(3));
                return r.seg(4).equalsIgnoreCase("coordinates") ? rides.markers(t) : rides.metadata(t);
            }
            if (s0.equals("configuration")) return obj("settings", st.seed.getAsJsonObject("config"));
        }
        if (prefix.equals("domaindata")) {
            if (s0.equals("drivercommunication")) return driverMessage(trip(r.seg(1)), post ? r.json() : null);
            if (s0.equals("airport") && s1.equals("geofence")) return geofence(Long.parseLong(r.seg(2)), Double.parseDouble(r.query.get("lat")), Double.parseDouble(r.query.get("lng")));
            if (s0.equals("flightdetails")) return flightDetails(s1.equals("departure"), r.seg(2).equalsIgnoreCase("validate"), r);
        }
        throw new ApiError(404, 404, "No such call: /" + prefix + "/" + r.path);
    }

    Trip trip(String id) {
        Trip t = null;
        try { t = rides.trips.get(Long.parseLong(id)); } catch (NumberFormatException ignored) { }
        if (t == null) throw new ApiError(404, 2032, "No trip was found with this id.");
        return t;
    }

    // ---------------------------------------------------------------- reservations and trips

    /** reservations/v1/reservation/[meta/]confirmationnumber/{c}/postalcode/{p} or .../lastname/{l} */
    JsonElement reservation(Req r) {
        boolean meta = r.seg(3).equalsIgnoreCase("meta");
        int at = meta ? 4 : 3;
        Trip t = rides.byConf.get(r.seg(at + 1).trim());
        String kind = r.seg(at + 2).toLowerCase(), value = r.seg(at + 3);
        boolean matches = t != null && (kind.equals("postalcode") ? Rides.samePostal(value, rides.postal(t)) : value.trim().equalsIgnoreCase(t.last));
        if (!matches) throw new ApiError(404, 2032, "No reservation was found with this confirmation number and " + (kind.equals("postalcode") ? "postal code." : "last name."));
        return rides.reservation(t, meta);
    }

    JsonElement trips(long memberId, boolean currentOnly) {
        st.member(memberId);
        List<Trip> list = rides.tripsOf(memberId);
        Trip closest = null;
        for (Trip t : list) {
            String code = rides.status(t);
            if (!code.equals("C") && !code.equals("X") && (closest == null || t.pickup.isBefore(closest.pickup))) closest = t;
        }
        if (currentOnly) {
            // the open trips by pickup, then the completed ones, last first: with none open, the current trip is the last ridden
            List<Trip> done = new ArrayList<>(list);
            done.removeIf(t -> !rides.status(t).equals("C"));
            done.sort(Comparator.comparing((Trip t) -> t.pickup).reversed());
            list.removeIf(t -> rides.status(t).equals("C") || rides.status(t).equals("X"));
            list.sort(Comparator.comparing(t -> t.pickup));
            list.addAll(done);
        }
        JsonArray out = new JsonArray();
        for (Trip t : list) out.add(rides.upcomingTrip(t, closest));
        return out;
    }

    JsonElement pendingRatings(long memberId) {
        st.member(memberId);
        JsonArray out = new JsonArray();
        for (Trip t : rides.tripsOf(memberId)) if (rides.status(t).equals("C") && t.rating == null) out.add(rides.pendingRating(t));
        return out;
    }

    JsonElement rate(long ratingId, JsonObject q) {
        Trip t = rides.trips.get(ratingId - 1_000_000);
        if (t == null || !rides.status(t).equals("C")) throw new ApiError(404, 2040, "No completed trip waits for this rating.");
        if (t.rating != null) throw new ApiError(400, 2041, "This trip has already been rated.");
        long rating = l(q, "Rating", 0);
        if (rating < 1 || rating > 5) throw new ApiError(400, 2042, "A rating is from 1 to 5 stars.");
        t.rating = (int) rating;
        t.ratingComments = s(q, "Comments");
        System.out.println("[stub server] trip " + t.conf + " rated " + rating + " stars" + (t.ratingComments == null ? "" : ": " + t.ratingComments));
        return obj("AppDriverRatingsId", ratingId);
    }

    JsonElement linkTrip(JsonObject q) {
        Trip t = rides.byConf.get(String.valueOf(l(q, "confirmNum", -1)));
        if (t == null || !nz(s(q, "lastName")).equalsIgnoreCase(t.last)) throw new ApiError(404, 2032, "No reservation was found with this confirmation number and last name.");
        Member m = st.member(l(q, "webMemberId", -1));
        for (Trip x : t.group) x.memberId = m.id;
        return obj();
    }

    /** membership/customers/{GUID}/devices/[n]: one id per push token. */
    JsonElement device(String guid, JsonObject q) {
        Member m = st.memberByGuid(guid);
        String token = s(q, "Token");
        if (token == null) throw new ApiError(400, 7050, "A device token is needed.");
        Map<String, Integer> devices = m == null ? st.anonymousDevices : m.devices;
        int id = devices.computeIfAbsent(token, k -> (int) st.next("device", 1));
        return obj("id", id);
    }

    JsonElement clientToken(Req r) {
        // A client token from the Braintree gateway carries an authorization fingerprint that the
        // gateway issued, along with a configuration URL. This stub's token is base64 JSON holding
        // only a random fingerprint, the merchant account taken from the path segments after the
        // first two, version 2, and an environment fixed to sandbox.
        String auth = obj("version", 2, "authorizationFingerprint", UUID.randomUUID().toString().replace("-", ""),
                "merchantAccount", String.join("/", r.seg.subList(2, r.seg.size())), "environment", "sandbox").toString();
        return obj("ClientToken", Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- domain data

    JsonElement driverMessage(Trip t, JsonObject sent) {
        if (sent == null) {
            JsonArray out = new JsonArray();
            for (JsonElement m : st.seed.getAsJsonArray("driverMessages")) out.add(obj("message", m.getAsString()));
            return out;
        }
        if (!rides.dispatched(t)) throw new ApiError(400, 2050, "No driver is assigned to this trip yet.");
        String line = "trip " + t.conf + " to driver " + s(rides.driver(t), "phone") + " from " + s(sent, "phoneNumber") + ": " + s(sent, "messageText");
        driverMessages.add(line);
        System.out.println("[stub server] driver message, " + line);
        return obj();
    }

    /**
     * Inside an airport's geofence: self check-in for the member's open trip from there, else that airport's message, a
     * ride-now offer (type 1) or, where its geofence says so, a general message (type 3).
     */
    JsonElement geofence(long memberId, double lat, double lng) {
        for (Airport ap : st.airports.values()) {
            if (Store.km(lat, lng, ap.lat, ap.lng) > d(ap.geofence, "radiusKm", 0)) continue;
            for (Trip t : rides.tripsOf(memberId)) {
                String code = rides.status(t);
                if (t.leg.ap == ap && "FromAirport".equals(t.quote.dir) && (code.equals(" ") || code.equals("a2")) && !t.checkedIn) {
                    return obj("notificationType", 2, "notificationMessage", "Welcome to " + ap.code + "! Check in for your ride " + t.conf + ".",
                            "airportID", ap.code, "confirmationNumber", t.conf);
                }
            }
            return obj("notificationType", l(ap.geofence, "type", 1), "notificationMessage", s(ap.geofence, "message"), "groupCode", s(ap.geofence, "groupCode"), "airportID", ap.code);
        }
        throw new ApiError(404, 2060, "No airport is near this position.");
    }

    JsonElement flightDetails(boolean departing, boolean validate, Req r) {
        LocalDateTime when = Store.parseTime(r.query.get("flightDateTime"));
        String airport = r.query.get("airportId");
        if (st.airport(airport) == null) throw new ApiError(404, 4001, "No airport is served with the code " + airport + ".");
        JsonArray flights = rides.flights(airport, r.query.get("airlineCode"), when, departing);
        if (!validate) return flights;
        String number = r.query.get("flightNumber"), other = r.query.get("detailAirportId");
        for (JsonElement f : flights) {
            if (s(f, "flightNumber").equalsIgnoreCase(nz(number)) && (other == null || other.equalsIgnoreCase(s(f, departing ? "arrivalAirportId" : "departureAirportId")))) {
                return obj("validationResult", true);
            }
        }
        return obj("validationResult", false, "validationMessage", "No flight " + nz(r.query.get("airlineCode")) + " " + nz(number) + " is scheduled "
                + (departing ? "from " : "into ") + airport + " that day.");
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- places (autocomplete, nearby, details)

    JsonElement places(Req r) {
        String call = r.seg(0).toLowerCase();
        if (call.equals("details")) {
            JsonObject p = place(r.query.get("place_id"));
            if (p == null) throw new ApiError(404, 404, "No place has this id.");
            return obj("result", obj("place_id", s(p, "id"), "name", s(p, "name"), "street_number", s(p, "number"), "street_name", s(p, "street"),
                    "city", s(p, "city"), "state_code", s(p, "state"), "postal_code", s(p, "postal"), "country_code", s(p, "country"),
                    "country_name", new Locale("", s(p, "country")).getDisplayCountry(Locale.US), "latitude", d(p, "lat", 0), "longitude", d(p, "lng", 0)));
        }
        boolean nearby = call.equals("nearby");
        if (!nearby && !call.equals("autocomplete")) throw new ApiError(404, 404, "No such places call: " + call);
        String text = nz(r.query.get(nearby ? "keyword" : "input")).toLowerCase(Locale.ROOT).trim();
        double[] at = point(r.query.get("location"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            String hay = (s(p, "name") + " " + nz(s(p, "number")) + " " + s(p, "street") + " " + s(p, "city") + " " + s(p, "postal")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : text.split("[\\s,]+")) all &= hay.contains(word);
            if (!all || nearby && at != null && Store.km(at[0], at[1], d(p, "lat", 0), d(p, "lng", 0)) > 10) continue;
            if (!nearby && text.isEmpty()) continue;
            found.add(p);
        }
        if (at != null) found.sort(Comparator.comparingDouble(p -> Store.km(at[0], at[1], d(p, "lat", 0), d(p, "lng", 0))));
        JsonArray out = new JsonArray();
        for (JsonObject p : found.subList(0, Math.min(5, found.size()))) {
            out.add(obj("place_id", s(p, "id"), "primary_text", s(p, "name"),
                    "secondary_text", (nz(s(p, "number")) + " " + s(p, "street")).trim() + ", " + s(p, "city") + ", " + s(p, "state") + " " + s(p, "postal")));
        }
        return obj("predictions", out);
    }

    JsonObject place(String id) {
        for (JsonElement e : st.seed.getAsJsonArray("places")) if (s(e, "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static double[] point(String latLng) {
        if (latLng == null || !latLng.contains(",")) return null;
        String[] p = latLng.split(",");
        try { return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())}; } catch (NumberFormatException e) { return null; }
    }

    // ---------------------------------------------------------------- self check-in page

    /** GET /checkin/ is the page (it reads the trip's hash after "#/"); GET and POST /checkin/api/{hash} read and record the check-in. */
    Object checkIn(Req r) {
        if (r.seg(0).equalsIgnoreCase("api")) {
            Trip t = null;
            for (Trip x : rides.trips.values()) if (x.hash.equals(r.seg(1))) t = x;
            if (t == null) throw new ApiError(404, 2032, "No trip has this check-in code.");
            if (r.method.equals("POST")) {
                if (!"FromAirport".equals(t.quote.dir) || !(rides.status(t).equals(" ") || rides.status(t).equals("a2"))) throw new ApiError(400, 2070, "This trip can't be checked in now.");
                t.checkedIn = true;
                System.out.println("[stub server] checked in " + t.conf);
            }
            return obj("confirmationNumber", t.conf, "name", t.first + " " + t.last, "airport", t.leg.ap.name, "pickup", Store.iso(t.pickup),
                    "service", t.quote.svc.description, "checkedIn", t.checkedIn);
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>Self check-in</title></head>"
                + "<body style=\"font-family:sans-serif;padding:1em\"><h2>Self check-in</h2><p id=\"trip\">Looking up your trip...</p>"
                + "<button id=\"go\" style=\"display:none;font-size:1.2em\">Check in</button><script>"
                + "var hash=location.hash.split('/')[1],api='api/'+hash;"
                + "function show(t){document.getElementById('trip').textContent=t.confirmationNumber?('Trip '+t.confirmationNumber+' for '+t.name+', '+t.service+' from '+t.airport"
                + "+(t.checkedIn?': you are checked in. Your driver is on the way.':'.')):(t.customerMessage||'Trip not found.');"
                + "document.getElementById('go').style.display=t.confirmationNumber&&!t.checkedIn?'inline':'none';}"
                + "fetch(api).then(function(r){return r.json();}).then(show);"
                + "document.getElementById('go').onclick=function(){fetch(api,{method:'POST'}).then(function(r){return r.json();}).then(show);};"
                + "</script></body></html>";
        return Raw.text(200, "text/html; charset=utf-8", page);
    }

    // ---------------------------------------------------------------- plain pages

    /** GET /web/{about|terms|noservice}: the pages the app's web views open (seed "pages"); a browser sends no key. Null for other names. */
    Raw page(String name) {
        JsonObject p = o(st.seed.getAsJsonObject("pages"), name);
        if (p == null) return null;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(s(p, "title")).append("</title></head><body style=\"font-family:sans-serif;padding:1em\"><h2>").append(s(p, "title")).append("</h2>");
        for (JsonElement line : a(p, "text")) html.append("<p>").append(line.getAsString()).append("</p>");
        return Raw.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    // ---------------------------------------------------------------- placeholder images

    /** web/images/{service-CODE|driver-N}.png: a plain square in the service's colour (grey for drivers). */
    Raw image(Req r) {
        String name = r.seg(1).replace(".png", "");
        Color c = Color.GRAY;
        if (name.startsWith("service-") && st.services.containsKey(name.substring(8))) c = Color.decode("#" + st.services.get(name.substring(8)).color);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw(200, "image/png", png.toByteArray());
    }
}
