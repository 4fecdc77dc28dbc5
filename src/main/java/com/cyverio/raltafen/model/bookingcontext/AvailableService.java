/*
 * AvailableService holds one bookable ground-service option as shown to the user, built mainly by
 * the static factory from(GroundService). That factory reads the first leg of the current
 * BookingManager booking context for the pickup time and the point-to-point flag. It copies rates,
 * fees, links and ride-now flags from the GroundService and turns its pickup-time entries into
 * BookingPickupTime objects. The price-string methods format totalCharge, or totalCharge plus
 * discount, as currency, with a locale derived from the booking context's currency id or from the
 * editing context's payment currency. equals compares only referenceId.
 */
package com.cyverio.raltafen.model.bookingcontext;

import android.net.Uri;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.DynamicRateQuote;
import com.cyverio.raltafen.model.vtod.Currency;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.Fees;
import com.cyverio.raltafen.model.vtod.GroundService;
import com.cyverio.raltafen.model.vtod.PickupTime;
import com.cyverio.raltafen.model.vtod.ServiceCharges;
import com.cyverio.raltafen.model.vtod.ServiceLevel;
import com.cyverio.raltafen.util.CurrencyUtil;
import com.raltafen.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.LocalDateTime;

public class AvailableService {
	/**
	 * Values for rideNowBehavior; isSelfCheckIn tests only for RIDE_NOW_SELF_CHECK_IN, so any
	 * other value, including RIDE_NOW_NO_SELF_CHECK_IN, reads as not self check-in.
	 */
	public static final int RIDE_NOW_SELF_CHECK_IN = 0;
	public static final int RIDE_NOW_NO_SELF_CHECK_IN = 1;

	private String referenceId;
	private String description;
	private String discountDescription;
	private int maxPassengers;
	private String serviceCode;
	private String sourceName;
	private String vehicleCode;
	/**
	 * In from(), this takes the first calculation total of the last service charge whose purpose
	 * is BaseRate or Hourly; it stays 0 if there is none.
	 */
	private double baseRate;
	private double totalCharge;
	/**
	 * Unit charge of the last Discount fee seen in from(); getBasePriceString adds it back onto
	 * totalCharge.
	 */
	private double discount;
	private double roundtripDiscount;
	private double addlPassengerRate;
	/**
	 * Starts empty and grows only through addPickupTime; getPickupTimes returns this same list, so
	 * callers' edits show up here.
	 */
	private ArrayList<BookingPickupTime> pickupTimes = new ArrayList<BookingPickupTime>();
	/**
	 * Holds the status of the last pickup-time entry processed in from(), or the status computed
	 * there for point-to-point trips.
	 */
	private String pickupStatusCode;
	private String pickupTimeDescription;
	private String imageUrl;
	private String logoUrl;
	private String longDescription;
	private boolean isDynamicQuote;
	private ArrayList<Fees> fees;
	private DynamicRateQuote dynamicRateQuote;
	/**
	 * Starts empty and has no setter here; callers fill it through the list returned by
	 * getLinkedReferenceIds.
	 */
	private ArrayList<String> linkedReferenceIds = new ArrayList<String>();
	private String pickupInstructions;
	private boolean isRideNowAllowed;
	private int rideNowBehavior;
	private boolean toAirport;
	private String affiliateProviderId;
	private int advanceNoticeMinutes;
	private String cityCode;
	/**
	 * minQuantity and unitCharge come from the last service charge in from(), whatever that
	 * charge's purpose.
	 */
	private float minQuantity;
	private float unitCharge;
	private ServiceLevel serviceLevel;
	private String discountCode;
	private DirectBill directBill;
	private Currency currency;
	/**
	 * Written only as a side effect of getPriceStringForMixPanel.
	 */
	private String isoCurrency;
	private boolean serviceAmount;

	public boolean isServiceAmount() {
		return serviceAmount;
	}

	public void setServiceAmount(boolean serviceAmount) {
		this.serviceAmount = serviceAmount;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMaxPassengers() {
		return maxPassengers;
	}

	/**
	 * Appends in call order with no duplicate check.
	 */
	public void addPickupTime(BookingPickupTime pickupTime) {
		pickupTimes.add(pickupTime);
	}

	public ArrayList<BookingPickupTime> getPickupTimes() {
		return pickupTimes;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	public double getBaseRate() {
		return baseRate;
	}

	public double getTotalCharge() {
		return totalCharge;
	}

	public void setTotalCharge(double totalCharge) {
		this.totalCharge = totalCharge;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getRoundtripDiscount() {
		return roundtripDiscount;
	}

	public void setRoundtripDiscount(double roundtripDiscount) {
		this.roundtripDiscount = roundtripDiscount;
	}

	public String getDiscountDescription() {
		return discountDescription;
	}

	public void setDiscountDescription(String discountDescription) {
		this.discountDescription = discountDescription;
	}

	public double getAddlPassengerRate() {
		return addlPassengerRate;
	}

	public String getPickupStatusCode() {
		return pickupStatusCode;
	}

	public String getPickupTimeDescription() {
		return pickupTimeDescription;
	}

	public boolean isDynamicQuote() {
		return isDynamicQuote;
	}

	public void setDynamicQuote(boolean isDynamicQuote) {
		this.isDynamicQuote = isDynamicQuote;
	}

	public ArrayList<Fees> getFees() {
		return fees;
	}

	public void setFees(ArrayList<Fees> fees) {
		this.fees = fees;
	}

	public DynamicRateQuote getDynamicRateQuote() {
		return dynamicRateQuote;
	}

	public void setDynamicRateQuote(DynamicRateQuote dynamicRateQuote) {
		this.dynamicRateQuote = dynamicRateQuote;
	}

	public ArrayList<String> getLinkedReferenceIds() {
		return linkedReferenceIds;
	}

	/**
	 * Builds the price before discount. For example, totalCharge 45.00 and discount 5.50 give
	 * 50.50; cent is 0.5, so two fraction digits are shown. Totals of 40 and 10 give 50 with cent
	 * 0, so no fraction digits are shown.
	 */
	public String getBasePriceString() {
		double total = totalCharge + discount;
		// Truncation toward zero means a negative total gives cent of 0 or less, so its fraction
		// digits are dropped.
		double cent = total - (int) total;
		double totalRound = Utils.roundToTwoPlaces(total);
		BookingManager bookingmanager = BookingManager.getInstance();
		Locale language;
		// If the manager, the context or the currency id is missing, the locale falls back to the
		// language and country from string resources.
		if (bookingmanager != null && bookingmanager.getBookingContext() != null && bookingmanager.getBookingContext().getCurrencyId() != null) {
			String languageID = CurrencyUtil.getCurrencyLangID(bookingmanager.getBookingContext().getCurrencyId());
			language = new Locale(languageID, CurrencyUtil.getCountryIDType(bookingmanager.getBookingContext().getCurrencyId()));
		} else {
			language = new Locale(Utils.getString(R.string.primaryLangID), Utils.getString(R.string.primaryCountryID));
		}

		NumberFormat formatter = NumberFormat.getCurrencyInstance(language);
		if (cent > 0) {
			formatter.setMaximumFractionDigits(2);
		} else {
			formatter.setMaximumFractionDigits(0);
		}
		String formatedNumber = formatter.format(totalRound);
		return CurrencyUtil.displayCurrency(formatedNumber);
	}

	/**
	 * Formats totalCharge without rounding it first. BookingManager and its booking context are
	 * dereferenced directly, so both must be present; there is no fallback locale here.
	 */
	public String getPriceString() {
		double total = totalCharge;
		BookingManager bookingmanager = BookingManager.getInstance();
		String languageID = CurrencyUtil.getCurrencyLangID(bookingmanager.getBookingContext().getCurrencyId());

		Locale language = new Locale(languageID, CurrencyUtil.getCountryIDType(bookingmanager.getBookingContext().getCurrencyId()));
		NumberFormat formatter = NumberFormat.getCurrencyInstance(language);
		double cent = total - (int) total;
		// The same rule as getBasePriceString applies: 12.75 shows two fraction digits, and 12.0
		// shows none.
		if (cent > 0) {
			formatter.setMaximumFractionDigits(2);
		} else {
			formatter.setMaximumFractionDigits(0);
		}
		// When the editing context's payment has a currency type and its symbol lacks "$", the
		// locale is rebuilt from that symbol. The new formatter created here no longer carries the
		// fraction-digit choice made above and uses the locale's own default.
		if (bookingmanager.getEditingContext() != null && bookingmanager.getEditingContext().getPayment() != null && bookingmanager.getEditingContext().getPayment().getCurrencyType() != null) {
			if (!bookingmanager.getEditingContext().getPayment().getCurrencySymbol().contains("$")) {
				String languageISI = CurrencyUtil.getCurrencyLangID(CurrencyUtil.getCurrencyIDFromSymbolOrType(bookingmanager.getEditingContext().getPayment().getCurrencySymbol()));
				language = new Locale(languageISI, CurrencyUtil.getCountryIDType(CurrencyUtil.getCurrencyIDFromSymbolOrType(bookingmanager.getEditingContext().getPayment().getCurrencySymbol())));
				formatter = NumberFormat.getCurrencyInstance(language);
			}
		}
		String formatedNumber = formatter.format(totalCharge);
		return CurrencyUtil.displayCurrency(formatedNumber);
	}
	
	/**
	 * Produces a bare amount in the CurrencyUtil.getCurrencyLocal locale, with the locale's
	 * default fraction digits and no cent check. It also records the ISO currency code in
	 * isoCurrency.
	 */
	public String getPriceStringForMixPanel() {
		double total = totalCharge;
		Locale language = CurrencyUtil.getCurrencyLocal();
		NumberFormat formatter = NumberFormat.getCurrencyInstance(language);
		DecimalFormat decimalformat = ((DecimalFormat) formatter);
		DecimalFormatSymbols symbols = decimalformat.getDecimalFormatSymbols();
		decimalformat.setDecimalFormatSymbols(symbols);
		// java.util.Currency.toString returns the ISO 4217 code of the locale's currency.
		this.isoCurrency = NumberFormat.getCurrencyInstance(language).getCurrency().toString();
		String formatedNumber =formatter.format(total);
		// String.replace removes every occurrence of the formatter's currency symbol from whatever
		// displayCurrency returns, leaving only the number and its separators.
		return CurrencyUtil.displayCurrency(formatedNumber).replace(formatter.getCurrency().getSymbol(), "");
	}

	public Uri getImageUrl() {
		if (imageUrl != null) {
			if (imageUrl.contains("http:") || imageUrl.contains("https:"))
				return Uri.parse(imageUrl);
			else
				return Uri.parse("http:" + imageUrl);
		} else {
			return null;
		}
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Follows the same scheme rule as getImageUrl, applied to the logo link.
	 */
	public Uri getLogoUrl() {
		if (logoUrl != null) {
			if (logoUrl.contains("http:") || logoUrl.contains("https:"))
				return Uri.parse(logoUrl);
			else
				return Uri.parse("http:" + logoUrl);
		} else {
			return null;
		}
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public boolean isToAirport() {
		return toAirport;
	}

	public boolean isRideNowAllowed() {
		return isRideNowAllowed;
	}

	public boolean isSelfCheckIn() {
		return rideNowBehavior == RIDE_NOW_SELF_CHECK_IN;
	}
	
	/**
	 * True only for the exact code "ECAR"; a null vehicleCode gives false because equals is called
	 * on the literal.
	 */
	public boolean isExecucar(){
		return "ECAR".equals(vehicleCode);
	}

	/**
	 * Reflects the last pickup entry's status from from(), not any earlier entry's.
	 */
	public boolean isPickupExpired() {
		return "PickupExpired".equals(pickupStatusCode);
	}

	public String getPickupInstructions() {
		return pickupInstructions;
	}

	public String getAffiliateProviderId() {
		return affiliateProviderId;
	}

	public void setAffiliateProviderId(String affiliateProviderId) {
		this.affiliateProviderId = affiliateProviderId;
	}

	public float getMinQuantity() {
		return minQuantity;
	}

	public float getUnitCharge() {
		return unitCharge;
	}

	public void setMinQuantity(float minQuantity) {
		this.minQuantity = minQuantity;
	}

	/**
	 * Defaults to 0 and is not set by from().
	 */
	private int minutesChartered = 0;

	public void setMinutesChartered(int minutesChartered) {
		this.minutesChartered = minutesChartered;
	}

	public int getMinutesChartered() {
		return minutesChartered;

	}

	/**
	 * Two services are equal when their referenceIds match. This object's referenceId must be
	 * non-null when it is compared with another AvailableService.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AvailableService) {
			return this.referenceId.equals(((AvailableService) o).referenceId);
		} else
			return super.equals(o);
	}

	/**
	 * Requires a BookingManager instance, a booking context and a first leg. The GroundService
	 * must have non-null reference, TPA extensions, service, fee and service-charge lists, and
	 * pickup times. Every Discount fee and every service charge must carry at least one
	 * calculation.
	 */
	public static AvailableService from(GroundService groundService) {
		LocalDateTime pickupTime = BookingManager.getInstance().getBookingContext().getFirstLeg().getPickupDateTime();
		boolean isPoitToPoint = BookingManager.getInstance().getBookingContext().getFirstLeg().getIsPointToPoint();
		AvailableService service = new AvailableService();
		service.referenceId = groundService.getReference().getId();
		service.description = groundService.getRateQualifier().getCategory().getDescription();
		service.discountDescription = groundService.getReference().getTpaExtensions().getDiscountDescription();
		service.maxPassengers = groundService.getReference().getTpaExtensions().getMaxPassengers();
		service.serviceCode = groundService.getService().getServiceLevel().getCode();
		service.serviceLevel = groundService.getService().getServiceLevel();
		service.vehicleCode = groundService.getService().getVehicleType().getCode();
		service.roundtripDiscount = groundService.getService().getRoundtripDiscount();
		// Uses the secondary image when it is non-null and non-empty; otherwise uses the primary
		// image.
		if (groundService.getReference().getTpaExtensions().getSecondaryImageUrl() != null) {
			if (!groundService.getReference().getTpaExtensions().getSecondaryImageUrl().isEmpty()) {
				service.imageUrl = groundService.getReference().getTpaExtensions().getSecondaryImageUrl();
				service.setImageUrl(groundService.getReference().getTpaExtensions().getSecondaryImageUrl());
			} else {
				service.imageUrl = groundService.getReference().getTpaExtensions().getImageUrl();
				service.setImageUrl(groundService.getReference().getTpaExtensions().getImageUrl());
			}
		} else {
			service.imageUrl = groundService.getReference().getTpaExtensions().getImageUrl();
			service.setImageUrl(groundService.getReference().getTpaExtensions().getImageUrl());
		}
		service.logoUrl = groundService.getReference().getTpaExtensions().getLogoImageUrl();
		service.longDescription = groundService.getReference().getTpaExtensions().getLongDescription();
		service.isDynamicQuote = groundService.getReference().getTpaExtensions().getDynamicQuote();
		service.dynamicRateQuote = groundService.getReference().getTpaExtensions().getDynamicRateQuote();
		service.fees = groundService.getFees();
		service.pickupInstructions = groundService.getService().getNotes();
		service.isRideNowAllowed = groundService.getReference().getTpaExtensions().getRideNowAllowed();
		service.rideNowBehavior = groundService.getReference().getTpaExtensions().getRideNowBehavior();
		service.affiliateProviderId = groundService.getReference().getTpaExtensions().getAffiliateProviderId();
		service.cityCode = groundService.getReference().getTpaExtensions().getCityCode();
		service.currency = groundService.getReference().getTpaExtensions().getCurrency();
		// A DirectBill is always attached, even when the account id and number are null.
		DirectBill bill = new DirectBill();
		bill.setId(groundService.getService().getDirectBillAccountId());
		bill.setBillingNumber(groundService.getService().getDirectBillAccountNumber());
		service.setDirectBill(bill);
		// Only the exact value "ToAirport" sets true; a null direction leaves the default false.
		if (groundService.getReference().getTpaExtensions().getTripDirection() != null)
			service.toAirport = groundService.getReference().getTpaExtensions().getTripDirection().equals("ToAirport");
		for (Fees fee : groundService.getFees()) {
			if (fee.getChargePurpose() != null && "Discount".equalsIgnoreCase(fee.getChargePurpose().getValue())) {
				service.discount = fee.getCalculations()[0].getUnitCharge();
			}
		}

		// The charge purpose must be non-null here, unlike in the fee loop above. A BaseRate and
		// an Hourly charge both write baseRate, so the later one wins.
		for (ServiceCharges serviceCharge : groundService.getServiceCharges()) {
			if ("BaseRate".equalsIgnoreCase(serviceCharge.getChargePurpose().getValue())) {
				service.baseRate = serviceCharge.getCalculations()[0].getTotal();
			} else if ("Hourly".equalsIgnoreCase(serviceCharge.getChargePurpose().getValue())) {
				service.baseRate = serviceCharge.getCalculations()[0].getTotal();
			}
			if ("AdditionalPassengers".equalsIgnoreCase(serviceCharge.getChargePurpose().getValue())) {
				service.addlPassengerRate = serviceCharge.getCalculations()[0].getUnitCharge();
			}
			service.minQuantity = serviceCharge.getCalculations()[0].getMinQuantity();
			service.unitCharge = serviceCharge.getCalculations()[0].getUnitCharge();
		}
		service.totalCharge = groundService.getTotalCharge().getRateTotalAmount();
		// Description, status and advance notice are overwritten on each pass, so the last entry's
		// values remain even when that entry is skipped below.
		for (PickupTime time : groundService.getReference().getTpaExtensions().getPickupTimes().getPickupTimes()) {
			String timeStatus = time.getStatus();
			service.pickupTimeDescription = time.getDescription();
			service.pickupStatusCode = timeStatus;
			service.advanceNoticeMinutes = time.getAdvanceNoticeMinutes();
			// A blank start time is filled in on the GroundService's own PickupTime object, using
			// the first leg's pickup time in the long date format.
			if (time.getStartDateTime() == null || time.getStartDateTime().length() == 0)
				time.setStartDateTime(Utils.Date.dateToString(pickupTime, Utils.DATE_FORMAT_LONG));
			// For point-to-point trips with no status, the code compares now plus the advance
			// notice against the pickup time. Suppose the notice is 60 minutes and it is now
			// 10:00, so the threshold is 11:00. A pickup at 11:30 gives AllowPickup, while one at
			// 10:45 or exactly 11:00 gives MinAdvanceNoticeExceeded, because the test is strict.
			if (isPoitToPoint && (timeStatus == null || timeStatus.length() == 0)) {
				LocalDateTime tempTime = new LocalDateTime();
				tempTime = tempTime.plusMinutes(service.advanceNoticeMinutes);
				if (tempTime.toDate().getTime() < pickupTime.toDate().getTime())
					timeStatus = "AllowPickup";
				else
					timeStatus = "MinAdvanceNoticeExceeded";
				service.pickupStatusCode = timeStatus;
			}
			// Any other status, such as PickupExpired, adds no BookingPickupTime, but that status
			// still stays in pickupStatusCode if it is the last entry.
			boolean showAlert;
			if ("AllowPickup".equals(timeStatus)) {
				showAlert = false;
			} else if ("MinAdvanceNoticeExceeded".equals(timeStatus)) {
				showAlert = true;
			} else {
				continue;
			}

			LocalDateTime startDate = Utils.Date.stringToDateLocal(time.getStartDateTime(), Utils.DATE_FORMAT_LONG);
			LocalDateTime endDate = Utils.Date.stringToDateLocal(time.getEndDateTime(), Utils.DATE_FORMAT_LONG);
			// showAlert is true only for MinAdvanceNoticeExceeded, so the UI can flag a window
			// that is inside the notice period.
			BookingPickupTime pickup = new BookingPickupTime(startDate, endDate, showAlert, time.isDisplayEndTime());
			service.addPickupTime(pickup);
		}
		return service;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public ServiceLevel getServiceLevel() {
		return serviceLevel;
	}

	public void setServiceLevel(ServiceLevel serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	public DirectBill getDirectBill() {
		return directBill;
	}

	public void setDirectBill(DirectBill directBill) {
		this.directBill = directBill;
	}

	public Currency getCurrency() {
		return currency;
	}

	
	
}
