package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * STAND-IN for the game's SOAP server, which is not available: a small HTTP server on 127.0.0.1
 * that answers every operation the clients in com.ts.utility and com.ts.social send (scores,
 * challenges, device keys, download counts, accounts, support messages) from its own in-memory
 * store. Every reply carries status ("success" or "error") and error, plus the operation's data.
 */
public class GameServer implements HttpHandler {

	static final long DAY = 24L * 60 * 60 * 1000;

	static class Score {
		String devID, player, city, country;
		float score;
		long time;
	}

	private final HttpServer server;
	// game, or game#challenge, to the scores by device ID
	private final Map<String, Map<String, Score>> scores = new HashMap<>();
	// game + "\n" + pid, or game + "\n" + devID, to the device ID, or to the backup password
	private final Map<String, String> pids = new HashMap<>();
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, Integer> downloads = new HashMap<>();
	// user id to {name, email, password, account type, pid}
	private final Map<String, String[]> accounts = new HashMap<>();
	// game + "\n" + kind to the messages, oldest first
	private final Map<String, List<String[]>> messages = new HashMap<>();

	private GameServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts a server on 127.0.0.1 at port, or at a free port when port is 0. */
	public static GameServer start(int port) throws Exception {
		return new GameServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String op = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			op = op.substring(op.lastIndexOf('/') + 1);
			Map<String, String> in = new HashMap<>();
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder()
					.parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
					.getElementsByTagNameNS("*", "Body").item(0);
			for (Node n = firstElement(body.getFirstChild()).getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					in.put(n.getLocalName(), n.getTextContent());
			StringBuilder out = new StringBuilder();
			String err;
			synchronized (this) {
				err = answer(op, in, out);
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
					+ op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result><status>"
					+ (err == null ? "success" : "error") + "</status><error>" + esc(err == null ? "" : err) + "</error>"
					+ (err == null ? out : "") + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
			byte[] b = xml.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		} catch (Exception e) {
			try {
				ex.sendResponseHeaders(400, -1);
			} catch (Exception ignored) {
			}
			ex.close();
		}
	}

	private static Node firstElement(Node n) {
		while (n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return n;
	}

	// Does operation op with the request's fields in; appends the reply's data to out and returns
	// the error text, or null on success.
	String answer(String op, Map<String, String> in, StringBuilder out) {
		String game = in.containsKey("game") ? in.get("game") : in.get("name");
		String devID = in.getOrDefault("devID", "");
		switch (op) {
		case "updateScoreDevid":
		case "updateChallengeScore": {
			if (devID.isEmpty())
				return "Device ID is missing";
			Score s = new Score();
			s.devID = devID;
			s.player = in.get("player");
			s.city = in.get("city");
			s.country = in.get("country");
			s.score = Float.parseFloat(in.get("score"));
			s.time = System.currentTimeMillis();
			String board = op.equals("updateScoreDevid") ? game : game + "#" + in.get("chMode");
			scores.computeIfAbsent(board, k -> new HashMap<>()).put(devID, s);
			return null;
		}
		case "getTopScorer1":
		case "getChallengeTopScorer": {
			String board = op.equals("getTopScorer1") ? game : game + "#" + in.get("chNo");
			List<Score> list = board(board, in.get("asc"), in.getOrDefault("report", "all"));
			if (list == null)
				return "Unknown report " + in.get("report");
			int count = Integer.parseInt(in.get("count"));
			for (int i = 0; i < list.size() && i < count; i++) {
				Score s = list.get(i);
				out.append("<plscore><player>").append(esc(s.player)).append("</player><score>").append(s.score)
						.append("</score><city>").append(esc(s.city)).append("</city><country>")
						.append(esc(s.country)).append("</country></plscore>");
			}
			return null;
		}
		case "getRank1": {
			List<Score> list = board(game, in.get("asc"), in.get("report"));
			if (list == null)
				return "Unknown report " + in.get("report");
			String rank = rank(list, devID);
			if (rank == null)
				return "No score submitted for this device";
			out.append("<rank>").append(rank).append("</rank>");
			return null;
		}
		case "getChallengeRank":
			for (int ch = 1; ch <= 3; ch++) {
				String rank = rank(board(game + "#" + ch, in.get("asc"), "all"), devID);
				if (rank != null)
					out.append("<chrank><chno>").append(ch).append("</chno><rank>").append(rank).append("</rank></chrank>");
			}
			return null;
		case "setPid":
			if (devID.isEmpty() || in.getOrDefault("pid", "").isEmpty())
				return "Device ID or login is missing";
			pids.put(game + "\n" + in.get("pid"), devID);
			return null;
		case "updatePasswd":
			if (score(game, devID) == null)
				return "No score submitted for this device";
			passwords.put(game + "\n" + devID, in.get("passwd"));
			return null;
		case "getScore":
		case "getScorePid": {
			if (op.equals("getScorePid"))
				devID = pids.getOrDefault(game + "\n" + in.get("pid"), "");
			else if (!in.get("passwd").equals(passwords.get(game + "\n" + devID)))
				return "Wrong device ID or password";
			Score s = score(game, devID);
			if (s == null)
				return "No score backup found";
			out.append("<devid>").append(esc(devID)).append("</devid><scr>").append(s.score).append("</scr>");
			return null;
		}
		case "getKey":
			out.append("<devid>").append(UUID.randomUUID().toString().replace("-", "").substring(0, 16)).append("</devid>");
			return null;
		case "updateDownloadCount":
			downloads.merge(game, 1, Integer::sum);
			return null;
		case "createAccount": {
			String userid = in.getOrDefault("userid", "");
			if (userid.isEmpty() || in.getOrDefault("password", "").isEmpty())
				return "User id and password are needed";
			if (accounts.containsKey(userid))
				return "User id " + userid + " is already taken";
			accounts.put(userid, new String[] {in.get("name"), in.get("email"), in.get("password"),
					in.get("accountType"), UUID.randomUUID().toString()});
			return null;
		}
		case "isValidUser": {
			String[] a = login(in);
			out.append("<valid>").append(a != null).append("</valid><pid>").append(a == null ? "" : a[4]).append("</pid>");
			return null;
		}
		case "forgotPassword":
			for (String[] a : accounts.values())
				if (!a[1].isEmpty() && a[1].equalsIgnoreCase(in.get("email")))
					return null;
			return "No account has the email address " + in.get("email");
		case "getMessages":
		case "postMessage": {
			if (login(in) == null)
				return "User id or password is incorrect";
			List<String[]> list = messages.computeIfAbsent(game + "\n" + in.get("kind"), k -> new ArrayList<>());
			if (op.equals("postMessage"))
				list.add(new String[] {in.get("userid"), in.get("text")});
			else
				for (String[] m : list)
					out.append("<message>").append(esc(m[0] + ": " + m[1])).append("</message>");
			return null;
		}
		default:
			return "Unknown operation " + op;
		}
	}

	// The account that the request's userid and password name, or null
	private String[] login(Map<String, String> in) {
		String[] a = accounts.get(in.get("userid"));
		return a != null && a[2].equals(in.get("password")) ? a : null;
	}

	private Score score(String game, String devID) {
		Map<String, Score> m = scores.get(game);
		return m == null ? null : m.get(devID);
	}

	// The scores of a board in the report's period, best first (lowest first when asc is 1), or
	// null for an unknown report
	private List<Score> board(String board, String asc, String report) {
		long since;
		switch (String.valueOf(report)) {
		case "": case "all": since = 0; break;
		case "daily": since = System.currentTimeMillis() - DAY; break;
		case "weekly": since = System.currentTimeMillis() - 7 * DAY; break;
		case "monthly": since = System.currentTimeMillis() - 30 * DAY; break;
		default: return null;
		}
		List<Score> list = new ArrayList<>();
		for (Score s : scores.getOrDefault(board, new HashMap<>()).values())
			if (s.time >= since)
				list.add(s);
		Comparator<Score> c = Comparator.comparingDouble(s -> s.score);
		list.sort("1".equals(asc) ? c : c.reversed());
		return list;
	}

	private static String rank(List<Score> list, String devID) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).devID.equals(devID))
				return (i + 1) + "/ " + list.size();
		return null;
	}

	public int downloads(String game) {
		return downloads.getOrDefault(game, 0);
	}

	static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
