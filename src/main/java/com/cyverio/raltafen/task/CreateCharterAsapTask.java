/*
 * Builds and sends an ASAP CreateCharterRequest for one service leg and reports the resulting id.
 * getSoapBody combines the leg's pickup address, times and service codes with the airport code
 * from the shared booking context in BookingManager. It writes a second dropoff address block only
 * when the leg is not as-directed. parseSoapResponse accepts either CreateCharterRequestResult or
 * CreateRequestResult and posts each id on the default EventBus as a CreateCharterAsapEvent
 * carrying isSecondLeg; getEvent wraps a failure in the same event type.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.event.LegSpecificEvent;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;
import com.raltafen.util.Utils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreateCharterAsapTask extends AsyncSoapTask {

    public CreateCharterAsapTask(int numPassengers, boolean disability, ServiceLeg serviceLeg, boolean isSecondLeg) {
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlAsap());
        this.numPassengers = numPassengers;
        this.disability = disability;
        this.serviceLeg = serviceLeg;
        this.isSecondLeg = isSecondLeg;
        namespaces.put("asap", "http://www.RaltaFen.com/WebServices/VTOD/ASAP");
        namespaces.put("dat1", "http://www.RaltaFen.com/WebServices/VTOD/ASAP/DataContracts");
        namespaces.put("dat2", "http://www.RaltaFen.com/WebServices/VTOD/Common/DataContracts");
    }

    int numPassengers;
    boolean disability;
    ServiceLeg serviceLeg;
    /**
     * Set by the constructor above; isSecondLeg is copied into each posted event.
     */
    boolean isSecondLeg;

    @Override
    protected void getSoapBody() throws IOException {

        // The airport code comes from the booking context, not the leg, so a context must be
        // present when the body is built.
        Booking booking = BookingManager.getInstance().getBookingContext();

        BookingAddress dropoffAddress = null;


        // When the leg is not as-directed, its destination must be a BookingAddress or the cast
        // throws ClassCastException; otherwise dropoffAddress stays null and is never read.
        if (!serviceLeg.getIsAsDirected()) {
            dropoffAddress = (BookingAddress) serviceLeg.getTo();
        }



        soap.startTag(null, "asap:CreateCharterRequest"); //Start message

        soap.startTag(null, "asap:asapDetails"); //Start Request
        setCurrentNamespace("dat1");
        addXmlTag("AccessibleServiceRequired", disability ? "1" : "0");
        addXmlTag("AgentComments", null);
        addXmlTag("AirportCode", booking.getAirportCode());

        addXmlTag("ConfirmationNumber", null);

        addXmlTag("FareID", serviceLeg.getReferenceId());
        addXmlTag("FreePax", "0");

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
        addXmlTag("StreetName", serviceLeg.getAddress().getAddress());

        // Omit the street number when it is already part of the street name
        if (serviceLeg.getAddress().getStreetNumber() != null && serviceLeg.getAddress().getAddress().contains(serviceLeg.getAddress().getStreetNumber())) {
            addXmlTag("StreetNumber", null);
        } else {
            addXmlTag("StreetNumber", serviceLeg.getAddress().getStreetNumber());
        }

        addXmlTag("SubZipName", null);
        addXmlTag("UnitNumber", serviceLeg.getAddress().getUnitNumber());
        soap.endTag(null, "dat1:GuestAddress");

        setCurrentNamespace("dat1");
        addXmlTag("PayingPax", "" + numPassengers);
        addXmlTag("PickupTime", Utils.Date.dateToString(serviceLeg.getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        addXmlTag("SpecialHandling", "0");

        // Unlike CreateAsapTask, travel time is always the pickup time, since no flight time is
        // consulted.
        addXmlTag("TravelTime", Utils.Date.dateToString(serviceLeg.getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        // Charter requests send the fixed direction "2" instead of the 0 or 1 chosen from the leg.
        addXmlTag("TripDirection", "2");

        addXmlTag("UserID", Utils.getTokenUsername());

        // The dropoff block mirrors GuestAddress field for field, including the street-number
        // omission, and resets the prefix to dat1 afterwards so the remaining tags are not written
        // under dat2.
        if (!serviceLeg.getIsAsDirected()) {
            soap.startTag(null, "dat1:DropoffAddress");
            setCurrentNamespace("dat2");
            addXmlTag("Comments", null);
            addXmlTag("CountryCode", dropoffAddress.getCountry());
            addXmlTag("CountrySubDivision", dropoffAddress.getState());
            addXmlTag("ID", "0");
            addXmlTag("Latitude", dropoffAddress.getLatitudeString());
            addXmlTag("LocalizationCode", null);
            addXmlTag("LocationName", null);
            addXmlTag("LocationType", null);
            addXmlTag("Longitude", dropoffAddress.getLongitudeString());
            addXmlTag("Municipality", dropoffAddress.getCity());
            addXmlTag("PhoneNumber", null);
            addXmlTag("PhoneNumberDialingPrefix", null);
            addXmlTag("PostalCode", dropoffAddress.getPostal());
            addXmlTag("StreetAddress", dropoffAddress.getAddressLine());
            addXmlTag("StreetName", dropoffAddress.getAddress());

            // Same containment test as the pickup address, applied to the dropoff's street name.
            if (dropoffAddress.getStreetNumber() != null && dropoffAddress.getAddress().contains(dropoffAddress.getStreetNumber())) {
                addXmlTag("StreetNumber", null);
            } else {
                addXmlTag("StreetNumber", dropoffAddress.getStreetNumber());
            }
            addXmlTag("SubZipName", null);
            addXmlTag("UnitNumber", dropoffAddress.getUnitNumber());
            soap.endTag(null, "dat1:DropoffAddress");
            setCurrentNamespace("dat1");
        }

        // Sent in both cases as the literal text true or false, so the flag appears even when no
        // DropoffAddress block was written.
        if (serviceLeg.getIsAsDirected()) {
            addXmlTag("DropoffAsDirected", "true");
        } else {
            addXmlTag("DropoffAsDirected", "false");
        }

        // Vehicle code, source name and service code come from the leg's service; getService() and
        // its service level must be non-null.
        addXmlTag("Fleet", serviceLeg.getService().getVehicleCode());
        addXmlTag("FranchiseCode", serviceLeg.getService().getServiceLevel().getSourceName());
        addXmlTag("ServiceTypeCode", serviceLeg.getService().getServiceCode());
        soap.endTag(null, "asap:asapDetails"); //Close request

        soap.endTag(null, "asap:CreateCharterRequest");

    }

    @Override
    protected void parseSoapResponse(XmlPullParser parser) throws IOException, XmlPullParserException {

        int eventType = parser.getEventType();


        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    // Either result element name is accepted, so a reply using the plain
                    // CreateRequest result name still yields an event.
                    if (("CreateCharterRequestResult").equals(tag) || ("CreateRequestResult").equals(tag)) {
                        String resultId = parser.nextText();
                        // Posted once for each matching element; nextText leaves the parser on the
                        // end tag before next() advances.
                        EventBus.getDefault().post(new CreateCharterAsapEvent(resultId, isSecondLeg));
                    }

                    break;
            }

            eventType = parser.next();

        }
    }

    @Override
    protected BaseEvent getEvent(Exception e) {
        // The failure event has no leg flag, as the exception constructor passes only the
        // exception to LegSpecificEvent.
        return new CreateCharterAsapEvent(e);
    }

    @Override
    protected String getSoapAction() {
        return "http://www.RaltaFen.com/WebServices/VTOD/ASAP/IASAPService/CreateCharterRequest";
    }

    public class CreateCharterAsapEvent extends LegSpecificEvent<String> {

        public CreateCharterAsapEvent(String resultId, boolean isSecondLeg) {
            super(resultId, isSecondLeg);
        }

        public CreateCharterAsapEvent(Exception e) {
            super(e);
        }

        public String getResultId() {
            return result;
        }

    }


}
