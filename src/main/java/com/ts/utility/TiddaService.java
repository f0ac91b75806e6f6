package com.ts.utility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the SOAP clients of the game's server. A call puts its request in xmldata and hands
 * getData a handler that reads the reply into the client's fields. The system property tidda.host
 * (host:port), when set, takes the place of the host the client was built with.
 */
public class TiddaService {

	public String status = "";
	public String error = "";
	protected String xmldata = "";
	protected String service;
	protected String host;

	public TiddaService(String host, String path)
	{
		this.host = host;
		this.service = path;
	}

	// Escapes text placed inside the SOAP body
	protected static String escapeXml(String text)
	{
		// & is replaced first so entities added by the later replacements are not escaped twice.
		// For example, "<" becomes "&lt;", not "&amp;lt;". A null argument is sent as the text
		// "null".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	// Posts xmldata as the SOAP operation and parses the reply with handler; throws on failure
	public void getData(ParseHandler handler, String operation) throws Exception
	{
		URL url = new URL("http://" + System.getProperty("tidda.host", host) + service);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(20000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		con.setRequestProperty("SOAPAction", "http://tempuri.org/" + operation);
		OutputStream out = con.getOutputStream();
		out.write(xmldata.getBytes("UTF-8"));
		out.close();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(con.getInputStream(), handler);
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Reads the status and error of a reply that carries nothing else.
	 */
	public class parseHandlerMethodSucess extends ParseHandler
	{
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException
		{
			if (localName.equals("status") || localName.equals("error"))
				parseDataSet.resetExtractedString();
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException
		{
			if (localName.equals("status"))
				status = parseDataSet.getExtractedString();
			else if (localName.equals("error"))
				error = parseDataSet.getExtractedString();
		}
	}
}
