/*
 * Maps a vehicle type code to a badge colour and to a one-character string through two independent
 * switches. Their groupings differ: XBC shares TAX's colour but not its character. Unknown codes
 * land in the default group of each switch. Both switch on the code directly, so a null code
 * throws.
 */
package com.cyverio.raltafen.util;

import android.content.Context;

import com.cyverio.raltafen.R;
import com.raltafen.util.AppVarianceUtil;

public class VehicleUtil {

    public static int getBackgroundColorForCode(Context context, String vehicleCode) {
        int colorId = R.color.colorCongressBlue;

        switch (vehicleCode) {
            // B24, VAN, VSS and every unlisted code share the status badge colour.
            case "B24":
            case "VAN":
            case "VSS":
            default:
                colorId = R.color.colorStatusBadge;
                break;
            case "TAX":
            case "BUS":
            case "XBC":
                colorId = R.color.colorCorn;
                break;
            case "ATF":
            case "EMG":
            case "EWC":
            case "LCH":
            case "VCH":
            case "VEC":
            case "VWC":
            case "VMG":
            case "CAD":
            case "SBC":
            case "SCH":
            case "SUV":
            case "SUM":
            case "SUW":
            case "TSL":
            case "TSW":
            case "L08":
            case "L8M":
            case "L8T":
            case "L8W":
            case "E07":
            case "GTT":
            case "GTM":
            case "GTW":
            case "GTX":
                // This group's colour depends on the app variant: accent when
                // AppVarianceUtil.isExecuCar() is true, outer space otherwise.
                colorId = AppVarianceUtil.isExecuCar() ? R.color.colorAccent : R.color.colorOuterSpace;
                break;
            case "PAX":
            case "P03":
            case "P07":
            case "P08":
            case "P09":
            case "P10":
            case "P11":
            case "P13":
            case "EXC":
            case "HIL":
                colorId = R.color.colorCongressBlue;
                break;
            // Only these three codes get the meadow colour.
            case "GTC":
            case "GTS":
            case "GTV":
                colorId = R.color.colorMountainMeadow;
            break;
        }

        // Returns a resolved colour value, not the resource id, via Resources.getColor.
        return context.getResources().getColor(colorId);
    }

    public static String getVehicleCharForCode(String vehicleCode) {

        String vehicleChar = "";

        switch (vehicleCode) {
            // Unlisted codes and this group give an apostrophe, the same as the PAX group below,
            // so the two cannot be told apart by character alone.
            case "B24":
            case "VAN":
            case "VSS":
            default:
                vehicleChar = "'";
                break;
            case "TAX":
                vehicleChar = "*";
                break;
            case "BUS":
                vehicleChar = "&";
                break;
            case "LCH":
            case "ATF":
            case "EMG":
            case "EWC":
            case "TSL":
            case "TSW":
            case "L08":
            case "L8M":
            case "L8T":
            case "L8W":
            // GTS takes "." here although its colour group is GTC and GTV. Likewise, GTT, GTM, GTW
            // and GTX take "-" with GTC despite sharing the long colour group.
            case "GTS":
                vehicleChar = ".";
                break;
            case "VCH":
            case "VEC":
            case "VWC":
            case "VMG":
            case "E07":
            case "XBC":
            case "GTV":
                vehicleChar = "(";
                break;
            case "CAD":
            case "SBC":
            case "SCH":
            case "SUV":
            case "SUM":
            case "SUW":
                vehicleChar = "%";
                break;
            case "PAX":
            case "P03":
            case "P07":
            case "P08":
            case "P09":
            case "P10":
            case "P11":
            case "P13":
            case "EXC":
            case "HIL":
                vehicleChar = "'";
                break;
            case "GTC":
            case "GTT":
            case "GTM":
            case "GTW":
            case "GTX":
                vehicleChar = "-";
                break;
        }

        return vehicleChar;
    }

}
