/*
 * Requests a fare quote with fees for one booking from the rates SOAP service and turns the reply
 * into a GetFareScheduleWithFeesResult. getSoapBody first decides which booking leg is inbound and
 * which is outbound. It then works out the tip, travel dates and international flags and writes
 * the request fields. parseSoapResponse walks the reply once, filling the scalar totals and four
 * fee lists, and posts the result as a FareScheduleWithFeesEvent on the default EventBus. getEvent
 * wraps an exception in the same event type, and the booking given to the constructor is the only
 * input.
 */
package com.cyverio.raltafen.task;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.DynamicRateQuote;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.soap.FeeRecord;
import com.cyverio.raltafen.model.soap.GetFareScheduleWithFeesResult;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.raltafen.event.BaseEvent;
import com.raltafen.task.AsyncSoapTask;
import com.raltafen.util.Utils;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FareScheduleWithFeesTask extends AsyncSoapTask {

	/**
	 * Carries either the parsed result or the exception that stopped the request, so subscribers
	 * to one event type see both outcomes.
	 */
	public class FareScheduleWithFeesEvent extends BaseEvent<GetFareScheduleWithFeesResult> {

		public FareScheduleWithFeesEvent(GetFareScheduleWithFeesResult result) {
			super(result);
		}

		public FareScheduleWithFeesEvent(Exception ex) {
			super(ex);
		}
	}

	/**
	 * getSoapBody reads its legs, payment, itinerary and currency, so these must be set before the
	 * task runs.
	 */
	Booking booking;

	/**
	 * The base class gets the rates service URL, and the prefixes registered here are the ones the
	 * body's tag names use: rat for the operation, dat1 for request fields and d5p1 for the
	 * dynamic rate ID.
	 */
	public FareScheduleWithFeesTask(Booking booking) {
		super(RaltaFenApplication.getEnvironment().getEnvironmentUrlRatesService());
		this.booking = booking;
		namespaces.put("rat", "http://www.RaltaFen.com/WebServices/VTOD/Rates");
		namespaces.put("dat1", "http://www.RaltaFen.com/WebServices/VTOD/Rates/DataContracts");
		namespaces.put("dat2", "http://www.RaltaFen.com/WebServices/VTOD/Common/DataContracts");
		namespaces.put("d5p1", "http://www.RaltaFen.com/WebServices/DynamicPrice/DataContracts");
	}

	@Override
	protected void getSoapBody() throws IOException {

		ServiceLeg firstLegService;
		ServiceLeg secondLegService;

		// The leg going to the airport is inbound and the other is outbound. If the first leg goes
		// to the airport, the roles are first then second; otherwise they swap. So a single leg
		// from the airport becomes outbound, and the inbound slot takes the second leg, which may
		// be null.
		if (booking.getFirstLeg().isToAirport()) {
			firstLegService = booking.getFirstLeg();
		} else {
			firstLegService = booking.getSecondLeg();
		}

		if (booking.getFirstLeg().isToAirport()) {
			secondLegService = booking.getSecondLeg();
		} else {
			secondLegService = booking.getFirstLeg();
		}

		// Check if this is a two-leg booking or not
		boolean twoLeg = (booking.getSecondLeg() != null);

    // This stays null when no service leg carries a service, and the DynamicRateRequestId element
    // is then left out. The itinerary must hold at least one service leg, since get(0) throws on
    // an empty list.
    DynamicRateQuote dynamicRateQuote = null;

    // get the DynamicRateQuote for this booking
    if (booking.getItinerary().getServiceLegs().get(0).getService() != null) {
      dynamicRateQuote = booking.getItinerary().getServiceLegs().get(0).getService().getDynamicRateQuote();
    }

    // a second service leg's DynamicRateQuote takes precedence
    if (booking.getItinerary().getServiceLegs().size() > 1 && booking.getItinerary().getServiceLegs().get(1).getService() != null) {
      dynamicRateQuote = booking.getItinerary().getServiceLegs().get(1).getService().getDynamicRateQuote();
    }

		// A zero tip percent means the tip is sent as a fixed amount instead of a rate.
		boolean noTipPicked = (booking.getPayment().getTipPercent() == 0.0 || booking.getPayment().getTipPercent() == 0.0);
		double tipAmount = 0;
		// Example: with percent 0, tip not paid in the vehicle and two legs, the one-way tip
		// amount goes into both gratuity tags with rate 0. With percent 15, both gratuities are
		// 0.0 and both rates are 15.0. With percent 0 and the tip paid in the vehicle, everything
		// is 0.
		if (noTipPicked) {
			if (booking.getPayment().isTipInVehicle()) {
				tipAmount = 0;
			} else {
				if (twoLeg) {
					tipAmount = booking.getPayment().getOneWayTipAmount();
				} else {
					tipAmount = booking.getPayment().getTipAmount();
				}
			}
		}

		// Both dates start at the default string, and each fallback below runs only while the
		// value still equals it. That gives the order: flight time, then pickup window start, then
		// pickup date-time. Dates and international flags keep their defaults when the itinerary's
		// first leg is point-to-point.
		String inboundTravelDateTime = "1900-01-01";
		String outboundTravelDateTime = "1900-01-01";
		boolean inboundIsInternational = false;
		boolean outboundIsInternational = false;
		if (!booking.getItinerary().getFirstLeg().getIsPointToPoint()) {
			inboundTravelDateTime = "1900-01-01";
			if (firstLegService != null && firstLegService.getFlight().getFlightTime() != null) {
				inboundTravelDateTime = Utils.Date.dateToString(firstLegService.getFlight().getFlightTime(), "yyyy-MM-dd'T'HH:mm:ss");
			}

			if (inboundTravelDateTime.equals("1900-01-01") && firstLegService != null && firstLegService.getPickupTime() != null
					&& firstLegService.getPickupTime().getStartTime() != null) {
				inboundTravelDateTime = Utils.Date.dateToString(firstLegService.getPickupTime().getStartTime(), "yyyy-MM-dd'T'HH:mm:ss");
			}

			if (inboundTravelDateTime.equals("1900-01-01") && firstLegService != null && firstLegService.getPickupDateTime() != null) {
				inboundTravelDateTime = Utils.Date.dateToString(firstLegService.getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss");
			}

			outboundTravelDateTime = "1900-01-01";
			if (secondLegService != null && secondLegService.getFlight().getFlightTime() != null) {
				outboundTravelDateTime = Utils.Date.dateToString(secondLegService.getFlight().getFlightTime(), "yyyy-MM-dd'T'HH:mm:ss");
			}

			if (outboundTravelDateTime.equals("1900-01-01") && secondLegService != null && secondLegService.getPickupTime() != null
					&& secondLegService.getPickupTime().getStartTime() != null) {
				outboundTravelDateTime = Utils.Date.dateToString(secondLegService.getPickupTime().getStartTime(), "yyyy-MM-dd'T'HH:mm:ss");
			}

			if (outboundTravelDateTime.equals("1900-01-01") && secondLegService != null && secondLegService.getPickupDateTime() != null) {
				outboundTravelDateTime = Utils.Date.dateToString(secondLegService.getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss");
			}

			// Inbound counts as international when its destination is a non-domestic flight;
			// outbound checks its origin instead.
			inboundIsInternational = (firstLegService != null && firstLegService.getTo().isFlight() && !firstLegService.isDomestic());
			outboundIsInternational = (secondLegService != null && secondLegService.getFrom().isFlight() && !secondLegService.isDomestic());

		}

		DirectBill directBill = booking.getPayment().getDirectBill();
		String discountCode = booking.getItinerary().getDiscountCode();

		soap.startTag(null, "rat:GetFareScheduleWithFees");
		soap.startTag(null, "rat:request");

		// Request fields go under the dat1 prefix. The dynamic rate block switches to d5p1 for its
		// one child and then back, so the fields after it stay in dat1.
		setCurrentNamespace("dat1");
		addXmlTag("CSRUserID", Utils.getString(R.string.APPLICATION_TOKEN_IDENTIFIER));
		// Joins the language and country resources with a hyphen; for example, en and US give
		// en-US.
		addXmlTag("CultureCode", Utils.getString(R.string.primaryLangID) + "-" + Utils.getString(R.string.primaryCountryID));
		addXmlTag("CurrencyID", "" + booking.getCurrencyId());
		// The postal and state codes are sent only when the first leg has an address; otherwise
		// both elements are absent.
		if (booking.getItinerary().getFirstLeg().getAddress() != null) {
			addXmlTag("CustomerLocationPostalCode", booking.getItinerary().getFirstLeg().getAddress().getPostal());
			addXmlTag("CustomerLocationStateCode", booking.getItinerary().getFirstLeg().getAddress().getState());
		}
		// Sends 0 when there is no direct bill or it has no ID. PaymentType further down switches
		// from 1 to 2 only when a direct bill is present.
		addXmlTag("DirectBillAccountID", (directBill != null && directBill.getId() != null) ? directBill.getId() : "0");
		addXmlTag("DiscountCode", (discountCode == null) ? null : discountCode);
		
		//Add dynamicRateQuote data
    if (dynamicRateQuote != null) {
      soap.startTag(null, "dat1:DynamicRateRequestId");
      setCurrentNamespace("d5p1");
      addXmlTag("RequestGuid", dynamicRateQuote.getRequestGuid());
      soap.endTag(null, "dat1:DynamicRateRequestId");
      setCurrentNamespace("dat1");
    }

		addXmlTag("ForceNoBookingFee", "0");
		addXmlTag("GroupID", "0");
		addXmlTag("InboundAdjustments", "0");
		// Each FareID comes from that leg's reference ID, with 0 when the leg slot is empty. The
		// same tipAmount is sent for inbound and outbound.
		addXmlTag("InboundFareID", (firstLegService != null) ? firstLegService.getReferenceId() : "0");
		addXmlTag("InboundFuelSurchargeOverride", "0");
		addXmlTag("InboundGratuity", "" + tipAmount);
		// isPreventGratuity forces the rate to 0 even when a percent was picked.
		addXmlTag("InboundGratuityRate", (noTipPicked || booking.isPreventGratuity()) ? "0" : ("" + booking.getPayment().getTipPercent()));
		addXmlTag("InboundIsInternationalFlight", inboundIsInternational ? "true" : "false");
		addXmlTag("InboundNonTaxableCompanyFees", "0");
		addXmlTag("InboundNonTaxableDriverFees", "0");
		addXmlTag("InboundOverridedFare", "0");
		addXmlTag("InboundTaxableCompanyFees", "0");
		addXmlTag("InboundTaxableDriverFees", "0");
		addXmlTag("InboundTravelDate", inboundTravelDateTime);
		addXmlTag("OutboundAdjustments", "0");
		addXmlTag("OutboundFareID", (secondLegService != null) ? secondLegService.getReferenceId() : "0");
		addXmlTag("OutboundFuelSurchargeOverride", "0");
		addXmlTag("OutboundGratuity", "" + tipAmount);
		addXmlTag("OutboundGratuityRate", (noTipPicked || booking.isPreventGratuity()) ? "0" : ("" + booking.getPayment().getTipPercent()));
		addXmlTag("OutboundIsInternationalFlight", outboundIsInternational ? "true" : "false");
		addXmlTag("OutboundNonTaxableCompanyFees", "0");
		addXmlTag("OutboundNonTaxableDriverFees", "0");
		addXmlTag("OutboundOverridedFare", "0");
		addXmlTag("OutboundTaxableCompanyFees", "0");
		addXmlTag("OutboundTaxableDriverFees", "0");
		addXmlTag("OutboundTravelDate", outboundTravelDateTime);
		addXmlTag("OverrideFare", "0");
		addXmlTag("OverrideInboundFuelSurcharge", "0");
		addXmlTag("OverrideOutboundFuelSurcharge", "0");
		addXmlTag("PartnerBookingFeeInbound", "0");
		addXmlTag("PartnerBookingFeeOutbound", "0");
		addXmlTag("PayingPax", "" + booking.getItinerary().getNumPassengers());
		addXmlTag("PaymentType", directBill == null ? "1" : "2");
		addXmlTag("VoucherID", "0");
		// The four fee lists are written with a null value; the reply fills lists of the same
		// names.
		addXmlTag("InboundCompanyFeesList", null);
		addXmlTag("InboundDriverFeesList", null);
		addXmlTag("OutboundCompanyFeesList", null);
		addXmlTag("OutboundDriverFeesList", null);

		soap.endTag(null, "rat:request");
		soap.endTag(null, "rat:GetFareScheduleWithFees");
	}

	/**
	 * Walks the pull-parser events once, up to END_DOCUMENT, matching literal prefixed names. The
	 * reply must therefore use a: for totals and lists and b: for fee records. Numeric text goes
	 * through Double.parseDouble or Integer.parseInt, which throw NumberFormatException on empty
	 * or non-numeric text.
	 */
	@Override
	protected void parseSoapResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
		List<FeeRecord> listToAddTo = null;
		FeeRecord record = null;
		int type = parser.getEventType();
		GetFareScheduleWithFeesResult result = new GetFareScheduleWithFeesResult();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG: {
				String name = parser.getName();
				if ("a:GrandTotal".equals(name)) {
					result.grandTotal = Double.parseDouble(parser.nextText());
				} else if ("a:InboundAdditionalPaxFare".equals(name)) {
					result.inboundAdditionalPaxFare = Double.parseDouble(parser.nextText());
				} else if ("a:InboundDiscount".equals(name)) {
					result.inboundDiscount = Double.parseDouble(parser.nextText());
				} else if ("a:InboundFirstPaxFare".equals(name)) {
					result.inboundFirstPaxFare = Double.parseDouble(parser.nextText());
				} else if ("a:InboundFuelSurcharge".equals(name)) {
					result.inboundFuelSurcharge = Double.parseDouble(parser.nextText());
				} else if ("a:InboundGratuity".equals(name)) {
					result.inboundGratuity = Double.parseDouble(parser.nextText());
				} else if ("a:OutboundAdditionalPaxFare".equals(name)) {
					result.outboundAdditionalPaxFare = Double.parseDouble(parser.nextText());
				} else if ("a:OutboundDiscount".equals(name)) {
					result.outboundDiscount = Double.parseDouble(parser.nextText());
				} else if ("a:OutboundFirstPaxFare".equals(name)) {
					result.outboundFirstPaxFare = Double.parseDouble(parser.nextText());
				} else if ("a:OutboundGratuity".equals(name)) {
					result.outboundGratuity = Double.parseDouble(parser.nextText());
				} else if ("a:OutboundFuelSurcharge".equals(name)) {
					result.outboundFuelSurcharge = Double.parseDouble(parser.nextText());
				} else if ("a:InboundCompanyFeesList".equals(name)) {
					listToAddTo = result.inboundCompanyFeesList;
				} else if ("a:InboundDriverFeesList".equals(name)) {
					listToAddTo = result.inboundDriverFeesList;
				} else if ("a:OutboundCompanyFeesList".equals(name)) {
					listToAddTo = result.outboundCompanyFeesList;
				} else if ("a:OutboundDriverFeesList".equals(name)) {
					listToAddTo = result.outboundDriverFeesList;
				} else if ("b:FeeRecord".equals(name)) {
					// A new record starts at each FeeRecord tag, and its child fields are read
					// only while a record is open.
					record = new FeeRecord();
				} else if ("b:Amount".equals(name) && record != null) {
					record.amount = Double.parseDouble(parser.nextText());
				} else if ("b:FeeType".equals(name) && record != null) {
					record.feeType = parser.nextText();
				} else if ("b:FeeTypeID".equals(name) && record != null) {
					record.feeTypeId = Integer.parseInt(parser.nextText());
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String name = parser.getName();
				// A record is kept only if it closes after some list tag; one seen before any list
				// is dropped. Clearing record stops later child tags from writing into it.
				if ("b:FeeRecord".equals(name) && listToAddTo != null && record != null) {
					listToAddTo.add(record);
					record = null;
				}
				break;
			}
			default:
				break;
			}
			// nextText leaves the parser on the field's end tag, so next() carries on after the
			// field just read.
			type = parser.next();
		}
		// The result is posted even when none of the expected tags appeared, holding
		// GetFareScheduleWithFeesResult's defaults.
		EventBus.getDefault().post(new FareScheduleWithFeesEvent(result));
	}

	@Override
	protected BaseEvent getEvent(Exception ex) {
		return new FareScheduleWithFeesEvent(ex);
	}

	@Override
	protected String getSoapAction() {
		return "http://www.RaltaFen.com/WebServices/VTOD/Rates/IRatesService/GetFareScheduleWithFees";
	}
}
