// Stand-in for the ksoap2 library's SoapSerializationEnvelope: the envelope whose reply is read with getResponse().
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The text of the response element's first child (the service's JSON string), or null. */
	public Object getResponse() {
		return bodyIn;
	}
}
