/*
 * Sends the game service's score requests: posting scores, reading leaderboards and ranks,
 * recovering a saved score and getting device keys. Every call writes into this object's public
 * fields, which keep their values until a later call on the same object overwrites them. Four
 * handler classes map the reply's elements onto those fields. parseHandlerTopScore builds score
 * entries and parseHandlerChallengeRank builds ChallengeRank entries. parseHandlerMyRank copies
 * rank, and parseHandlerScoreRecover copies scr and devid, which getKeyValue then moves into
 * deviceID.
 */
package com.ts.utility;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each call builds the SOAP request in xmldata and hands it to getData with the operation name.
 * The chosen handler then fills status, error and the result fields. A failed connection or reply
 * sets status to "error" and error to the exception, so callers must read status.
 */
public class TiddaScore extends TiddaService {
	
	/**
	 * One leaderboard entry, filled from a plscore element.
	 */
	public class score {
		/**
		 * 0 until a score element is parsed; a reply of "1500" becomes 1500.0f.
		 */
		public float score = 0;
		/**
		 * player, city and country stay empty when the entry's reply lacks those elements.
		 */
		public String player = "";
		public String city = "";
		public String country = "";
	}
	
	/**
	 * After a parse with entries it is the same object as the last one in listScore, so changing
	 * it changes that listed entry.
	 */
	public score currentScore = new score();
	/**
	 * Filled by getTopScorer. Nothing in this class clears it, so repeated calls append to the
	 * same list.
	 */
	public List<score> listScore = new ArrayList<score>();
	
	/**
	 * Filled by getMyRank as raw text and not parsed into a number.
	 */
	public String rank = "";
	/**
	 * Text of a scr element, kept as the raw string.
	 */
	public String score = "";
	/**
	 * Raw devid text from a getScore, getScorePid, updatePasswd or getKey reply.
	 */
	public String devid = "";
	/**
	 * Key handed out by getKeyValue.
	 */
	public String deviceID = "";
	
	/**
	 * The player's rank in one challenge, filled from a chrank element.
	 */
	public class ChallengeRank {
		/**
		 * Parsed with Integer.parseInt from a chno element; 0 until one is read.
		 */
		public int chNO = 0;
		/**
		 * Kept as the server's text, for example "5".
		 */
		public String rank = "";
	}
	/**
	 * Appended to by getMyChallengeRank and, like listScore, never cleared in this class.
	 */
	public List<ChallengeRank> listRank = new ArrayList<ChallengeRank>();
	
	public TiddaScore()
	{
		super("scores.example","/gameservice.asmx");
	}
	
	/**
	 * Overwrites the inherited service field, which this class never reads itself; only requests
	 * made afterwards on this object see the new value.
	 */
	public void setServiceName(String serviceName)
	{
		super.service = serviceName;
	}
	
	public void setPID(String devID, String gamename, String pid)
	{
		try {
			// Sends devID, game and pid to the setPid operation; each value is escaped so that
			// characters such as < or & cannot break the envelope.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username>YOUR_USERNAME</Username><Password>YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><setPid xmlns=\"http://tempuri.org/\"><devID>"+escapeXml(devID)+"</devID><game>"+escapeXml(gamename)+"</game><pid>"+escapeXml(pid)+"</pid></setPid></soap:Body></soap:Envelope>";
			// A fresh handler is made for each call, so the handler carries nothing over; results
			// live only in this object's fields.
			parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess();
			// Only status and error are expected back, and no result field is set.
			getData(myparseHandler,"setPid");
        } 
		catch (Exception e)
		{ status = "error"; error = e.toString(); }
	}
	
	// Update score
	public void updateScore(String devID, String gameName, String player, float score, String city, String country)
	{
		try {
			// score goes through Float.toString, which always writes '.' as the decimal point
			// whatever the locale. NaN or infinite scores are sent as the words "NaN" or
			// "Infinity".
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><updateScoreDevid xmlns=\"http://tempuri.org/\"><devID xsi:type=\"xsd:string\">"+escapeXml(devID)+"</devID><player xsi:type=\"xsd:string\">"+escapeXml(player) +"</player><game xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</game><score xsi:type=\"float\">"+score +"</score><city xsi:type=\"xsd:string\">"+escapeXml(city) +"</city><country xsi:type=\"xsd:string\">"+escapeXml(country)+"</country></updateScoreDevid></soap:Body></soap:Envelope>";
            parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess();
			// The reply updates status and error only; the caller checks status to learn whether
			// the score was stored.
			getData(myparseHandler,"updateScoreDevid");
        } catch (Exception e) { status = "error"; error = e.toString(); }
	}

	// Get top scorers - count is how many to retrieve
	public void getTopScorer(String gameName, int count, int asc,String report)
	{
		try {
			// count and asc are written as plain integers; the text fields are escaped.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><getTopScorer1 xmlns=\"http://tempuri.org/\"><name xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</name><count xsi:type=\"xsd:int\">"+count+"</count><asc xsi:type=\"xsd:int\">"+asc+"</asc><report xsi:type=\"xsd:string\">"+escapeXml(report)+"</report></getTopScorer1></soap:Body></soap:Envelope>";
			// This handler reads status and error itself, because it extends ParseHandler directly
			// rather than the base reply handler.
			parseHandlerTopScore myparseHandler = new parseHandlerTopScore();
			getData(myparseHandler,"getTopScorer1");
        } catch (Exception e) { status = "error"; error = e.toString(); }
	}
	
	/**
	 * Collects plscore entries into listScore. Player, score, city and country apply to the most
	 * recent plscore.
	 */
	class parseHandlerTopScore extends ParseHandler
    {
		
    	/**
    	 * ParseHandler appends every text chunk, so the resets below decide what each end tag
    	 * reads.
    	 */
    	public void startElement(String namespaceURI, String localName,
                String qName, Attributes atts) throws SAXException 
        {
    		
    		// Clears the extracted text at each start tag whose content is read at the matching
    		// end tag.
    		if (localName.equals("status") ||
    			localName.equals("error")  ||
    			localName.equals("player") ||
    			localName.equals("score") ||
    			localName.equals("city") ||
    			localName.equals("country"))
    			 parseDataSet.resetExtractedString();	
    		else if (localName.equals("plscore")) 
    			currentScore = new score();
       }
       
       /**
        * Each end tag reads the text gathered since its own start tag reset the buffer; for
        * example <country>IN</country> sets country to "IN" on the current entry.
        */
       public void endElement(String namespaceURI, String localName, 
               String qName) throws SAXException 
       {	
    	   // Adds the object created at the plscore start tag. Fields read before any plscore land
    	   // in the initial currentScore, which is never listed.
    	   if (localName.equals("plscore")) 
      		 listScore.add(currentScore);
    	   else if (localName.equals("score"))
    	   {
    		   // temp is the raw text, for example "1234.5", which becomes 1234.5f.
    		   String temp = parseDataSet.getExtractedString();
    		   // Float.parseFloat throws NumberFormatException on empty or non-numeric text, which
    		   // ends the parse with status "error".
    		   currentScore.score = Float.parseFloat(temp);
    	   }
    	   else  if (localName.equals("player")) 
      		 currentScore.player= parseDataSet.getExtractedString();  
      	   else  if (localName.equals("city")) 
      	   	 currentScore.city= parseDataSet.getExtractedString();
      	   else  if (localName.equals("country")) 
	       	 currentScore.country= parseDataSet.getExtractedString();
    	   else if (localName.equals("status")) 
     		 status= parseDataSet.getExtractedString();   
    	   else if (localName.equals("error")) 
     		 error= parseDataSet.getExtractedString();
    	   
       
       }
    }
	
	/**
	 * The rank comes back as text in rank, along with status and error.
	 */
	public void getMyRank(String devID, String gamename, int asc, String report)
	{
		try {
			// asc goes in as a plain integer and report as escaped text; the reply's rank element
			// lands in rank.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><getRank1 xmlns=\"http://tempuri.org/\"><devID xsi:type=\"xsd:string\">"+escapeXml(devID)+"</devID><game xsi:type=\"xsd:string\">"+escapeXml(gamename)+"</game><asc xsi:type=\"xsd:int\">"+asc+"</asc><report xsi:type=\"xsd:string\">"+escapeXml(report)+"</report></getRank1></soap:Body></soap:Envelope>";
			parseHandlerMyRank myparseHandler = new parseHandlerMyRank();
            getData(myparseHandler,"getRank1");
        } catch (Exception e) { status = "error"; error = e.toString(); }
	}
	
	/**
	 * Reads only status, error and rank; it ignores every other element.
	 */
	class parseHandlerMyRank extends ParseHandler
    {
    	public void startElement(String namespaceURI, String localName,
                String qName, Attributes atts) throws SAXException 
        {
      	  // Resets at just these three start tags, so each end tag reads its own element's text.
      	  if (localName.equals("status") ||
      		  localName.equals("error") ||
      		  localName.equals("rank")) 	
      		 parseDataSet.resetExtractedString();	
         }
         
         /**
          * Matching is by local name only, so a rank element anywhere in the reply overwrites
          * rank.
          */
         public void endElement(String namespaceURI, String localName, 
                 String qName) throws SAXException 
         {
        	  if (localName.equals("status")) 
        		 status= parseDataSet.getExtractedString();   
        	  else if (localName.equals("error")) 
      		     error= parseDataSet.getExtractedString();
        	  else if (localName.equals("rank")) 
      		     rank= parseDataSet.getExtractedString();
        }
    }
	/**
	 * Shared by recoverScore, recoverScorePid and updatePassword. Fields missing from a reply keep
	 * their values from earlier calls.
	 */
	class parseHandlerScoreRecover extends ParseHandler
    {
		/**
		 * status and error are read here too, because this handler extends ParseHandler directly.
		 */
		public void startElement(String namespaceURI, String localName,
                String qName, Attributes atts) throws SAXException 
        {
    		// devid is reset here as well, so a getKey reply's devid holds only the key text.
    		if (localName.equals("status") ||
    			  localName.equals("error") ||
    			  localName.equals("scr") ||
    			  localName.equals("devid")) 	
    			  parseDataSet.resetExtractedString();	
        }
        
        /**
         * Matching is by local name, so scr or devid at any depth sets the field, and the last one
         * in the reply wins.
         */
        public void endElement(String namespaceURI, String localName, 
                String qName) throws SAXException 
        {
        	// scr is kept as text in score, so a reply of "2500" leaves score as "2500", not as a
        	// number.
        	if (localName.equals("scr")) 
      		   score= parseDataSet.getExtractedString();  
      	  else if (localName.equals("devid")) 
      		devid= parseDataSet.getExtractedString();  
      	  else if (localName.equals("status")) 
      		status= parseDataSet.getExtractedString();   
      	  else if (localName.equals("error")) 
      		error= parseDataSet.getExtractedString();
       }
    }
	
	/**
	 * After the call, score holds the recovered score text and devid holds the device id that the
	 * server matched.
	 */
	public void recoverScore(String gameName, String devID, String passwd){
		
		try {
			// devID is declared xsd:int but is sent as escaped text, so the server receives
			// whatever string is passed.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><getScore xmlns=\"http://tempuri.org/\"><game xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</game><devID xsi:type=\"xsd:int\">"+escapeXml(devID)+"</devID><passwd xsi:type=\"xsd:string\">"+escapeXml(passwd)+"</passwd></getScore></soap:Body></soap:Envelope>";
			parseHandlerScoreRecover myparseHandler = new parseHandlerScoreRecover();
            getData(myparseHandler,"getScore");
        } catch (Exception e) {
        	status = "error"; error = e.toString();
        }
	}
	
/**
 * Needs only the game and pid, with no password.
 */
public void recoverScorePid(String gameName, String pid){
		
		try {
			// Looks the score up by pid rather than by devID and password. The reply is read by
			// the same handler as recoverScore.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username>YOUR_USERNAME</Username><Password>YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><getScorePid xmlns=\"http://tempuri.org/\"><game>"+escapeXml(gameName)+"</game><pid>"+escapeXml(pid)+"</pid></getScorePid></soap:Body></soap:Envelope>";
			parseHandlerScoreRecover myparseHandler = new parseHandlerScoreRecover();
            getData(myparseHandler,"getScorePid");
        } catch (Exception e) {
        	status = "error"; error = e.toString();
        }
	}
	
	/**
	 * Sends the game, devID and new passwd. Because the handler is shared, a reply that carries
	 * scr or devid also overwrites score and devid.
	 */
	public void updatePassword(String gameName, String devID, String passwd){
		try {
			// The outcome is reported only through status and error.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><updatePasswd xmlns=\"http://tempuri.org/\"><game xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</game><devID xsi:type=\"xsd:int\">"+escapeXml(devID)+"</devID><passwd xsi:type=\"xsd:string\">"+escapeXml(passwd)+"</passwd></updatePasswd></soap:Body></soap:Envelope>";
		    parseHandlerScoreRecover myparseHandler = new parseHandlerScoreRecover();
            getData(myparseHandler,"updatePasswd");
        } catch (Exception e) {
        	status = "error"; error = e.toString();
        }
	}

	// Asks the server for a new device key, returned in deviceID
	public void getKeyValue(String gameName)
	{
		// The reply's devid element carries the new key.
		try {
			// Only the game name is sent; the server picks the key.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><getKey xmlns=\"http://tempuri.org/\"><game xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</game></getKey></soap:Body></soap:Envelope>";
			parseHandlerScoreRecover myparseHandler = new parseHandlerScoreRecover();
			getData(myparseHandler,"getKey");
			// Copied only after getData returns. If getData throws, the catch runs and deviceID
			// keeps its old value. A reply without devid copies whatever devid held before, which
			// is an empty string on a new object.
			deviceID = devid;
        } catch (Exception e) { status = "error"; error = e.toString(); }
	}
	
	// Top scorers of challenge chNo, appended to listScore like getTopScorer's
	public void getChallengeTopScorer(String gameName, int count, int asc, short chNo)
	{
		try {
			// chNo is a short and is written as digits, so 3 becomes "3".
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><getChallengeTopScorer xmlns=\"http://tempuri.org/\"><name xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</name><count xsi:type=\"xsd:int\">"+count+"</count><asc xsi:type=\"xsd:int\">"+asc+"</asc><chNo xsi:type=\"xsd:int\">"+chNo+"</chNo></getChallengeTopScorer></soap:Body></soap:Envelope>";
			parseHandlerTopScore myparseHandler = new parseHandlerTopScore();
			// Entries from this call land after any already in listScore, so a caller that wants
			// only these entries uses a fresh object.
			getData(myparseHandler,"getChallengeTopScorer");
        } catch (Exception e) { status = "error"; error = e.toString(); }
	}
	
	// The player's rank in each challenge played, appended to listRank
	public void getMyChallengeRank(String devID, String gamename, int asc, String report)
	{
		try {
			// Takes the same arguments as getMyRank, but parseHandlerChallengeRank reads the reply
			// into listRank, not rank, in reply order.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><getChallengeRank xmlns=\"http://tempuri.org/\"><devID xsi:type=\"xsd:string\">"+escapeXml(devID)+"</devID><game xsi:type=\"xsd:string\">"+escapeXml(gamename)+"</game><asc xsi:type=\"xsd:int\">"+asc+"</asc><report xsi:type=\"xsd:string\">"+escapeXml(report)+"</report></getChallengeRank></soap:Body></soap:Envelope>";
			parseHandlerChallengeRank myparseHandler = new parseHandlerChallengeRank();
			getData(myparseHandler,"getChallengeRank");
        } catch (Exception e) { status = "error"; error = e.toString(); }
	}
	
	/**
	 * Unlike the other rank handler, it extends the base reply handler, calls it first on every
	 * tag and does not read status or error itself.
	 */
	class parseHandlerChallengeRank extends parseHandlerMethodSucess
    {
		/**
		 * Catches any chno or rank that appears before the first chrank; this object is never
		 * listed.
		 */
		ChallengeRank currentRank = new ChallengeRank();
		
    	/**
    	 * The super call runs first, so the base handler sees each tag before the resets below.
    	 */
    	public void startElement(String namespaceURI, String localName,
                String qName, Attributes atts) throws SAXException 
        {
      	  super.startElement(namespaceURI, localName, qName, atts);
      	  // chno and rank are reset at their start tags; each chrank start makes a fresh entry, so
      	  // no two entries share an object.
      	  if (localName.equals("chno") || localName.equals("rank")) 	
      		 parseDataSet.resetExtractedString();
      	  else if (localName.equals("chrank"))
      		 currentRank = new ChallengeRank();
         }
         
         public void endElement(String namespaceURI, String localName, 
                 String qName) throws SAXException 
         {
        	  super.endElement(namespaceURI, localName, qName);
        	  // Each chrank end tag adds the entry that its start tag made:
        	  // <chrank><chno>2</chno><rank>5</rank></chrank> adds chNO 2 with rank "5". chno text
        	  // that is not an integer makes parseInt throw, which stops the parse.
        	  if (localName.equals("chrank")) 
        		 listRank.add(currentRank);
        	  else if (localName.equals("chno")) 
        		 currentRank.chNO = Integer.parseInt(parseDataSet.getExtractedString());
        	  else if (localName.equals("rank")) 
        		 currentRank.rank = parseDataSet.getExtractedString();
        }
    }
	
	// Posts the final score of challenge chMode
	public void updateChallengeScore(String devID, String gameName, String player, int score, String city, String country, String chMode)
	{
		try {
			// score here is an int, written as digits such as "250", while updateScore writes a
			// float such as "250.0"; chMode is sent as escaped text.
			xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader></soap:Header><soap:Body><updateChallengeScore xmlns=\"http://tempuri.org/\"><devID xsi:type=\"xsd:string\">"+escapeXml(devID)+"</devID><player xsi:type=\"xsd:string\">"+escapeXml(player)+"</player><game xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</game><score xsi:type=\"xsd:int\">"+score+"</score><city xsi:type=\"xsd:string\">"+escapeXml(city)+"</city><country xsi:type=\"xsd:string\">"+escapeXml(country)+"</country><chMode xsi:type=\"xsd:string\">"+escapeXml(chMode)+"</chMode></updateChallengeScore></soap:Body></soap:Envelope>";
            parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess();
			// The outcome is reported only in status and error.
			getData(myparseHandler,"updateChallengeScore");
        } catch (Exception e) { status = "error"; error = e.toString(); }
	}
}
