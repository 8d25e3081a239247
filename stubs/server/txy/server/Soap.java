package txy.server;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;

/**
 * The one SOAP operation, served on /zk-ws/, /ws/ and /app-ws/ service/commonService: the Body's first element
 * (local name execute, any namespace) carries arg0 (group), arg1 (method), arg2 (params), arg3 ("json"), arg4;
 * the reply's <return> holds the service's JSON. A handler that throws gives a SOAP Fault (HTTP 500).
 */
public class Soap {

	static void handle(HttpExchange ex) throws Exception {
		if (!"POST".equals(ex.getRequestMethod())) {
			Main.send(ex, 405, "text/plain", "POST a SOAP envelope");
			return;
		}
		Map<String, String> args = new HashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
					.getDocumentElement();
			Element call = firstChild(child(env, "Body"));
			if (call == null || !"execute".equals(call.getLocalName())) throw new IllegalArgumentException("no execute element");
			for (Element a = firstChild(call); a != null; a = next(a)) {
				args.put(a.getLocalName(), a.getTextContent());
			}
		} catch (Exception e) {
			fault(ex, "Client", "bad request: " + e.getMessage());
			return;
		}
		Params p = Params.parse(args.get("arg2"));
		p.arg4 = args.get("arg4");
		String json;
		try {
			synchronized (Store.class) {
				json = Json.write(Services.call(args.get("arg0"), args.get("arg1"), p));
			}
		} catch (Exception e) {
			Main.log("service " + args.get("arg0") + "/" + args.get("arg1") + " " + p + " failed:");
			e.printStackTrace(System.out);
			fault(ex, "Server", e.toString());
			return;
		}
		Main.log(args.get("arg0") + "/" + args.get("arg1") + " " + p + " -> " + (json.length() > 300 ? json.substring(0, 300) + "…" : json));
		Main.send(ex, 200, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns2:executeResponse xmlns:ns2=\"http://agent.service.example/\"><return>" + escape(json)
				+ "</return></ns2:executeResponse></soap:Body></soap:Envelope>");
	}

	private static void fault(HttpExchange ex, String code, String text) throws Exception {
		Main.send(ex, 500, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:" + code + "</faultcode><faultstring>" + escape(text)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Element child(Element e, String localName) {
		for (Element c = firstChild(e); c != null; c = next(c)) {
			if (localName.equals(c.getLocalName())) return c;
		}
		throw new IllegalArgumentException("no " + localName);
	}

	private static Element firstChild(Element e) {
		Node n = e.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	private static Element next(Element e) {
		Node n = e.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}
}
