/*
 * Checks with the reservations service whether a chartered pickup time is acceptable for a
 * franchise, given a notice period in minutes. The constructor formats the pickup time into
 * date-time text once and registers the "res" prefix. getSoapBody sends the three values, and
 * parseSoapResponse posts the result string in an event whose helpers turn it into flags.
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

public class ValidateCharteredPickupTimeTask extends AsyncSoapTask {

    /**
     * Stored already formatted as yyyy-MM-dd'T'HH:mm:ss, so a time of 09:05 ends in T09:05:00.
     */
    String pickupTime;
    String franchiseCode;
    /**
     * Filled from the minimumNoticeMinutes argument and sent as the advanceNoticeMinutes element.
     */
    int advanceNoticeMinutes;

    public ValidateCharteredPickupTimeTask(LocalDateTime pickupTime, String franchiseCode, int minimumNoticeMinutes){
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlReservations());
        this.pickupTime = Utils.Date.dateToString(pickupTime, "yyyy-MM-dd'T'HH:mm:ss");
        this.franchiseCode = franchiseCode;
        this.advanceNoticeMinutes = minimumNoticeMinutes;
        namespaces.put("res", "http://www.RaltaFen.com/WebServices/VTOD/Reservations");
    }

    /**
     * The result is the raw service answer, and the two helpers compare it to fixed strings. Any
     * other answer, including null, makes both return false.
     */
    public class ValidateCharteredPickupTimeEvent extends LegSpecificEvent<String> {

        public ValidateCharteredPickupTimeEvent(String result) {
            super(result);
        }

        public ValidateCharteredPickupTimeEvent(Exception exception) {
            super(exception);
        }

        public boolean isPickupTimeValid() {
            return "AllowPickup".equals(result);
        }

        /**
         * MinAdvanceNoticeExceeded is read as the ASAP case, not as valid, so the two flags are
         * never true together.
         */
        public boolean isAsapPickup() {
            return "MinAdvanceNoticeExceeded".equals(result);
        }
    }

    @Override
    protected String getSoapAction() {
        return "http://www.RaltaFen.com/WebServices/VTOD/Reservations/IReservationsService/ValidateCharterPickupTime";
    }

    @Override
    protected void getSoapBody() throws IOException {
        soap.startTag(null, "res:ValidateCharterPickupTime");
        setCurrentNamespace("res");

        // The int is turned into decimal text by string concatenation; for example, 45 is sent as
        // "45".
        addXmlTag("advanceNoticeMinutes", "" + advanceNoticeMinutes);
        addXmlTag("franchiseCode", franchiseCode);
        addXmlTag("pickupTime", pickupTime);

        soap.endTag(null,"res:ValidateCharterPickupTime");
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
                if ("ValidateCharterPickupTimeResult".equals(name)) {
                    pickupTimeValid = xpp.nextText();
                }
            }

            eventType=xpp.next();
        }
        // A missing result element gives a null result, which both helper flags report as false.
        EventBus.getDefault().post(new ValidateCharteredPickupTimeEvent(pickupTimeValid));
    }

    @Override
    protected BaseEvent getEvent(Exception exception) {
        return new ValidateCharteredPickupTimeEvent(exception);
    }

}
