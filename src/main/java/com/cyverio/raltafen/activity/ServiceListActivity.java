/*
 * The ride list of the booking flow, opened for the first leg and, with "extra_round_trip", for
 * the return leg. ServiceListHelper holds all of its work (GroundAvail list, discount code,
 * notification extras) and its view binding.
 */
package com.cyverio.raltafen.activity;

import com.cyverio.raltafen.activityHelper.ServiceListHelper;

public class ServiceListActivity extends ServiceListHelper {
}
