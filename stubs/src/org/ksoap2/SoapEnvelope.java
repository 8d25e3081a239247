// Stand-in for the ksoap2 library's SoapEnvelope: writes a SOAP 1.x envelope and reads the reply body.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

	public static final int VER10 = 100;

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	static final String XSD = "http://www.w3.org/1999/XMLSchema";
	public static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";

	public Object bodyOut;
	public Element[] headerOut;
	/** The text of the first child of the reply's response element (null if it has none). */
	protected String bodyIn;

	/**
	 * The version is ignored: this stub always writes SOAP 1.1 with the 1999 schema namespaces,
	 * while ksoap2 picks its namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}

	/** Writes the envelope; bodyOut is an org.ksoap2.serialization.SoapObject. */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		xw.setPrefix("c", ENC);
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		if (headerOut != null) {
			xw.startTag(ENV, "Header");
			for (Element e : headerOut) {
				e.write(xw);
			}
			xw.endTag(ENV, "Header");
		}
		xw.startTag(ENV, "Body");
		((org.ksoap2.serialization.SoapObject) bodyOut).write(xw);
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	/** Reads the reply: a Fault becomes an IOException, otherwise bodyIn is the response's first child text. */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		xp.nextTag();
		xp.require(XmlPullParser.START_TAG, null, "Envelope");
		xp.nextTag();
		if ("Header".equals(xp.getName())) {
			skip(xp);
			xp.nextTag();
		}
		xp.require(XmlPullParser.START_TAG, null, "Body");
		xp.nextTag();
		if (xp.getEventType() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("empty SOAP Body", xp, null);
		}
		if ("Fault".equals(xp.getName())) {
			String fault = "";
			while (xp.nextTag() == XmlPullParser.START_TAG) {
				if ("faultstring".equals(xp.getName())) {
					fault = xp.nextText();
				} else {
					skip(xp);
				}
			}
			throw new IOException("SOAP Fault: " + fault);
		}
		bodyIn = null;
		if (xp.nextTag() == XmlPullParser.START_TAG) {
			bodyIn = xp.nextText();
		}
	}

	private static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0;) {
			int ev = xp.next();
			if (ev == XmlPullParser.START_TAG) {
				depth++;
			} else if (ev == XmlPullParser.END_TAG) {
				depth--;
			} else if (ev == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", xp, null);
			}
		}
	}
}
