package com.raltafen.util;

import com.raltafen.R;

/**
 * Which of the brand builds this is, read from the string resource app_variant
 * ("RaltaFen", "ExecuCar" or "DoorToGate").
 */
public class AppVarianceUtil {

    public static boolean isDoorToGate() {
        return "DoorToGate".equals(Utils.getString(R.string.app_variant));
    }

    public static boolean isExecuCar() {
        return "ExecuCar".equals(Utils.getString(R.string.app_variant));
    }

    public static boolean isRaltaFen() {
        return "RaltaFen".equals(Utils.getString(R.string.app_variant));
    }
}
