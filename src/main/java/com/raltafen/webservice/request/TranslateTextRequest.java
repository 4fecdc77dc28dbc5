/*
 * Carries the text to translate and its target language, both set once in the constructor.
 */
package com.raltafen.webservice.request;

public final class TranslateTextRequest {
    String q;
    String target;

    public TranslateTextRequest(String q, String target) {
        this.q = q;
        this.target = target;
    }
}
