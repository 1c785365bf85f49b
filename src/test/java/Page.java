import static org.junit.jupiter.api.Assertions.fail;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Page
 * A test's page, hosted the way the README starts the program: RankingServer serves a
 * temporary folder on a free port (src/main/webapp's index.html with the test's params,
 * resource/, and stage.bin or the test's own stage data) and AppletViewer opens it.
 */
class Page implements AutoCloseable {
	RankingServer server;
	AppletViewer viewer;
	Game game;
	EntryApp entryApp;

	/**
	 * @param stage the stage data, or null for src/main/webapp's stage.bin
	 * @param params name, value, ... given to both applets
	 */
	Page(byte[] stage, String... params) throws Exception {
		Path webapp = Paths.get("src/main/webapp");
		Path folder = Files.createTempDirectory("page");
		// The test's own stage data replaces stage.bin when given.
		Files.write(folder.resolve("stage.bin"),
				stage != null ? stage : Files.readAllBytes(webapp.resolve("stage.bin")));
		Files.createDirectory(folder.resolve("resource"));
		try (DirectoryStream<Path> files = Files.newDirectoryStream(webapp.resolve("resource"))) {
			// Each page gets its own copy of the resources, so pages do not share files.
			for (Path file : files) Files.copy(file, folder.resolve("resource").resolve(file.getFileName()));
		}
		String tags = "";
		for (int i = 0; i < params.length; i += 2) {
			tags += "<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">\n";
		}
		// replace puts the params into every applet tag, so both applets get them.
		Files.writeString(folder.resolve("index.html"),
				Files.readString(webapp.resolve("index.html")).replace("</applet>", tags + "</applet>"));

		// Port 0 takes any free port, so pages never clash.
		server = new RankingServer(folder.toFile(), 0);
		viewer = new AppletViewer(new URL("http://127.0.0.1:" + server.getPort() + "/index.html"));
		game = (Game) viewer.getApplet("game");
		entryApp = (EntryApp) viewer.getApplet("entryApp");
		// The constructor returns only once the title is up.
		waitFor(() -> game.mode == GameApp.MODE_TITLE);
	}

	public void close() {
		// The viewer closes first, while the server is still up for it.
		viewer.dispose();
		server.stop();
	}

	void press(int code) {
		game.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	void release(int code) {
		game.keyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** holds a key down until the game has seen it */
	void hold(int code, BooleanSupplier seen) {
		// Press again on every poll until the game has acted. Release only afterwards, so the key
		// is not let go before the game sees it.
		waitFor(() -> {
			press(code);
			return seen.getAsBoolean();
		});
		release(code);
	}

	/** holds a key down until the game has seen it, for the keys that GameApp acts on when released */
	void tap(int code, String seenField) {
		hold(code, () -> get(game, seenField));
	}

	/** presses a message box's chosen button with Space, once the box is fully open */
	void pushButton(Fukidashi box) {
		// Space does nothing until the box is visible and its animation has stopped.
		waitFor(() -> (boolean) get(box, "visible") && !box.getAnim());
		hold(KeyEvent.VK_SPACE, () -> get(box, "svBtn"));
	}

	void click() {
		game.mouseClicked(new MouseEvent(game, MouseEvent.MOUSE_CLICKED, 0, 0, 240, 300, 1, false));
	}

	/** starts a game from the title and waits for the player to be on stage */
	Player start() {
		// Clicks repeat until the title has started the stage.
		waitFor(() -> {
			click();
			return game.mode == GameApp.MODE_STAGE_START;
		});
		waitFor(() -> game.mode == GameApp.MODE_GAME);
		return get(game, "player");
	}

	/** moves the player a cell and waits until the move ends (stops, falls, or clears the stage) */
	void move(int code) {
		Player player = get(game, "player");
		int mx = player.mx;
		int my = player.my;
		// The move has begun once the player leaves MODE_STOP or changes cell.
		hold(code, () -> player.mode != Actor.MODE_STOP || player.mx != mx || player.my != my);
		// The move ends when the player is out of MODE_GO, or when the game leaves MODE_GAME on a
		// fall or a clear.
		waitFor(() -> player.mode != Actor.MODE_GO || game.mode != GameApp.MODE_GAME);
	}

	/** G then Y: the player drops; waits until the stage starts again or the game is over */
	void giveUp() {
		Player player = get(game, "player");
		int left = get(game, "left");
		hold(KeyEvent.VK_G, () -> get(game, "giveup"));
		hold(KeyEvent.VK_Y, () -> player.getRakka());
		waitForRestart(left);
	}

	/** after a fall from the given lives left: waits until the stage starts again or the game is over */
	void waitForRestart(int left) {
		Player player = get(game, "player");
		// After left drops: back in play and not falling, or gone on to game over rather than a
		// restart.
		waitFor(() -> (int) get(game, "left") < left
				&& (game.mode == GameApp.MODE_GAME ? !player.getRakka() : game.mode != GameApp.MODE_STAGE_START));
	}

	/** stage data from the cell bytes */
	static byte[] stage(int... cells) {
		byte[] data = new byte[cells.length];
		// The cast keeps the low 8 bits, so 0xA1 is stored as -95.
		for (int i = 0; i < cells.length; i++) data[i] = (byte) cells[i];
		return data;
	}

	static void waitFor(BooleanSupplier condition) {
		// Gives up after 30 s, polling every 2 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				fail(e);
			}
		}
	}

	/** a field that the code keeps to itself */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		// Fields can be declared in a superclass such as GameApp. The nearest declaration wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
