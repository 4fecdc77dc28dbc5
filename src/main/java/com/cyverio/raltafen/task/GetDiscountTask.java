/*
 * Looks up one discount record by its ID through the groups SOAP service and posts it on the
 * default EventBus. The constructor stores the ID and registers the "gro" prefix, which
 * getSoapBody needs when it writes the gro:GetDiscount element. parseSoapResponse walks the reply
 * and fills a Discount. getEvent wraps a failure in the same event type, so subscribers get both
 * success and error on one class.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.vtod.Discount;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;
import com.raltafen.util.Utils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDiscountTask extends AsyncSoapTask {

    String discountId;

    public GetDiscountTask(String discountId){
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlGroups());
        this.discountId = discountId;
        namespaces.put("gro", "http://www.RaltaFen.com/WebServices/VTOD/Groups");
    }

    /**
     * Posted on both paths: with a filled Discount after parsing, or with an exception when
     * getEvent is used.
     */
    public class GetDiscountEvent extends BaseEvent<Discount> {

        public GetDiscountEvent(Discount result) {
            super(result);
        }

        public GetDiscountEvent(Exception exception) {
            super(exception);
        }
    }

    @Override
    protected String getSoapAction() {
        return "http://www.RaltaFen.com/WebServices/VTOD/Groups/IGroupsService/GetDiscount";
    }

    @Override
    protected void getSoapBody() throws IOException {
        soap.startTag(null, "gro:GetDiscount");
        setCurrentNamespace("gro");
        addXmlTag("discountID", discountId);
        soap.endTag(null,"gro:GetDiscount");
    }

    @Override
    protected void parseSoapResponse(XmlPullParser xpp) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String name;
        Discount discount = new Discount();
        // Every parse event is visited up to the end of the document, and start tags are matched
        // by their full prefixed name. Unknown tags are skipped, and a field whose tag is missing
        // keeps its Discount default.
        while (eventType!=XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG)
            {
                name = xpp.getName();
                if ("a:DiscountCode".equals(name)) {
                    discount.setDiscountCode(xpp.nextText());
                } else if ("a:DiscountID".equals(name)) {
                    discount.setDiscountID(xpp.nextText());
                } else if ("a:GroupName".equals(name)) {
                    discount.setGroupName(xpp.nextText());
                } else if ("a:StartDate".equals(name)) {
                    // Start and end dates are read as local date-times in the
                    // yyyy-MM-dd'T'HH:mm:ss pattern, with no zone part.
                    discount.setStartDate(Utils.Date.stringToDateLocal(xpp.nextText(),"yyyy-MM-dd'T'HH:mm:ss"));
                } else if ("a:EndDate".equals(name)) {
                    discount.setEndDate(Utils.Date.stringToDateLocal(xpp.nextText(),"yyyy-MM-dd'T'HH:mm:ss"));
                } else if ("a:RaltaFenDirectBillAccountNumber".equals(name)) {
                    discount.setRaltaFenDirectBillAccountNumber(xpp.nextText());
                } else if ("a:ExecuCarDirectBillAccountNumber".equals(name)) {
                    discount.setExecucarDirectBillAccountNumber(xpp.nextText());
                }
            }
            eventType=xpp.next();
        }

        // Posted even when no tag matched, so an empty Discount reaches subscribers as a result
        // rather than an error.
        EventBus.getDefault().post(new GetDiscountEvent(discount));
    }

    @Override
    protected BaseEvent getEvent(Exception exception) {
        return new GetDiscountEvent(exception);
    }

}
