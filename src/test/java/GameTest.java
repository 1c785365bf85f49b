import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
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
			assertEquals(0, game.getStage());
			assertEquals(0, player.mx);
			assertEquals(0, player.my);

			page.move(KeyEvent.VK_RIGHT);			// the kind-2 jewel raises the rate
			assertEquals(1, player.mx);
			assertEquals(2, game.getRate());
			assertEquals(0, game.getScore());
			page.move(KeyEvent.VK_RIGHT);
			assertEquals(10, game.getScore());
			page.move(KeyEvent.VK_RIGHT);
			page.move(KeyEvent.VK_DOWN);
			assertEquals(3, player.mx);
			assertEquals(1, player.my);
			assertEquals(20, game.getScore());
			page.move(KeyEvent.VK_RIGHT);
			page.move(KeyEvent.VK_UP);				// the last counted jewel clears the stage

			Page.waitFor(() -> game.mode == GameApp.MODE_STAGE_END && game.getScore() != 30);
			assertEquals(30 + 3 * 100, game.getScore());
			Page.waitFor(() -> game.getStage() == 1 && game.mode == GameApp.MODE_GAME);
			assertEquals(1, game.getRate());
			assertEquals(3, ((Stage) Page.get(game, "stage")).getSuuY());
		}
	}
}
