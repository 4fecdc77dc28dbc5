package com.raltafen.task;

import android.util.Xml;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.raltafen.R;
import com.raltafen.event.BaseEvent;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A SOAP 1.1 call in the background. The envelope declares every prefix in namespaces and holds the
 * body that getSoapBody writes into soap with prefixed names; it is posted with its SOAPAction. A 2xx
 * reply goes to parseSoapResponse through a parser that keeps the prefixed names; otherwise the event
 * of getEvent(exception) is posted on EventBus.
 */
public abstract class AsyncSoapTask extends AsyncHttpTask {

    public static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");

    protected HashMap<String, String> namespaces = new HashMap<>();
    protected XmlSerializer soap;
    String currentNamespace;

    public AsyncSoapTask(String serviceUrl) {
        setUrl(serviceUrl);
        namespaces.put("soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
    }

    protected abstract String getSoapAction();

    protected abstract void getSoapBody() throws IOException;

    protected abstract void parseSoapResponse(XmlPullParser parser) throws IOException, XmlPullParserException;

    /** The event posted when the call fails; null posts nothing. */
    protected abstract BaseEvent getEvent(Exception exception);

    /** Sets the prefix that addXmlTag puts on its element names. */
    protected void setCurrentNamespace(String prefix) {
        currentNamespace = prefix;
    }

    /** Writes an element of the current namespace holding the value, or an empty one for null. */
    protected void addXmlTag(String name, String value) throws IOException {
        String tag = currentNamespace + ":" + name;
        soap.startTag(null, tag);
        if (value != null)
            soap.text(value);
        soap.endTag(null, tag);
    }

    @Override
    protected Response doInBackground(HashMap<String, String>... params) {
        StringWriter envelope = new StringWriter();
        try {
            soap = Xml.newSerializer();
            soap.setOutput(envelope);
            soap.startTag(null, "soapenv:Envelope");
            for (Map.Entry<String, String> namespace : namespaces.entrySet())
                soap.attribute(null, "xmlns:" + namespace.getKey(), namespace.getValue());
            soap.startTag(null, "soapenv:Header");
            soap.endTag(null, "soapenv:Header");
            soap.startTag(null, "soapenv:Body");
            getSoapBody();
            soap.endTag(null, "soapenv:Body");
            soap.endTag(null, "soapenv:Envelope");
            soap.flush();
        } catch (IOException e) {
            Debug.error(getClass().getSimpleName(), "SOAP body failed: " + e.getMessage());
            return null;
        }
        Debug.log(getClass().getSimpleName(), "Request " + url + " " + envelope);
        addHeader("SOAPAction", "\"" + getSoapAction() + "\"");
        return send(new Request.Builder().url(url).post(RequestBody.create(XML, envelope.toString())));
    }

    @Override
    protected void parseResponse(Response response) {
        Exception exception;
        if (response == null) {
            exception = new IOException(Utils.getString(R.string.error_unexpected_network));
        } else if (!response.isSuccessful()) {
            exception = new IOException(Utils.getString(R.string.error_unexpected));
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(responseBody));
                parseSoapResponse(parser);
                return;
            } catch (Exception e) {
                exception = e;
            }
        }
        Debug.error(getClass().getSimpleName(), "SOAP call failed: " + exception.getMessage());
        BaseEvent event = getEvent(exception);
        if (event != null)
            EventBus.getDefault().post(event);
    }
}
