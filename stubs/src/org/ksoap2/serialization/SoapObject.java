// Stand-in for the ksoap2 library's SoapObject: an RPC element with string properties.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Takes only string values, unlike ksoap2, whose addProperty accepts any object.
	 */
	public SoapObject addProperty(String name, String value) {
		properties.add(new String[] { name, value });
		return this;
	}

	/** Writes <n0:name id="o0" c:root="1"> with one <prop i:type="d:string"> child per property. */
	public void write(XmlSerializer xw) throws IOException {
		xw.startTag(namespace, name);
		xw.attribute("", "id", "o0");
		xw.attribute(SoapEnvelope.ENC, "root", "1");
		for (String[] p : properties) {
			xw.startTag("", p[0]);
			if (p[1] == null) {
				xw.attribute(SoapEnvelope.XSI, "null", "true");
			} else {
				xw.attribute(SoapEnvelope.XSI, "type", "d:string");
				xw.text(p[1]);
			}
			xw.endTag("", p[0]);
		}
		xw.endTag(namespace, name);
	}
}
