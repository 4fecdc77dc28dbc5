/*
 * Stand-in for the app's back-end servers: the SOAP services under /soap/ (ASAP requests, fare
 * schedule with fees, discount groups, local airport time, pickup-time checks, e-mail confirmation).
 * Requests are read by local element names; answers are written WCF-style, as the app's parser
 * compares raw qualified names: the ...Result element unprefixed, data members prefixed "a:",
 * fee records "b:".
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stubs.server.Rides.Fare;
import stubs.server.Rides.Quote;
import stubs.server.Rides.Trip;
import stubs.server.Store.Airport;
import stubs.server.Store.Service;

import static stubs.server.StubServer.*;

/**
 * Parses the posted body with a namespace-aware DOM parser and takes the first element under Body
 * as the operation, dispatching on its local name alone. Each handler reads arguments by local
 * name anywhere below that element, treating nil or blank text as absent and unparsable numbers as
 * their defaults, and returns escaped content that result wraps into a 200 response in the
 * request's own namespace. A body that will not parse, an unknown operation, or any Fault or
 * ApiError from a handler becomes a 500 fault carrying the message. ASAP requests live in the
 * shared rides.asap map, so an AbandonRequest makes any later GetRequestStatus for that id report
 * PickupDenied.
 */
final class SoapApi {
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    final Store st;
    final Rides rides;

    SoapApi(Store st) {
        this.st = st;
        this.rides = st.rides;
    }

    /** A SOAP fault (HTTP 500), which the app's tasks report as a failed call. */
    static final class Fault extends RuntimeException {
        Fault(String message) { super(message); }
    }

    Raw handle(Req r) {
        Element op;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8)));
            Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
            op = firstChild(body);
            if (op == null) throw new Fault("The SOAP body is empty.");
        } catch (Fault e) {
            return fault(e.getMessage());
        } catch (Exception e) {
            return fault("The request is not a SOAP envelope: " + e.getMessage());
        }
        String name = op.getLocalName(), ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
        try {
            switch (name) {
                case "CreateRequest":
                case "CreateCharterRequest": return result(name, ns, text(createAsap(op)));
                case "GetRequestStatus": return result(name, ns, asapStatus(v(op, "requestID")));
                case "AbandonRequest": return abandon(op, name, ns);
                case "GetFareScheduleWithFees": return result(name, ns, fareSchedule(op));
                case "GetDiscount": return result(name, ns, discount(v(op, "discountID")));
                case "ValidateDiscountCode": return result(name, ns, text(validateDiscount(v(op, "discountCode"))));
                case "GetLocalAirportTime": return result(name, ns, text(Store.iso(airport(v(op, "airportCode")).now())));
                case "ValidatePickupTime": return result(name, ns, text(validatePickupTime(op)));
                case "ValidateCharterPickupTime": return result(name, ns, text(validateCharterPickupTime(op)));
                case "RequestEmailConfirmation2": return result(name, ns, text(emailConfirmation(op)));
                default: return fault("Unknown operation " + name + ".");
            }
        } catch (Fault | ApiError e) {
            System.out.println("[stub server] SOAP " + name + " fault: " + e.getMessage());
            return fault(e.getMessage());
        }
    }

    // ---------------------------------------------------------------- operations

    String createAsap(Element op) {
        return rides.createAsap(v(op, "FareID"), v(op, "AirportCode"), Store.parseTime(v(op, "PickupTime")), (int) num(v(op, "PayingPax"), 1),
                num(v(el(op, "GuestAddress"), "Latitude"), 0), num(v(el(op, "GuestAddress"), "Longitude"), 0));
    }

    String asapStatus(String id) {
        JsonObject a = rides.asap.get(id);
        if (a == null) throw new Fault("No ASAP request has the id " + id + ".");
        boolean pending = System.currentTimeMillis() < l(a, "decidedAt", 0);
        String code = b(a, "abandoned") ? "PickupDenied" : pending ? "Unknown" : s(a, "code");
        return (s(a, "approved") == null || b(a, "abandoned") || pending ? "" : member("ApprovedPickupTime", s(a, "approved")))
                + member("DispositionCode", code) + member("RequestID", id) + member("ServiceIsAOR", "false");
    }

    Raw abandon(Element op, String name, String ns) {
        JsonObject a = rides.asap.get(v(op, "requestID"));
        if (a == null) throw new Fault("No ASAP request has the id " + v(op, "requestID") + ".");
        a.addProperty("abandoned", true);
        System.out.println("[stub server] ASAP request " + v(op, "requestID") + " abandoned by " + v(op, "userID"));
        return result(name, ns, "");
    }

    /** Inbound is the leg to the airport, outbound the other one; a fare id of 0 means no such leg. */
    String fareSchedule(Element op) {
        int pax = (int) num(v(op, "PayingPax"), 1);
        String promo = v(op, "DiscountCode");
        Quote in = fareQuote(v(op, "InboundFareID")), out = fareQuote(v(op, "OutboundFareID"));
        if (in == null && out == null) throw new Fault(Rides.NO_RATE);
        StringBuilder x = new StringBuilder();
        double grand = 0;
        long currency = 0, discountId = 0;
        for (String side : new String[]{"Inbound", "Outbound"}) {
            Quote q = side.equals("Inbound") ? in : out;
            Fare f = q == null ? new Fare() : rides.fare(q, pax, promo, in != null && out != null);
            if (q != null) {
                double rate = num(v(op, side + "GratuityRate"), 0);
                f.gratuity = rate > 0 ? round2((f.base + f.extra - f.discount) * rate) : round2(num(v(op, side + "Gratuity"), 0));
                if (f.group != null) discountId = l(f.group, "id", 0);
                currency = l(q.ap.currency, "id", 0);
            }
            double total = q == null ? 0 : f.total();
            grand += total;
            x.append(member(side + "AdditionalPaxFare", f.extra)).append(member(side + "CompanyFees", f.fees(0)))
                    .append(fees(side + "CompanyFeesList", f.fees, 0)).append(member(side + "CountyTax", 0.0))
                    .append(member(side + "Discount", f.discount)).append(member(side + "DriverFees", f.fees(1)))
                    .append(fees(side + "DriverFeesList", f.fees, 1)).append(member(side + "FirstPaxFare", f.base))
                    .append(member(side + "FuelSurcharge", 0.0)).append(member(side + "Gratuity", f.gratuity))
                    .append(member(side + "StateTax", 0.0)).append(member(side + "Total", total)).append(member(side + "Vat", 0.0));
        }
        return member("CurrencyID", currency) + member("DiscountID", discountId) + member("GrandTotal", round2(grand)) + x;
    }

    Quote fareQuote(String id) {
        if (id == null || id.equals("0")) return null;
        Quote q = rides.quote(id);
        if (q == null) throw new Fault(Rides.NO_RATE);
        return q;
    }

    static String fees(String list, List<JsonObject> fees, int category) {
        StringBuilder x = new StringBuilder("<a:" + list + " xmlns:b=\"http://www.RaltaFen.com/WebServices/VTOD/Rates/DataContracts/Fees\">");
        for (JsonObject f : fees) {
            if (l(f, "category", 0) != category) continue;
            x.append("<b:FeeRecord><b:Amount>").append(d(f, "amount", 0)).append("</b:Amount><b:FeeType>").append(esc(s(f, "description")))
                    .append("</b:FeeType><b:FeeTypeID>").append(l(f, "typeId", 0)).append("</b:FeeTypeID><b:IsATax>false</b:IsATax>")
                    .append("<b:IsTaxable>false</b:IsTaxable><b:OverrideFee>false</b:OverrideFee><b:TaxRate>0</b:TaxRate></b:FeeRecord>");
        }
        return x.append("</a:").append(list).append(">").toString();
    }

    String discount(String id) {
        JsonObject g = st.discountById(id);
        if (g == null) throw new Fault("No discount group has the id " + id + ".");
        return member("DiscountCode", s(g, "code")) + member("DiscountID", String.valueOf(l(g, "id", 0))) + member("EndDate", s(g, "end"))
                + member("ExecuCarDirectBillAccountNumber", s(g, "execuCarDirectBill")) + member("GroupName", s(g, "group"))
                + member("RaltaFenDirectBillAccountNumber", s(g, "directBill")) + member("StartDate", s(g, "start"));
    }

    /** The discount group's id for a known code in its dates, else 0 (not valid). */
    String validateDiscount(String code) {
        JsonObject g = st.activeDiscount(code);
        return String.valueOf(g == null ? 0 : l(g, "id", 0));
    }

    String validatePickupTime(Element op) {
        Quote q = rides.quote(v(op, "serviceTypeID"));
        LocalDateTime t = Store.parseTime(v(op, "pickupTime"));
        return q == null ? "Unknown" : Rides.pickupStatus(q.svc, q.ap, t, false);
    }

    /** Checked on the clock of the first airport whose services include the franchise, with the notice the app names. */
    String validateCharterPickupTime(Element op) {
        String franchise = v(op, "franchiseCode");
        Service svc = null;
        for (Service x : st.services.values()) if (x.directions.contains("PointToPoint") && (franchise == null || x.source.equalsIgnoreCase(franchise))) svc = x;
        LocalDateTime t = Store.parseTime(v(op, "pickupTime"));
        if (svc == null) return "Unknown";
        LocalDateTime now = st.airports.values().iterator().next().now();
        if (t == null) return "Unknown";
        if (t.isBefore(now.minusMinutes(5))) return "PickupExpired";
        if (!svc.inHours(t)) return "OutsideCollectionSchedule";
        return t.isBefore(now.plusMinutes((long) num(v(op, "advanceNoticeMinutes"), svc.noticeMinutes))) ? "MinAdvanceNoticeExceeded" : "AllowPickup";
    }

    String emailConfirmation(Element op) {
        Trip t = rides.byConf.get(Rides.nz(v(op, "confirmationNumber")));
        String last = v(op, "lastName"), email = v(op, "emailAddress");
        if (t == null || last != null && !last.equalsIgnoreCase(t.last)) throw new Fault("No reservation was found with this confirmation number and last name.");
        if (email == null || !email.contains("@")) throw new Fault("A valid e-mail address is needed.");
        System.out.println("[stub server] mail to " + email + ": confirmation of trip " + t.conf + " (" + t.quote.svc.description + ", pickup "
                + Store.iso(t.pickup) + ", " + Rides.statusText(rides.status(t)) + ")");
        return "true";
    }

    Airport airport(String code) {
        Airport ap = st.airport(code);
        if (ap == null) throw new Fault("No airport is served with the code " + code + ".");
        return ap;
    }

    // ---------------------------------------------------------------- XML

    static Raw result(String op, String ns, String content) {
        String body = "<" + op + "Response xmlns=\"" + ns + "\"><" + op + "Result xmlns:a=\"" + ns + "/DataContracts\" xmlns:i=\"" + XSI + "\">"
                + content + "</" + op + "Result></" + op + "Response>";
        return Raw.text(200, "text/xml; charset=utf-8", envelope(body));
    }

    static Raw fault(String message) {
        return Raw.text(500, "text/xml; charset=utf-8", envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring xml:lang=\"en-US\">" + esc(message) + "</faultstring></s:Fault>"));
    }

    static String envelope(String body) {
        return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    static String member(String name, Object value) {
        if (value == null) return "<a:" + name + " i:nil=\"true\"/>";
        return "<a:" + name + ">" + esc(String.valueOf(value)) + "</a:" + name + ">";
    }

    static String text(String value) {
        return esc(value);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Element firstChild(Node n) {
        if (n == null) return null;
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) return (Element) c;
        return null;
    }

    static Element el(Element scope, String local) {
        NodeList list = scope == null ? null : scope.getElementsByTagNameNS("*", local);
        return list == null || list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** The text of the first element below scope with this local name; null if absent, empty or nil. */
    static String v(Element scope, String local) {
        Element e = el(scope, local);
        if (e == null || "true".equals(e.getAttributeNS(XSI, "nil"))) return null;
        String t = e.getTextContent().trim();
        return t.isEmpty() ? null : t;
    }

    static double num(String v, double def) {
        try { return v == null ? def : Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
    }
}
