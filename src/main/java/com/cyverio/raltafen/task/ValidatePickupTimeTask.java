/*
 * Checks with the reservations service whether a pickup time is allowed for a service type and
 * trip direction, and posts the answer marked with whether it concerns the second leg. The
 * constructor turns the time into text, maps the from-airport flag to a direction number and
 * registers the "res" prefix. getSoapBody sends these with a fixed hotel concierge ID, and
 * parseSoapResponse posts the result string, which the event's helpers read as flags.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.event.LegSpecificEvent;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;
import com.raltafen.util.Utils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ValidatePickupTimeTask extends AsyncSoapTask {

    String pickupTime;
    String serviceTypeID;
    int tripDirection; // 0 is From Airport, 1 is To Airport
    boolean isSecondLeg;

    public ValidatePickupTimeTask(LocalDateTime pickupTime, String serviceTypeID, boolean isFromAirport, boolean isSecondLeg){
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlReservations());
        this.pickupTime = Utils.Date.dateToString(pickupTime, "yyyy-MM-dd'T'HH:mm:ss");
        this.serviceTypeID = serviceTypeID;
        // isFromAirport true gives 0 and false gives 1, matching the field comment.
        this.tripDirection = (isFromAirport) ? 0 : 1;
        this.isSecondLeg = isSecondLeg;
        namespaces.put("res", "http://www.RaltaFen.com/WebServices/VTOD/Reservations");
    }

    /**
     * Failure events from getEvent carry only the exception, with no leg flag.
     */
    public class ValidatePickupTimeEvent extends LegSpecificEvent<String> {

        public ValidatePickupTimeEvent(String result, boolean isSecondLeg) {
            super(result, isSecondLeg);
        }

        public ValidatePickupTimeEvent(Exception exception) {
            super(exception);
        }

        /**
         * Only the exact string AllowPickup counts as valid. MinAdvanceNoticeExceeded sets the
         * ASAP flag instead, and null or any other answer makes both false.
         */
        public boolean isPickupTimeValid() {
            return "AllowPickup".equals(result);
        }

        public boolean isAsapPickup() {
            return "MinAdvanceNoticeExceeded".equals(result);
        }
    }

    @Override
    protected String getSoapAction() {
        return "http://www.RaltaFen.com/WebServices/VTOD/Reservations/IReservationsService/ValidatePickupTime";
    }

    @Override
    protected void getSoapBody() throws IOException {
        soap.startTag(null, "res:ValidatePickupTime");
        setCurrentNamespace("res");

        // The direction is sent as text; for example, a from-airport trip sends "0".
        addXmlTag("tripDirection", "" + tripDirection);
        addXmlTag("pickupTime", pickupTime);
        // The concierge ID is always sent as "0" by this task.
        addXmlTag("hotelConciergeID", "0");
        addXmlTag("serviceTypeID", serviceTypeID);

        soap.endTag(null,"res:ValidatePickupTime");
    }

    @Override
    protected void parseSoapResponse(XmlPullParser xpp) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String name;
        String pickupTimeValid = null;
        while (eventType!=XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG)
            {
                name = xpp.getName();
                if ("ValidatePickupTimeResult".equals(name)) {
                    pickupTimeValid = xpp.nextText();
                }
            }

            eventType=xpp.next();
        }
        // isSecondLeg comes from the constructor, so a subscriber can route the answer to the
        // right leg.
        EventBus.getDefault().post(new ValidatePickupTimeEvent(pickupTimeValid, isSecondLeg));
    }

    @Override
    protected BaseEvent getEvent(Exception exception) {
        return new ValidatePickupTimeEvent(exception);
    }

}
