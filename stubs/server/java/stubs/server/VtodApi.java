/*
 * Stand-in for the app's back-end servers: the VTOD REST calls under /vtod/ (security key, members,
 * favourite locations, payment cards, direct bills, airline reward accounts, airports, airlines,
 * honorifics, translation, and availability/booking/cancel, which Rides computes). Requests and
 * answers use the JSON names the app's Gson writes and reads (UPPER_CAMEL_CASE).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import stubs.server.Store.Airport;
import stubs.server.Store.Member;

import static stubs.server.StubServer.*;

/**
 * Maps each lower-cased call path to a method that reads the body through StubServer's
 * case-insensitive helpers and changes Member records, Store counters and tokens in place, relying
 * on serve holding the Store lock. Card, direct-bill and reward lists share indexOf, setDefault
 * and remove. Setting a default clears the flag on the other entries, and the first entry added to
 * an empty list becomes the default.
 */
final class VtodApi {
    final Store st;

    VtodApi(Store st) {
        this.st = st;
    }

    JsonElement handle(Req r, String call) {
        JsonObject q = r.json();
        switch (call) {
            case "security/gettoken": return getToken(q);
            case "utility/translatetext": return obj("data", obj("translations", arr(obj("translatedText", s(q, "q")))));
            case "member/create": return create(q);
            case "member/login": return login(q);
            case "member/forgotpassword": return forgotPassword(q);
            case "member/changeemailaddress": return changeEmail(q);
            case "member/updateprofile": return updateProfile(q);
            case "member/delete": return delete(q);
            case "member/getlocations": return obj("MemberLocations", member(q).locations);
            case "member/addlocation": return addLocation(q);
            case "member/updatelocation": return updateLocation(q);
            case "member/deletelocation": return deleteLocation(q);
            case "accounting/getmemberpaymentcards": return obj("PaymentCards", member(q).cards);
            case "accounting/addmemberpaymentcard": return addCard(q);
            case "accounting/setmemberdefaultpaymentcard": return setDefault(member(q).cards, s(q, "AccountId"), b(q, "IsDefault"), "CardNumber.ID");
            case "accounting/deletememberpaymentcard": return remove(member(q).cards, s(q, "AccountId"), "CardNumber.ID");
            case "accounting/getmemberdirectbills": return obj("DirectBills", member(q).bills);
            case "accounting/addmemberdirectbill": return addDirectBill(q);
            case "accounting/setmemberdefaultdirectbill": return setDefault(member(q).bills, s(q, "AccountId"), b(q, "IsDefault"), "ID");
            case "accounting/deletememberdirectbill": return remove(member(q).bills, s(q, "AccountId"), "ID");
            case "reward/getmemberaccounts": return obj("AirlineRewards", member(q).rewards);
            case "reward/creatememberaccount": return saveReward(q, null);
            case "reward/rewardmodifymemberaccount": return saveReward(q, s(q, "AccountID"));
            case "reward/deletememberaccount": return remove(member(q).rewards, s(q, "AccountID"), "AccountID");
            case "utility/getservicedairports": return servicedAirports(q);
            case "utility/getairlinesbyairport": return airlines(s(q, "AirportCode"));
            case "utility/gethonorifics": return honorifics();
            case "ground/avail": return st.rides.avail(q);
            case "ground/book": return st.rides.book(q, r.method.equals("PUT"));
            case "ground/cancel": return st.rides.cancel(q);
            default: throw new ApiError(404, 404, "No such call: " + r.path);
        }
    }

    // ---------------------------------------------------------------- security key

    JsonElement getToken(JsonObject q) {
        if (!st.seed.getAsJsonObject("client").get("username").getAsString().equals(s(q, "Username"))
                || !st.seed.getAsJsonObject("client").get("password").getAsString().equals(s(q, "Password"))) {
            throw new ApiError(401, 102, "The application user name or password is wrong.");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        st.tokens.put(key, now);
        return obj("SecurityKey", key, "CreateDateTimeUTC", "/Date(" + now + ")/");
    }

    // ---------------------------------------------------------------- members

    Member member(JsonObject q) {
        return st.member(l(q, "MemberId", l(q, "MemberLocation.MemberID", -1)));
    }

    /** The profile as Login returns it, from the fields the app sent (any casing). */
    JsonObject profile(JsonObject src, JsonObject into) {
        String[] keys = {"FirstName", "LastName", "EmailAddress", "BirthDate", "HonorificID", "SubscribeToEmail", "SubscribeToSms",
                "DefaultGratuityPercentage", "HomeAirport"};
        for (String k : keys) {
            JsonElement v = get(src, k);
            if (v != null) into.add(k, v);
        }
        JsonObject tel = o(src, "Telephone");
        if (tel != null) into.add("Telephone", tel.deepCopy());
        return into;
    }

    JsonElement create(JsonObject q) {
        JsonObject rec = o(q, "MembershipRecord");
        String email = s(rec, "EmailAddress"), password = s(q, "Password");
        if (email == null || !email.contains("@")) throw new ApiError(400, 7015, "A valid e-mail address is needed.");
        if (password == null) throw new ApiError(400, 7015, "A password is needed.");
        if (st.memberByEmail(email) != null) throw new ApiError(400, 7016, "An account with this e-mail address already exists.");
        Member m = new Member();
        m.id = st.next("member", 1001);
        m.guid = UUID.randomUUID().toString();
        m.email = email.trim();
        m.password = password;
        JsonObject cfg = st.seed.getAsJsonObject("config");
        m.record = profile(rec, obj("MemberID", String.valueOf(m.id), "CustomerGuid", m.guid, "Telephone", obj(),
                "BirthDate", "01/01/1900 12:00:00 AM", "HonorificID", 0, "SubscribeToEmail", false, "SubscribeToSms", false,
                "DefaultGratuityPercentage", 18, "IsConciergeChatEnabled", false,
                "CurrentProductionBuild", s(cfg, "currentProductionBuild"), "CurrentProductionVersion", s(cfg, "currentProductionVersion"),
                "RedirectCityCode1", s(cfg, "redirectCityCode1"), "RedirectUrl1", s(cfg, "redirectUrl1")));
        m.record.addProperty("EmailAddress", m.email);
        st.members.put(m.id, m);
        System.out.println("[stub server] member " + m.id + " created for " + m.email + " (device " + s(q, "TPA_Extensions.Device") + ", source " + s(q, "TPA_Extensions.Source") + ")");
        return obj("MemberID", m.id, "CustomerGuid", m.guid);
    }

    JsonElement login(JsonObject q) {
        Member m = st.memberByEmail(s(q, "EmailAddress"));
        if (m == null || !m.password.equals(s(q, "Password"))) throw new ApiError(401, 7013, "The e-mail address or password is incorrect.");
        return obj("MembershipRecord", m.record);
    }

    JsonElement forgotPassword(JsonObject q) {
        Member m = st.memberByEmail(s(q, "EmailAddress"));
        if (m == null) throw new ApiError(404, 7012, "No account was found with this e-mail address.");
        System.out.println("[stub server] mail to " + m.email + ": password reset link (" + s(q, "SourceWebsite") + ")");
        return obj();
    }

    JsonElement changeEmail(JsonObject q) {
        Member m = member(q);
        String email = s(q, "NewEmailAddress");
        if (email == null || !email.contains("@")) throw new ApiError(400, 7015, "A valid e-mail address is needed.");
        Member other = st.memberByEmail(email);
        if (other != null && other != m) throw new ApiError(400, 7016, "An account with this e-mail address already exists.");
        m.email = email.trim();
        m.record.addProperty("EmailAddress", m.email);
        return obj();
    }

    JsonElement updateProfile(JsonObject q) {
        JsonObject rec = o(q, "MembershipRecord");
        Member m = st.member(l(rec, "MemberID", -1));
        String email = s(rec, "EmailAddress");
        Member other = st.memberByEmail(email);
        if (other != null && other != m) throw new ApiError(400, 7016, "An account with this e-mail address already exists.");
        profile(rec, m.record);
        if (email != null) m.email = email;
        m.record.addProperty("EmailAddress", m.email);
        return obj();
    }

    JsonElement delete(JsonObject q) {
        Member m = st.memberByEmail(s(q, "EmailAddress"));
        if (m == null) throw new ApiError(404, 7012, "No account was found with this e-mail address.");
        if (!m.password.equals(s(q, "Password"))) throw new ApiError(401, 7014, "The password is incorrect.");
        st.members.remove(m.id);
        st.rides.forget(m.id);
        return obj();
    }

    // ---------------------------------------------------------------- favourite locations

    JsonElement addLocation(JsonObject q) {
        JsonObject loc = o(q, "MemberLocation");
        Member m = st.member(l(loc, "MemberID", -1));
        m.locations.add(location(m, loc, st.next("location", 1)));
        return obj();
    }

    JsonElement updateLocation(JsonObject q) {
        JsonObject loc = o(q, "MemberLocation");
        long id = l(loc, "LocationID", -1);
        Member m = st.member(l(loc, "MemberID", -1));
        int i = indexOf(m.locations, String.valueOf(id), "LocationID");
        m.locations.set(i, location(m, loc, id));
        return obj();
    }

    JsonElement deleteLocation(JsonObject q) {
        String id = s(q, "LocationId");
        for (Member m : st.members.values()) {
            for (int i = 0; i < m.locations.size(); i++) {
                if (String.valueOf(l(m.locations.get(i), "LocationID", -1)).equals(id)) { m.locations.remove(i); return obj(); }
            }
        }
        throw new ApiError(404, 7020, "No favourite location was found with this id.");
    }

    JsonObject location(Member m, JsonObject loc, long id) {
        JsonObject out = loc.deepCopy();
        out.addProperty("LocationID", id);
        out.addProperty("MemberID", String.valueOf(m.id));
        out.addProperty("CustomerGuid", m.guid);
        JsonObject address = o(out, "Address");
        if (address == null) throw new ApiError(400, 7021, "A favourite location needs an address.");
        if (s(address, "BldgRoom") == null) address.addProperty("BldgRoom", "");
        return out;
    }

    // ---------------------------------------------------------------- payment cards and direct bills

    JsonElement addCard(JsonObject q) {
        Member m = member(q);
        JsonObject card = o(q, "PaymentCard");
        String number = Rides.cardNumber(o(card, "CardNumber"));
        if (number == null || !Rides.luhn(number)) throw new ApiError(400, 2010, "The card number is not valid.");
        YearMonth expiry = Rides.expiry(s(card, "ExpireDate"));
        if (expiry == null) throw new ApiError(400, 2010, "The card's expiry date is not valid.");
        if (expiry.isBefore(YearMonth.now())) throw new ApiError(400, 2016, "The card has expired.");
        String id = String.valueOf(st.next("card", 5001));
        String type = s(card, "CardType.Value");
        boolean isDefault = b(card, "TPA_Extensions.IsDefault") || m.cards.size() == 0;
        JsonObject saved = obj("CardNumber", obj("ID", id, "LastFourDigit", number.substring(number.length() - 4)),
                "CardType", obj("Value", type == null || type.equals("Unknown") ? Rides.cardType(number) : type),
                "ExpireDate", Store.longFormat(expiry.atDay(1).atStartOfDay()), "Nickname", s(q, "Nickname") != null ? s(q, "Nickname") : s(card, "Nickname"),
                "CardHolderName", s(card, "CardHolderName"), "Address", obj("PostalCode", s(card, "Address.PostalCode")),
                "TPA_Extensions", obj("IsDefault", false));
        m.cards.add(saved);
        if (isDefault) setDefault(m.cards, id, true, "CardNumber.ID");
        return obj("AccountId", id);
    }

    JsonElement addDirectBill(JsonObject q) {
        Member m = member(q);
        JsonObject bill = o(q, "DirectBill");
        JsonObject account = st.directBillAccount(s(bill, "BillingNumber"));
        if (account == null) throw new ApiError(400, 2014, "Failed to Add Direct Bill Account.");
        if (!b(account, "active")) throw new ApiError(400, 13006, "This direct bill account is not active.");
        if (!s(account, "password").equals(s(bill, "Password"))) throw new ApiError(400, 2015, "validate_your_membership");
        for (JsonElement e : m.bills) if (s(account, "number").equals(s(e, "BillingNumber"))) throw new ApiError(400, 2014, "This direct bill account is already in your wallet.");
        String id = String.valueOf(st.next("bill", 6001));
        m.bills.add(obj("ID", id, "BillingNumber", s(account, "number"), "CompanyName", obj("CompanyShortName", s(account, "company")),
                "IsGroupDiscount", b(account, "groupDiscount"), "TPA_Extensions", obj("IsDefault", false)));
        if (b(bill, "TPA_Extensions.IsDefault") || m.bills.size() == 1) setDefault(m.bills, id, true, "ID");
        return obj();
    }

    // ---------------------------------------------------------------- airline reward accounts

    JsonElement saveReward(JsonObject q, String accountId) {
        Member m = st.member(l(q, "MemberID", -1));
        long programId = l(q, "RewardID", -1);
        JsonObject program = st.rewardProgram(programId);
        if (program == null) throw new ApiError(400, 7030, "Unknown airline reward programme.");
        String number = s(q, "AccountNumber");
        if (number == null) throw new ApiError(400, 7031, "An account number is needed.");
        String id = accountId != null ? accountId : String.valueOf(st.next("reward", 7001));
        JsonObject account = obj("AccountID", Long.parseLong(id), "AccountNumber", number, "RewardID", programId,
                "ProgramName", s(program, "name"), "IsDefault", false);
        if (accountId != null) m.rewards.set(indexOf(m.rewards, accountId, "AccountID"), account);
        else m.rewards.add(account);
        if (b(q, "IsDefault") || m.rewards.size() == 1) setDefault(m.rewards, id, true, "AccountID");
        return obj();
    }

    // ---------------------------------------------------------------- shared list operations

    static int indexOf(JsonArray list, String id, String idPath) {
        for (int i = 0; i < list.size(); i++) if (id != null && id.equals(s(list.get(i), idPath))) return i;
        throw new ApiError(404, 7040, "No account was found with this id.");
    }

    /** Sets or clears the default flag of one entry; setting it clears it on the others. */
    static JsonElement setDefault(JsonArray list, String id, boolean isDefault, String idPath) {
        int at = indexOf(list, id, idPath);
        for (int i = 0; i < list.size(); i++) {
            JsonObject e = list.get(i).getAsJsonObject();
            boolean value = i == at ? isDefault : isDefault ? false : isDefault(e);
            if (e.has("TPA_Extensions")) e.getAsJsonObject("TPA_Extensions").addProperty("IsDefault", value);
            else e.addProperty("IsDefault", value);
        }
        return obj();
    }

    static boolean isDefault(JsonElement e) {
        return b(e, "TPA_Extensions.IsDefault") || b(e, "IsDefault");
    }

    static JsonElement remove(JsonArray list, String id, String idPath) {
        boolean wasDefault = isDefault(list.remove(indexOf(list, id, idPath)));
        if (wasDefault && list.size() > 0) setDefault(list, s(list.get(0), idPath), true, idPath);
        return obj();
    }

    // ---------------------------------------------------------------- catalogues

    JsonElement servicedAirports(JsonObject q) {
        List<Airport> list = new ArrayList<>(st.airports.values());
        JsonObject address = o(q, "Address");
        if (address != null && get(address, "Latitude") != null) {
            double lat = d(address, "Latitude", 0), lng = d(address, "Longitude", 0);
            double radiusKm = d(address, "TPA_Extensions.Zone.Circle.Radius", 100) * 1.609;
            list.removeIf(ap -> Store.km(lat, lng, ap.lat, ap.lng) > radiusKm);
            list.sort(Comparator.comparingDouble(ap -> Store.km(lat, lng, ap.lat, ap.lng)));
        }
        JsonArray out = new JsonArray();
        for (Airport ap : list) {
            out.add(obj("AirportCode", ap.code, "AirportName", ap.name, "City", ap.city, "State", ap.state, "ZipCode", ap.zip,
                    "CountryCode", ap.country, "Country", ap.country, "Latitude", ap.lat, "Longitude", ap.lng, "PortType", 0));
        }
        return obj("Airports", out);
    }

    JsonElement airlines(String code) {
        Airport ap = st.airport(code);
        if (ap == null) throw new ApiError(404, 4001, "No airport is served with the code " + code + ".");
        TreeSet<String> codes = new TreeSet<>();
        for (JsonElement f : st.seed.getAsJsonArray("flights")) {
            JsonArray x = f.getAsJsonArray();
            if (ap.code.equals(x.get(2).getAsString()) || ap.code.equals(x.get(3).getAsString())) codes.add(x.get(0).getAsString());
        }
        JsonArray out = new JsonArray();
        for (String c : codes) {
            out.add(obj("Code", c, "CompanyShortName", s(st.seed, "airlines." + c + ".name"), "IsCommon", b(st.seed, "airlines." + c + ".common")));
        }
        return obj("Airlines", out);
    }

    JsonElement honorifics() {
        JsonArray out = new JsonArray();
        for (JsonElement h : st.seed.getAsJsonArray("honorifics")) out.add(obj("Id", l(h, "id", 0), "Title", s(h, "title")));
        return obj("Honorifics", out);
    }
}
