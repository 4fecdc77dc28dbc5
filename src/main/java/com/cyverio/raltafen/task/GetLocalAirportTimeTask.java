/*
 * Asks the utility SOAP service for the current local time at one airport and posts the reply text
 * as a string event. The constructor registers the "util" prefix that getSoapBody uses.
 * parseSoapResponse keeps the text of the GetLocalAirportTimeResult element, and getEvent carries
 * any failure on the same event class.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.RaltaFenApplication;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetLocalAirportTimeTask extends AsyncSoapTask {

    String airportCode;

    public GetLocalAirportTimeTask(String airportCode){
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlUtil());
        this.airportCode = airportCode;
        namespaces.put("util", "http://www.RaltaFen.com/WebServices/VTOD/Utility");
    }

    public class GetLocalAirportTimeEvent extends BaseEvent<String> {

        public GetLocalAirportTimeEvent(String result) {
            super(result);
        }

        public GetLocalAirportTimeEvent(Exception exception) {
            super(exception);
        }
    }

    @Override
    protected String getSoapAction() {
        return "http://www.RaltaFen.com/WebServices/VTOD/Utility/IUtilityService/GetLocalAirportTime";
    }

    @Override
    protected void getSoapBody() throws IOException {
        soap.startTag(null, "util:GetLocalAirportTime");
        setCurrentNamespace("util");
        addXmlTag("airportCode", airportCode);
        soap.endTag(null,"util:GetLocalAirportTime");
    }

    @Override
    protected void parseSoapResponse(XmlPullParser xpp) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String name;
        String airportTime = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG)
            {
                name = xpp.getName();
                // Matched by name without a prefix. If the element appears more than once the last
                // text wins; if it is absent the time stays null.
                if ("GetLocalAirportTimeResult".equals(name)) {
                    airportTime = xpp.nextText();
                }
            }

            eventType = xpp.next();
        }

        // A missing element is posted as a null result, not as an error, so subscribers must check
        // for null.
        EventBus.getDefault().post(new GetLocalAirportTimeEvent(airportTime));
    }

    @Override
    protected BaseEvent getEvent(Exception exception) {
        return new GetLocalAirportTimeEvent(exception);
    }

}
