package com.ts.utility;

/**
 * Reports a download of the game to the server; the outcome is in status and error.
 */
public class TiddaUsage extends TiddaService {

	public TiddaUsage()
	{
		super("scores.example","/gameservice.asmx");
	}

	public void updateDownloadCount(String gameName)
	{
		try {
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><updateDownloadCount xmlns=\"http://tempuri.org/\"><game xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</game></updateDownloadCount></soap:Body></soap:Envelope>";
			parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess();
			getData(myparseHandler,"updateDownloadCount");
		} catch (Exception e) {}
	}
}
