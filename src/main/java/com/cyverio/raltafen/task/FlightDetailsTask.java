/*
 * Looks up flights for an airport, airline and time from the domain data HTTP service and groups
 * them by the airport at the other end of each flight. The constructor picks the departure or
 * arrival endpoint from toAirport. doInBackground adds the query values and auth headers.
 * parseResponse maps the JSON array to AirlineFlight objects inside FlightGroup entries and posts
 * a FlightDetailsEvent tagged with isSecondLeg.
 */
package com.cyverio.raltafen.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.event.FlightDetailsEvent;
import com.cyverio.raltafen.model.bookingcontext.FlightGroup;
import com.cyverio.raltafen.model.vtod.AirlineFlight;
import com.squareup.okhttp.Response;
import com.raltafen.AuthTokenManager;
import com.raltafen.task.AsyncHttpTask;
import com.raltafen.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;

public class FlightDetailsTask extends AsyncHttpTask {

	String airportCode;
	String airlineCode;
	LocalDateTime flightDateTime;
	boolean toAirport;
	boolean isSecondLeg;

	String urlSuffix;

	ArrayList<FlightDetails> results;
	Gson gson = new Gson();

	public FlightDetailsTask(String airportCode, String airlineCode, LocalDateTime flightDateTime, boolean toAirport, boolean isSecondLeg) {
		urlSuffix = "flightdetails/";
		// Gives flightdetails/departure/? when toAirport is true and flightdetails/arrival/?
		// otherwise, ending in ? before the query values from doInBackground.
		urlSuffix += toAirport ? "departure/?" : "arrival/?";
		setUrl(RaltaFenApplication.getEnvironment().getEnvironmentUrlDomainData() + urlSuffix);

		this.airportCode = airportCode;
		this.airlineCode = airlineCode;
		this.flightDateTime = flightDateTime;
		this.toAirport = toAirport;
		this.isSecondLeg = isSecondLeg;
	}

	@Override
	protected Response doInBackground(HashMap<String, String>... params) {
		HashMap<String, String> queryParams = new HashMap<>();

		queryParams.put("airportId", airportCode);
		queryParams.put("airlineCode", airlineCode);
		queryParams.put("flightDateTime", Utils.Date.dateToString(flightDateTime, "yyyy-MM-dd'T'HH:mm:ss"));

		// With no auth token, no request is made and null is returned; parseResponse then posts
		// nothing because it skips a null response.
		String authTokenValue = AuthTokenManager.getInstance().getAuthToken();
		if (authTokenValue == null) {
			return null;
		}

		addHeader("Username", Utils.getTokenUsername());
		addHeader("SecurityKey", authTokenValue);
		return super.doInBackground(queryParams);
	}

	@Override
	protected void parseResponse(Response response) {
		// An unsuccessful response, or a body that Gson maps to null, also posts no event. Only an
		// exception while mapping posts an event, and that event has null groups.
		if (response != null && response.isSuccessful()) {
			try {
				Type listType = new TypeToken<ArrayList<FlightDetails>>() {
				}.getType();
				results = gson.fromJson(responseBody, listType);
				if (results == null) {
					return;
				}

				ArrayList<FlightGroup> airportGroups = new ArrayList<FlightGroup>();

				for (FlightDetails detail : results) {
					AirlineFlight flight = new AirlineFlight();
					flight.setCode(detail.getAirlineCode());
					flight.setFlightNumber(detail.getFlightNumber());
					flight.setInternational(detail.isInternational());
					// For departures, the flight time is the departure time and the multi-leg time
					// is the arrival time; for arrivals, the two swap.
					flight.setFlightDateTime(Utils.Date.stringToDateLocal(
							toAirport ? detail.getDepartureTime() : detail.getArrivalTime(),
									"yyyy-MM-dd'T'HH:mm:ss"));
					flight.setMultiLegDateTime(Utils.Date.stringToDateLocal(
							toAirport ? detail.getArrivalTime() : detail.getDepartureTime(),
									"yyyy-MM-dd'T'HH:mm:ss"));

					boolean found = false;
					// Flights are grouped by the far-end airport: the arrival airport for
					// departures and the departure airport for arrivals. IDs are trimmed before
					// comparing and storing, so an ID with trailing spaces joins the same group.
					// Groups keep first-seen order.
					String airportId = toAirport ? detail.arrivalAirportId : detail.departureAirportId;
					String airportName = toAirport ? detail.arrivalAirportName : detail.departureAirportName;
					for (FlightGroup g : airportGroups) {
						String code = g.getAirportCode();
						if (code != null && code.equals(airportId.trim())) {
							g.getChildren().add(flight);

							found = true;
							break;
						}
					}

					if (!found) {
						FlightGroup newAirportGroup = new FlightGroup(airportName, airportId.trim());
						newAirportGroup.getChildren().add(flight);
						airportGroups.add(newAirportGroup);
					}
				}

				EventBus.getDefault().post(new FlightDetailsEvent(airportGroups, isSecondLeg));
			} catch (Exception e) {
				e.printStackTrace();
				EventBus.getDefault().post(new FlightDetailsEvent(null, isSecondLeg));
			}
		}
	}

	@Override
	protected long getTimeoutSeconds() {
		return 10;
	}

	/**
	 * Flight record as returned by the flight details service.
	 */
	public class FlightDetails {
		/**
		 * Gson fills these by field name from the JSON keys, so renaming a field changes which key
		 * is read. The outer class also reads the airport fields directly.
		 */
		private String airlineCode;
		private String departureAirportId;
		private String departureAirportName;
		private String departureDateTime;
		private String arrivalAirportId;
		private String arrivalAirportName;
		private String arrivalDateTime;
		private boolean isInternational;
		private String flightNumber;

		public String getAirlineCode() {
			return airlineCode;
		}

		public String getDepartureTime() {
			return departureDateTime;
		}

		public String getArrivalTime() {
			return arrivalDateTime;
		}

		public boolean isInternational() {
			return isInternational;
		}

		public String getFlightNumber() {
			return flightNumber;
		}
	}
}
