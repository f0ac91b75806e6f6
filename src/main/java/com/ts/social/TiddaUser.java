/*
 * Sends the account requests (login check, sign-up, password reminder) as SOAP envelopes through
 * the inherited getData. createAccount and forgotPassword parse the reply with the base handler,
 * and isValid uses parseHandlerUser. Results stay on the object until a later call on it
 * overwrites them.
 */
package com.ts.social;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.ts.utility.TiddaService;

/**
 * Client of the server's accounts. Each call fills status and error; isValid also fills bValid
 * and the account's pid. Exceptions are swallowed, so status keeps its value when nothing is
 * parsed.
 */
public class TiddaUser extends TiddaService {

	/**
	 * Set true only when the valid element's text equals "true" in any case: "True" gives true and
	 * "1" gives false. A reply without that element leaves the value from an earlier call.
	 */
	public boolean bValid = false;
	public String pid = "";

	public TiddaUser()
	{
		super("scores.example","/userservice.asmx");
	}

	public void isValid(String userid, String password)
	{
		try {
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><isValidUser xmlns=\"http://tempuri.org/\"><userid xsi:type=\"xsd:string\">"+escapeXml(userid)+"</userid><password xsi:type=\"xsd:string\">"+escapeXml(password)+"</password></isValidUser></soap:Body></soap:Envelope>";
			getData(new parseHandlerUser(),"isValidUser");
		} catch (Exception e) {}
	}

	public void createAccount(String name, String userid, String email, String password, int accountType)
	{
		try {
			// accountType is written as digits; the text fields are escaped.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><createAccount xmlns=\"http://tempuri.org/\"><name xsi:type=\"xsd:string\">"+escapeXml(name)+"</name><userid xsi:type=\"xsd:string\">"+escapeXml(userid)+"</userid><email xsi:type=\"xsd:string\">"+escapeXml(email)+"</email><password xsi:type=\"xsd:string\">"+escapeXml(password)+"</password><accountType xsi:type=\"xsd:int\">"+accountType+"</accountType></createAccount></soap:Body></soap:Envelope>";
			getData(new parseHandlerMethodSucess(),"createAccount");
		} catch (Exception e) {}
	}

	/**
	 * Sends only the email; the outcome comes back in status and error.
	 */
	public void forgotPassword(String email)
	{
		try {
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><forgotPassword xmlns=\"http://tempuri.org/\"><email xsi:type=\"xsd:string\">"+escapeXml(email)+"</email></forgotPassword></soap:Body></soap:Envelope>";
			getData(new parseHandlerMethodSucess(),"forgotPassword");
		} catch (Exception e) {}
	}

	/**
	 * Calls the base handler first for each tag, then tracks only valid and pid.
	 */
	class parseHandlerUser extends parseHandlerMethodSucess
	{
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException
		{
			super.startElement(namespaceURI, localName, qName, atts);
			// Clearing at these start tags leaves just the element's own text for endElement to
			// read.
			if (localName.equals("valid") || localName.equals("pid"))
				parseDataSet.resetExtractedString();
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException
		{
			super.endElement(namespaceURI, localName, qName);
			// pid is kept as the raw text, which is empty if the element is empty.
			if (localName.equals("valid"))
				bValid = parseDataSet.getExtractedString().equalsIgnoreCase("true");
			else if (localName.equals("pid"))
				pid = parseDataSet.getExtractedString();
		}
	}
}
