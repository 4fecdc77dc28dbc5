/*
 * Sends an ASAP AbandonRequest SOAP call to the environment's ASAP URL, carrying a request id and
 * the current token user name. Neither parse method reads the reply, and getEvent builds no event
 * on failure.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.RaltaFenApplication;
import com.squareup.okhttp.Response;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;
import com.raltafen.util.Utils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AbandonAsapTask extends AsyncSoapTask {

    String requestId;

    public AbandonAsapTask(String requestId) {
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlAsap());
        this.requestId = requestId;

        // Registers the asap prefix used by the element names written in getSoapBody and by
        // setCurrentNamespace.
        namespaces.put("asap", "http://www.RaltaFen.com/WebServices/VTOD/ASAP");
    }


    @Override
    protected void getSoapBody() throws IOException {
        soap.startTag(null, "asap:AbandonRequest");
        setCurrentNamespace("asap");
        addXmlTag("requestID", requestId);
        addXmlTag("userID", Utils.getTokenUsername());
        soap.endTag(null, "asap:AbandonRequest");
    }

    @Override
    protected void parseSoapResponse(XmlPullParser parser) throws IOException, XmlPullParserException {

    }

    @Override
    protected BaseEvent getEvent(Exception e) {
        return null;
    }

    @Override
    protected String getSoapAction() {
        // Action string for the same AbandonRequest operation that getSoapBody names in the body.
        return "http://www.RaltaFen.com/WebServices/VTOD/ASAP/IASAPService/AbandonRequest";
    }

    @Override
    protected void parseResponse(Response response) {
        // The abandon response is not used
    }
}
