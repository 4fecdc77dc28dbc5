/*
 * Asks the reservations service to email a booking confirmation, found by confirmation number and
 * last name, to a given address. The SOAP body of the reply is ignored: parseResponse looks only
 * at the HTTP response. On success it posts an event carrying the email address, and otherwise an
 * IOException with a localized message. Every event carries the caller's tag so a subscriber can
 * tell which request it answers.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.RaltaFenApplication;
import com.squareup.okhttp.Response;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;
import com.raltafen.util.Utils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RequestEmailConfirmationTask extends AsyncSoapTask {

    String confirmationNumber;
    String email;
    String lastName;
    /**
     * Echoed back on every event this task posts; it is not sent to the service.
     */
    String tag;

    public RequestEmailConfirmationTask(String confirmationNumber, String email, String lastName, String tag){
        super(RaltaFenApplication.getEnvironment().getEnvironmentUrlReservations());
        this.confirmationNumber = confirmationNumber;
        this.email = email;
        this.lastName = lastName;
        this.tag = tag;
        namespaces.put("res", "http://www.RaltaFen.com/WebServices/VTOD/Reservations");
    }

    /**
     * The one-argument constructor leaves tag null; this task itself only uses the tagged
     * constructors.
     */
    public class RequestEmailConfirmationEvent extends BaseEvent<String> {

        String tag;

        public RequestEmailConfirmationEvent(Exception exception) {
            super(exception);
        }

        public RequestEmailConfirmationEvent(String result, String tag) {
            super(result);
            this.tag = tag;
        }

        public RequestEmailConfirmationEvent(Exception exception, String tag) {
            super(exception);
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

    }

    @Override
    protected String getSoapAction() {
        return "http://www.RaltaFen.com/WebServices/VTOD/Reservations/IReservationsService/RequestEmailConfirmation2";
    }

    @Override
    protected void getSoapBody() throws IOException {
        // The element name must match the action name, which ends in 2.
        soap.startTag(null, "res:RequestEmailConfirmation2");
        setCurrentNamespace("res");
        addXmlTag("emailAddress", email);
        // The user ID comes from the stored token username, not from a constructor argument.
        addXmlTag("userID", Utils.getTokenUsername());
        addXmlTag("confirmationNumber", confirmationNumber);
        addXmlTag("lastName", lastName);
        // Phone number and postal code are passed as null, and languageID is fixed at "0".
        addXmlTag("phoneNumber", null);
        addXmlTag("postalCode", null);
        addXmlTag("languageID", "0");
        soap.endTag(null,"res:RequestEmailConfirmation2");
    }

    @Override
    protected void parseSoapResponse(XmlPullParser xpp) throws IOException, XmlPullParserException {
        // Left empty: the outcome depends only on the response status, which parseResponse() checks
    }

    @Override
    protected void parseResponse(Response response) {
        // A null response is reported with the network error text, and any non-successful status
        // with the generic error text.
        if(response == null) {
            EventBus.getDefault().post(new RequestEmailConfirmationEvent(new IOException(Utils.getString(R.string.error_unexpected_network)), tag));
        } else if(response.isSuccessful()) {
            // On success the result is the address the email was sent to, not any text from the
            // reply.
            EventBus.getDefault().post(new RequestEmailConfirmationEvent(email, tag));
        } else {
            EventBus.getDefault().post(new RequestEmailConfirmationEvent(new IOException(Utils.getString(R.string.error_unexpected)), tag));
        }
    }

    @Override
    protected BaseEvent getEvent(Exception exception) {
        return new RequestEmailConfirmationEvent(exception, tag);
    }

}
