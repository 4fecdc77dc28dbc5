/*
 * Holds translation data as nested lists. getTranslatedText returns the first translation's text,
 * or null when the data or its list is missing or empty.
 */
package com.raltafen.webservice.response;

import java.util.ArrayList;

public class TranslateTextResponse {

    TranslationList data;

    public String getTranslatedText() {
        if(data != null && data.translations != null && data.translations.size() != 0) {
            return data.translations.get(0).translatedText;
        }

        return null;
    }

    public class TranslationList {
        private ArrayList<TranslationResult> translations;
    }

    public class TranslationResult {
        String translatedText;
    }

}
