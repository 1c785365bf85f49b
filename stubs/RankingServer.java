import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * RankingServer
 * A stand-in for the web server that held the game's page:
 * serves a folder's files over HTTP on this machine (127.0.0.1), and answers
 * the ranking CGI cgi/addScoreFY.cgi from the best scores it keeps in memory.
 *
 * java -cp target/classes RankingServer [folder] [port]
 */
public class RankingServer implements HttpHandler {

	private File folder;
	private HttpServer server;

	/** each name's best score */
	private Map<String, Integer> best = new HashMap<String, Integer>();

	/**
	 * Starts serving the folder
	 * @param folder the page's folder
	 * @param port the port, 0 for any free one
	 */
	public RankingServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.createContext("/cgi/addScoreFY.cgi", this::addScore);
		server.start();
	}

	public int getPort() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	/** sends a file of the folder */
	public void handle(HttpExchange ex) throws IOException {
		File file = new File(folder, ex.getRequestURI().getPath());
		if (!file.isFile()) {
			send(ex, 404, "Not found\n".getBytes());
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		send(ex, 200, Files.readAllBytes(file.toPath()));
	}

	/**
	 * the ranking CGI: ?p0=...&p1=<score>&...&nm=<name>
	 * answers 0 when the name already holds an equal or better score,
	 * else keeps the score and answers its rank
	 */
	private void addScore(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String item : ex.getRequestURI().getRawQuery().split("&")) {
			int eq = item.indexOf('=');
			query.put(item.substring(0, eq), URLDecoder.decode(item.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String name = query.get("nm");
		int score = Integer.parseInt(query.get("p1"));
		int rank = 0;
		synchronized (best) {
			Integer old = best.get(name);
			if (old == null || old < score) {
				best.put(name, score);
				rank = 1;
				for (int other : best.values()) {
					if (other > score) rank++;
				}
			}
		}
		send(ex, 200, (rank + "\n").getBytes());
	}

	private void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "src/main/webapp");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		RankingServer server = new RankingServer(folder, port);
		System.out.println("RankingServer: http://127.0.0.1:" + server.getPort() + "/ serves " + folder);
	}
}
