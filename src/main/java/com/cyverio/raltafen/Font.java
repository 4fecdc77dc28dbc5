/*
 * Defines named icon glyph strings. Each one is built at class load by turning an HTML hex
 * character reference into its single Unicode character from the private-use range.
 */
package com.cyverio.raltafen;

import android.text.Html;

public class Font {
    public static final String pin_up = asciiToString("&#xe000;");
    public static final String trash = asciiToString("&#xe001;");
    public static final String unlock = asciiToString("&#xe002;");
    public static final String lock = asciiToString("&#xe003;");
    public static final String share = asciiToString("&#xe004;");
    public static final String concierge = asciiToString("&#xe005;");
    public static final String stadium = asciiToString("&#xe006;");
    public static final String train = asciiToString("&#xe007;");
    public static final String ford = asciiToString("&#xe008;");
    public static final String fusion = asciiToString("&#xe009;");
    public static final String edge = asciiToString("&#xe00a;");
    public static final String mustang = asciiToString("&#xe00b;");
    public static final String f_150 = asciiToString("&#xe00c;");
    public static final String arrow_pop = asciiToString("&#xe00d;");
    public static final String voucher = asciiToString("&#xe00e;");
    public static final String fare_ticket = asciiToString("&#xe00f;");
    /**
     * The codes are not contiguous: after e00f the list jumps to e027, and the later entries are
     * not in numeric order.
     */
    public static final String car_front = asciiToString("&#xe027;");
    public static final String profile = asciiToString("&#xe02a;");
    public static final String shield = asciiToString("&#xe02b;");
    public static final String high_demand = asciiToString("&#xe030;");
    public static final String stand = asciiToString("&#xe024;");
    public static final String instruction = asciiToString("&#xe026;");
    public static final String bill = asciiToString("&#xe028;");

    /**
     * Html.fromHtml decodes the character reference; for example, "&#xe000;" becomes the single
     * character U+E000. Calling toString turns the returned Spanned into a plain String.
     */
    private static String asciiToString(String ascii) {
        return Html.fromHtml(ascii).toString();
    }

}
