/*
 * Asks the ASAP SOAP service for the status of one request by ID and reports it twice. First the
 * optional listener gets the disposition code. Then a GetAsapStatusEvent on the default EventBus
 * carries the code, the approved pickup time and the AOR flag. isSecondLeg is passed through
 * unchanged so receivers can tell which leg the status is for.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.event.GetAsapStatusEvent;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;
import com.raltafen.util.Utils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAsapStatusTask extends AsyncSoapTask {

	String requestId;
	/**
	 * May be null; parseSoapResponse then only posts the event.
	 */
	AsapStatusListener listener;
	boolean isSecondLeg;

	public interface AsapStatusListener {
		public void onStatusUpdate(String status, boolean isSecondLeg);
	}

	public GetAsapStatusTask(String requestId, AsapStatusListener listener, boolean isSecondLeg) {
		super(RaltaFenApplication.getEnvironment().getEnvironmentUrlAsap());
		this.requestId = requestId;
		this.listener = listener;
		this.isSecondLeg = isSecondLeg;
		namespaces.put("asap", "http://www.RaltaFen.com/WebServices/VTOD/ASAP");
	}

	@Override
	protected void getSoapBody() throws IOException {
		soap.startTag(null, "asap:GetRequestStatus");
		setCurrentNamespace("asap");
		addXmlTag("requestID", requestId);
		soap.endTag(null, "asap:GetRequestStatus");
	}

	@Override
	protected void parseSoapResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int type = parser.getEventType();
		LocalDateTime approvedPickupTime = null;
		String dispositionCode = null;
		boolean serviceIsAor = false;
		// Values whose tags are absent stay null or false. The pickup time text is parsed with the
		// yyyy-MM-dd'T'HH:mm:ss pattern.
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("a:ApprovedPickupTime".equals(name)) {
					approvedPickupTime = Utils.Date.stringToDateLocal(parser.nextText(), "yyyy-MM-dd'T'HH:mm:ss");
				} else if ("a:DispositionCode".equals(name)) {
					dispositionCode = parser.nextText();
				} else if ("a:ServiceIsAOR".equals(name)) {
					String text = parser.nextText();
					// Only the exact text true sets the flag; True or 1 leave it false.
					serviceIsAor = text != null && "true".equals(text);
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		// The listener runs before the event is posted, on the same thread that parsed the reply.
		if (listener != null) {
			listener.onStatusUpdate(dispositionCode, isSecondLeg);
		}

		EventBus.getDefault().post(new GetAsapStatusEvent(requestId, dispositionCode, approvedPickupTime, serviceIsAor, isSecondLeg));
	}

	@Override
	protected BaseEvent getEvent(Exception ex) {
		// A failure gives an event built only from the exception, without the request ID or leg.
		return new GetAsapStatusEvent(ex);
	}

	@Override
	protected String getSoapAction() {
		return "http://www.RaltaFen.com/WebServices/VTOD/ASAP/IASAPService/GetRequestStatus";
	}
}
