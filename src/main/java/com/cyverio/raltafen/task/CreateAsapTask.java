/*
 * Builds and sends an ASAP CreateRequest for one service leg, then reads the reply. The
 * constructor stores the passenger count, accessibility flag, leg and leg flag, and registers
 * three namespace prefixes. getSoapBody then writes asapDetails from the leg's address, times,
 * airport and fare, plus the token user name. parseSoapResponse scans the reply for
 * CreateRequestResult and posts its text on the default EventBus as a CreateAsapEvent tagged with
 * isSecondLeg, while getEvent wraps an exception in the same event type.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.event.LegSpecificEvent;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;
import com.raltafen.util.Utils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreateAsapTask extends AsyncSoapTask {
    int numPassengers;
    boolean disability;
    ServiceLeg serviceLeg;
    /**
     * Passed into each posted event so subscribers can tell which leg of a booking a result
     * belongs to.
     */
    boolean isSecondLeg;

    public CreateAsapTask(int numPassengers, boolean disability, ServiceLeg serviceLeg, boolean isSecondLeg) {
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlAsap());
        this.numPassengers = numPassengers;
        this.disability = disability;
        this.serviceLeg = serviceLeg;
        this.isSecondLeg = isSecondLeg;
        namespaces.put("asap", "http://www.RaltaFen.com/WebServices/VTOD/ASAP");
        namespaces.put("dat1", "http://www.RaltaFen.com/WebServices/VTOD/ASAP/DataContracts");
        // dat1 holds the request's own fields and dat2 holds the nested address fields;
        // getSoapBody switches between these keys.
        namespaces.put("dat2", "http://www.RaltaFen.com/WebServices/VTOD/Common/DataContracts");
    }


    @Override
    protected void getSoapBody() throws IOException {

        soap.startTag(null, "asap:CreateRequest"); //Start message

        soap.startTag(null, "asap:asapDetails"); //Start Request
        setCurrentNamespace("dat1");
        // The boolean is sent as a digit: true gives "1" and false gives "0".
        addXmlTag("AccessibleServiceRequired", disability ? "1" : "0");
        addXmlTag("AgentComments", null);
        addXmlTag("AirportCode", serviceLeg.getAirportCode());

        addXmlTag("ConfirmationNumber", null);

        addXmlTag("FareID", serviceLeg.getReferenceId());
        addXmlTag("FreePax", "0");

        // GuestAddress is a dat1 element whose children are written under dat2, so the prefix is
        // reset to dat1 once it closes; serviceLeg.getAddress() must be non-null.
        soap.startTag(null, "dat1:GuestAddress");
        setCurrentNamespace("dat2");
        addXmlTag("Comments", null);
        addXmlTag("CountryCode", serviceLeg.getAddress().getCountry());
        addXmlTag("CountrySubDivision", serviceLeg.getAddress().getState());
        addXmlTag("ID", "0");
        addXmlTag("Latitude", serviceLeg.getAddress().getLatitudeString());
        addXmlTag("LocalizationCode", null);
        addXmlTag("LocationName", null);
        addXmlTag("LocationType", null);
        addXmlTag("Longitude", serviceLeg.getAddress().getLongitudeString());
        addXmlTag("Municipality", serviceLeg.getAddress().getCity());
        addXmlTag("PhoneNumber", null);
        addXmlTag("PhoneNumberDialingPrefix", null);
        addXmlTag("PostalCode", serviceLeg.getAddress().getPostal());
        addXmlTag("StreetAddress", serviceLeg.getAddress().getAddressLine());
        addXmlTag("StreetName", null);
        addXmlTag("StreetNumber", null);
        addXmlTag("SubZipName", null);
        addXmlTag("UnitNumber", serviceLeg.getAddress().getUnitNumber());
        soap.endTag(null, "dat1:GuestAddress");

        setCurrentNamespace("dat1");

        // Concatenation turns the int into text, so 3 passengers becomes "3".
        addXmlTag("PayingPax", "" + numPassengers);

        // Formats the date and time to the second with a literal T separator and no zone.
        addXmlTag("PickupTime", Utils.Date.dateToString(serviceLeg.getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        addXmlTag("SpecialHandling", "0");
        // Travel time is the flight time when known, otherwise the pickup time
        if (serviceLeg.getFlight().getFlightTime() != null) {
            addXmlTag("TravelTime", Utils.Date.dateToString(serviceLeg.getFlight().getFlightTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        } else {
            addXmlTag("TravelTime", Utils.Date.dateToString(serviceLeg.getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        }
        // A leg going to the airport sends "0", and any other leg sends "1".
        addXmlTag("TripDirection", serviceLeg.isToAirport() ? "0" : "1");

        addXmlTag("UserID", Utils.getTokenUsername());
        soap.endTag(null, "asap:asapDetails"); //Close request

        soap.endTag(null, "asap:CreateRequest");

    }

    @Override
    protected void parseSoapResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();


        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the following next() continues past it; every match posts its own event.
                    if (("CreateRequestResult").equals(tag)) {
                        String resultId = parser.nextText();
                        EventBus.getDefault().post(new CreateAsapEvent(resultId, isSecondLeg));
                    }

                    break;
            }

            eventType = parser.next();

        }

    }

    @Override
    protected BaseEvent getEvent(Exception e) {
        return new CreateAsapEvent(e);
    }

    @Override
    protected String getSoapAction() {
        return "http://www.RaltaFen.com/WebServices/VTOD/ASAP/IASAPService/CreateRequest";
    }

    public class CreateAsapEvent extends LegSpecificEvent<String> {

        public CreateAsapEvent(String resultId, boolean isSecondLeg) {
            super(resultId, isSecondLeg);
        }

        public CreateAsapEvent(Exception e) {
            super(e);
        }

        public String getResultId() {
            return result;
        }

    }

}
