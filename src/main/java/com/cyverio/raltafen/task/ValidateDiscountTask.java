/*
 * Validates a discount code with the groups service and posts the text of the
 * ValidateDiscountCodeResult element, read here as a discount ID. The constructor registers the
 * "gro" prefix, getSoapBody sends the code, and parseSoapResponse reads the reply. The event class
 * exposes the code the task was built with.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.RaltaFenApplication;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ValidateDiscountTask extends AsyncSoapTask {

    String discountCode;

    public ValidateDiscountTask(String discountCode){
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlGroups());
        this.discountCode = discountCode;
        // discountCode must not be null, because equals is called on it.
        if(discountCode.equals("-1")) {
            // The code "-1" is answered right away with an event carrying it
            EventBus.getDefault().post(new ValidateDiscountEvent(discountCode));
        }
        namespaces.put("gro", "http://www.RaltaFen.com/WebServices/VTOD/Groups");
    }

    /**
     * As an inner class, getDiscountCode reads the task's code, not the posted result. The result
     * holds the ID from the reply, or the code itself for "-1".
     */
    public class ValidateDiscountEvent extends BaseEvent<String> {

        public ValidateDiscountEvent(String result) {
            super(result);
        }

        public ValidateDiscountEvent(Exception exception) {
            super(exception);
        }

        public String getDiscountCode() {
            return discountCode;
        }

    }

    @Override
    protected String getSoapAction() {
        return "http://www.RaltaFen.com/WebServices/VTOD/Groups/IGroupsService/ValidateDiscountCode";
    }

    @Override
    protected void getSoapBody() throws IOException {
        soap.startTag(null, "gro:ValidateDiscountCode");
        setCurrentNamespace("gro");
        addXmlTag("discountCode", discountCode);
        soap.endTag(null,"gro:ValidateDiscountCode");
    }

    @Override
    protected void parseSoapResponse(XmlPullParser xpp) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String name;
        String discountId = null;
        while (eventType!=XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG)
            {
                name = xpp.getName();
                if ("ValidateDiscountCodeResult".equals(name)) {
                    // Kept as text without parsing. A missing element leaves it null, and that
                    // null is posted as a normal result.
                    discountId = xpp.nextText();
                }
            }

            eventType=xpp.next();
        }
        EventBus.getDefault().post(new ValidateDiscountEvent(discountId));
    }

    @Override
    protected BaseEvent getEvent(Exception exception) {
        // Even failure events still reach the code through getDiscountCode, since the code lives
        // on the task.
        return new ValidateDiscountEvent(exception);
    }

}
