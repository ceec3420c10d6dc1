/*
 * Builder appends one escaped child element per parameter, in call order, and get() freezes that
 * text into an immutable call. call() posts the SOAP envelope to Constant.platformUrl(), reads the
 * reply as a stream and returns the text of the first element whose local name matches resultName.
 * It blocks on network I/O, so it cannot run on the Android main thread, and the connection is
 * disconnected whether it returns or throws.
 */
package com.solnefen.cheji.utils;

import android.util.Xml;

import com.solnefen.cheji.Constant;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One SOAP 1.1 call to the tracking platform (namespace http://tempuri.org/); the text of the
 * result element is the platform's JSON reply.
 */
public class WebServiceObject {
    private static final String NAMESPACE = "http://tempuri.org/";
    private final String method;
    private final String body;

    private WebServiceObject(String method, String body) {
        this.method = method;
        this.body = body;
    }

    public String call(String resultName) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.platformUrl()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + method + "\"");
        try {
            String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                    + method + " xmlns=\"" + NAMESPACE + "\">" + body + "</" + method + "></soap:Body></soap:Envelope>";
            try (OutputStream out = connection.getOutputStream()) {
                out.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException when the HTTP status is an error, so a SOAP fault
            // reply is never parsed here.
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                // With namespaces processed, getName() gives the local name, so resultName matches
                // without any prefix.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, "utf-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && parser.getName().equals(resultName)) {
                        // nextText returns the element's unescaped text, which is the platform's
                        // JSON, and try-with-resources still closes the stream.
                        return parser.nextText();
                    }
                }
            }
            // Reached when the document ends without the expected element.
            throw new XmlPullParserException("No " + resultName + " in the reply to " + method);
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private final String method;
        private final StringBuilder body = new StringBuilder();

        public Builder(String method) {
            this.method = method;
        }

        public Builder setInt(String name, int value) {
            return setStr(name, String.valueOf(value));
        }

        /**
         * The ampersand is replaced first so the entities added for < and > are not escaped again;
         * a null value gives an empty element.
         */
        public Builder setStr(String name, String value) {
            body.append('<').append(name).append('>');
            if (value != null) {
                body.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
            body.append("</").append(name).append('>');
            return this;
        }

        /**
         * The builder stays usable, and a later get() includes every parameter added so far.
         */
        public WebServiceObject get() {
            return new WebServiceObject(method, body.toString());
        }
    }
}
