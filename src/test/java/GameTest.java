import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * The game's jobs, played through the page as the README starts it.
 */
class GameTest {

	/** the page loads the sounds, the images and stage.bin, and the title comes up */
	@Test
	void start() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured to check that loading prints no error. It is restored in finally, so
		// a failed test does not leave System.out redirected.
		System.setOut(new PrintStream(printed, true));
		try (Page page = new Page(null)) {
			Game game = page.game;
			assertEquals(GameApp.MODE_TITLE, game.mode);
			assertTrue(game.loadedSound && game.loadedImage);
			assertFalse(game.flgLoadError);
			assertNotNull(game.seAtack);
			assertNotNull(game.seMiss);
			byte[] data = Page.get(Page.get(game, "stage"), "data");
			assertEquals(0x14, data[0]);
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString().contains("Error"), printed.toString());
		assertFalse(printed.toString().contains("Exception"), printed.toString());
	}

	/** stage 1 played to its clear: jewels score 5 x rate, the bonus is (left + 1) x 100, then stage 2 */
	@Test
	void stageClear() throws Exception {
		try (Page page = new Page(null)) {
			Game game = page.game;
			Player player = page.start();
			// Stages count from 0.
			assertEquals(0, game.getStage());
			assertEquals(0, player.mx);
			assertEquals(0, player.my);

			page.move(KeyEvent.VK_RIGHT);			// the kind-2 jewel raises the rate
			assertEquals(1, player.mx);
			assertEquals(2, game.getRate());
			assertEquals(0, game.getScore());
			page.move(KeyEvent.VK_RIGHT);
			// 5 x rate 2 = 10.
			assertEquals(10, game.getScore());
			page.move(KeyEvent.VK_RIGHT);
			page.move(KeyEvent.VK_DOWN);
			assertEquals(3, player.mx);
			assertEquals(1, player.my);
			assertEquals(20, game.getScore());
			page.move(KeyEvent.VK_RIGHT);
			page.move(KeyEvent.VK_UP);				// the last counted jewel clears the stage

			// The bonus is added after STAGE_END begins, so also wait for the score to move off
			// 30.
			Page.waitFor(() -> game.mode == GameApp.MODE_STAGE_END && game.getScore() != 30);
			// Lives left start at 2: 30 + (2 + 1) x 100 = 330.
			assertEquals(30 + 3 * 100, game.getScore());
			Page.waitFor(() -> game.getStage() == 1 && game.mode == GameApp.MODE_GAME);
			// The rate goes back to 1 on the next stage.
			assertEquals(1, game.getRate());
			assertEquals(3, ((Stage) Page.get(game, "stage")).getSuuY());
		}
	}

	/** one stage: the player beside a jewel on the fixed floor */
	private static final byte[] ONE_JEWEL = Page.stage(0x01, 0xA1, 0x21, 0x00);

	/** a floor that reaches MAX_RAKKA under the player drops it; with no lives left the game is over */
	@Test
	void falling() throws Exception {
		// the player beside two cells of a floor with no jewels
		try (Page page = new Page(Page.stage(0x02, 0xA1, 0x02, 0x02, 0x00), "score", "1")) {
			Game game = page.game;
			Stage stage = Page.get(game, "stage");
			Player player = page.start();
			int[] walk = {KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
					KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT};
			// One round for each life: 2, 1, 0. The third fall leaves left at -1.
			for (int left = 2; left >= 0; left--) {
				for (int key : walk) page.move(key);
				assertEquals(Stage.MAX_RAKKA - 1, stage.getRakka(2));
				assertFalse(player.getRakka());
				page.move(KeyEvent.VK_LEFT);
				assertTrue(player.getRakka());
				page.waitForRestart(left);
				if (left > 0) {
					assertEquals(0, player.mx);
					// The restart puts the floor back to 1, the same as after a start's first
					// update.
					assertEquals(1, stage.getRakka(2));
				}
			}
			assertEquals(-1, (int) Page.get(game, "left"));
			Page.waitFor(() -> game.mode == GameApp.MODE_GAMEOVER);
			Page.waitFor(() -> game.mode == GameApp.MODE_TITLE);		// the score 0 is below the page's score 1
		}
	}

	/** all stages cleared: the ending adds (left + 1) x 1000, then the ranking entry; with no entry applet, the title */
	@Test
	void allCleared() throws Exception {
		try (Page page = new Page(ONE_JEWEL)) {
			Game game = page.game;
			page.start();
			page.move(KeyEvent.VK_RIGHT);
			// 5 for the jewel + 300 bonus = 305.
			Page.waitFor(() -> game.mode == GameApp.MODE_STAGE_END && game.getScore() == 5 + 300);
			page.click();
			Page.waitFor(() -> game.mode == GameApp.MODE_ENDING && game.getScore() != 305);
			// 305 + (2 + 1) x 1000 = 3305.
			assertEquals(305 + 3 * 1000, game.getScore());
			page.click();
			Page.waitFor(() -> game.mode == GameApp.MODE_ENTRY);
		}
		try (Page page = new Page(ONE_JEWEL)) {
			Game game = page.game;
			((Map<?, ?>) Page.get(page.viewer, "names")).remove("entryApp");
			page.start();
			page.move(KeyEvent.VK_RIGHT);
			Page.waitFor(() -> game.mode == GameApp.MODE_TITLE);
		}
	}

	/** P pauses and resumes; the pause box's buttons work by keys; E while paused goes back to the title */
	@Test
	void pause() throws Exception {
		try (Page page = new Page(null)) {
			Game game = page.game;
			Fukidashi pauseBox = Page.get(game, "pauseBox");
			page.start();
			page.tap(KeyEvent.VK_P, "svKeyPause");
			Page.waitFor(() -> game.pause && (boolean) Page.get(pauseBox, "visible"));
			page.tap(KeyEvent.VK_P, "svKeyPause");
			Page.waitFor(() -> !game.pause);

			page.tap(KeyEvent.VK_P, "svKeyPause");
			Page.waitFor(() -> game.pause);
			// The first button is chosen when the box opens.
			page.pushButton(pauseBox);						// P:ポーズかいじょ, chosen first
			Page.waitFor(() -> !game.pause);
			assertEquals(GameApp.MODE_GAME, game.mode);

			page.tap(KeyEvent.VK_P, "svKeyPause");
			Page.waitFor(() -> game.pause);
			page.hold(KeyEvent.VK_DOWN, () -> (int) Page.get(pauseBox, "nowBtnNo") == 1);
			page.pushButton(pauseBox);						// E:ゲームをやめる
			Page.waitFor(() -> game.mode == GameApp.MODE_TITLE);
			assertFalse(game.pause);

			page.start();
			page.tap(KeyEvent.VK_P, "svKeyPause");
			Page.waitFor(() -> game.pause);
			page.hold(KeyEvent.VK_E, () -> game.mode == GameApp.MODE_TITLE);
			assertFalse(game.pause);
		}
	}

	/** G opens the give-up box: N closes it and play goes on, Y drops the player */
	@Test
	void giveUp() throws Exception {
		try (Page page = new Page(null)) {
			Game game = page.game;
			Fukidashi giveupBox = Page.get(game, "giveupBox");
			Player player = page.start();
			page.hold(KeyEvent.VK_G, () -> Page.get(game, "giveup"));
			Page.waitFor(() -> Page.get(giveupBox, "visible"));
			page.hold(KeyEvent.VK_N, () -> !(boolean) Page.get(game, "giveup"));
			Page.waitFor(() -> !(boolean) Page.get(giveupBox, "visible"));
			page.move(KeyEvent.VK_RIGHT);
			assertEquals(1, player.mx);

			page.giveUp();
			// Giving up costs a life: 2 becomes 1. The player starts the stage again at column 0.
			assertEquals(1, (int) Page.get(game, "left"));
			assertEquals(0, player.mx);
			assertEquals(GameApp.MODE_GAME, game.mode);
		}
	}

	/** S switches the sound off and on, in the score panel too */
	@Test
	void sound() throws Exception {
		try (Page page = new Page(null)) {
			Game game = page.game;
			Moji panel = Page.get(game, "moji_sound");
			page.tap(KeyEvent.VK_S, "svKeySound");
			Page.waitFor(() -> !game.soundOn && panel.str.equals(" "));
			page.tap(KeyEvent.VK_S, "svKeySound");
			Page.waitFor(() -> game.soundOn && panel.str.equals("♪ "));
		}
	}

	/** after a game over past stage 1, the title offers to continue: Yes at that stage, No from stage 1 */
	@Test
	void continueGame() throws Exception {
		byte[] twoStages = Page.stage(0x01, 0xA1, 0x21, 0x01, 0xA1, 0x21, 0x00);
		// Score 99999 is never reached, so the game goes to the title and not to the entry, and
		// the continue offer can come up.
		try (Page page = new Page(twoStages, "score", "99999")) {
			Game game = page.game;
			Fukidashi continueBox = Page.get(game, "continueBox");
			page.start();
			page.move(KeyEvent.VK_RIGHT);
			Page.waitFor(() -> game.mode == GameApp.MODE_STAGE_END);
			page.click();
			Page.waitFor(() -> game.getStage() == 1 && game.mode == GameApp.MODE_GAME);

			for (int i = 0; i < 3; i++) page.giveUp();
			Page.waitFor(() -> game.mode == GameApp.MODE_TITLE);
			page.click();
			Page.waitFor(() -> Page.get(game, "continueCheck"));
			page.pushButton(continueBox);					// つづきから
			Page.waitFor(() -> game.mode == GameApp.MODE_STAGE_START && (int) Page.get(game, "cntContinue") == 1);
			assertEquals(1, game.getStage());
			// Continuing keeps the stage but starts the score at 0, and counts the continue.
			assertEquals(0, game.getScore());

			Page.waitFor(() -> game.mode == GameApp.MODE_GAME);
			for (int i = 0; i < 3; i++) page.giveUp();
			Page.waitFor(() -> game.mode == GameApp.MODE_TITLE);
			page.click();
			Page.waitFor(() -> Page.get(game, "continueCheck"));
			page.hold(KeyEvent.VK_DOWN, () -> (int) Page.get(continueBox, "nowBtnNo") == 1);
			page.pushButton(continueBox);					// はじめから
			// No starts again from stage 0 and resets the count.
			Page.waitFor(() -> game.mode == GameApp.MODE_STAGE_START && (int) Page.get(game, "cntContinue") == 0);
			assertEquals(0, game.getStage());
		}
	}

	/** the debug page loads no sounds, and C clears the stage */
	@Test
	void debug() throws Exception {
		try (Page page = new Page(null, "debug", "1")) {
			Game game = page.game;
			assertNull(game.seAtack);
			assertNull(game.seMiss);
			page.start();
			page.hold(KeyEvent.VK_C, () -> game.mode == GameApp.MODE_STAGE_END);
		}
	}

	/** the English page: the title, the messages and the entry in English */
	@Test
	void english() throws Exception {
		try (Page page = new Page(null, "lang", "1")) {
			Game game = page.game;
			assertEquals(" Puzzle game ", ((Moji) Page.get(game.title, "mojiTitle2")).str);
			assertEquals(" Pause ", Page.get(Page.get(game, "pauseBox"), "str"));
			assertEquals(" Give up? ", Page.get(Page.get(game, "giveupBox"), "str"));
			assertEquals("Sound:on ", ((Moji) Page.get(game, "moji_sound")).str);
			assertEquals("Ok", ((Button) Page.get(page.entryApp, "btnOk")).getLabel());
			Player player = page.start();
			assertEquals(" Let's go! ", Page.get(Page.get(player, "fuki"), "str"));
		}
	}

	/** KazariMoji.paintGrad draws the text in the gradient's colours, top to bottom, on a transparent background; GradColor's ramps */
	@Test
	void kazariMoji() throws Exception {
		try (Page page = new Page(null)) {
			Game game = page.game;
			Font font = new Font("Monospaced", Font.BOLD, 40);
			GradColor gradient = new GradColor(Color.red, Color.blue);
			BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_ARGB);
			new KazariMoji(200, 60, game).paintGrad(image.getGraphics(), "WM", gradient, 16, 4, 0, 0,
					font, game.getFontMetrics(font));

			int text = 0;
			int clear = 0;
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					int argb = image.getRGB(x, y);
					// Alpha 0 means untouched background.
					if (argb >>> 24 == 0) {
						clear++;
					} else {
						text++;
						// Row y takes gradient index 16 + 4y: row 10 is 56.
						assertEquals(gradient.getColor(Math.min(16 + 4 * y, 255)).getRGB(), argb, "y " + y);
					}
				}
			}
			assertTrue(text > 100);
			assertTrue(clear > 100);
		}
		// With only red switched on, index 255 is pure red.
		assertEquals(new Color(255, 0, 0), new GradColor(true, false, false, 0, 100).getColor(255));
	}
}
