import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

/**
 * The floor rules (Fy4Stage, Stage), the player walking over them on the page.
 */
class FloorTest {

	/**
	 * A fixed corridor (floor 1) above four floors: 2 without jewels, 3 with a kind-0 jewel,
	 * 4 with a kind-1 jewel and 5 with a kind-3 jewel; then a second stage of 1 x 2 cells.
	 */
	private static final byte[] FLOORS = Page.stage(
			0x23, 0xA1, 0x01, 0x01, 0x01,
			      0x02, 0x03, 0x04, 0x05,
			      0x00, 0x23, 0x44, 0x85,
			0x01, 0xA1, 0x21,
			0x00);

	@Test
	void floors() throws Exception {
		try (Page page = new Page(FLOORS)) {
			Game game = page.game;
			Fy4Stage stage = Page.get(game, "stage");
			Moji caution = Page.get(game, "moji_caution");

			// Stage.init reaches the Nth stage of the page's data, and returns false past the last
			Fy4Stage data = new Fy4Stage(new ImageChar(new Image[4], new int[] {0, 1, 2, 3}, new int[] {1, 1, 1, 1}, game),
					"stage.bin", 10000, game, new GradColor(true, true, true, 75, 75));
			// init counts from 0, so 1 is the second stage of FLOORS, which is 2 cells wide and 1
			// high.
			assertTrue(data.init(1));
			assertEquals(2, data.getSuuX());
			assertEquals(1, data.getSuuY());
			assertFalse(data.init(2));

			page.start();							// the start updates the floors once
			assertEquals(1, stage.getRakka(2));
			page.move(KeyEvent.VK_DOWN);			// onto floor 2
			assertEquals(2, stage.getRakka(2));
			// The caution shows MAX_RAKKA less the player's floor's rakka: 2 here.
			assertEquals("" + (Stage.MAX_RAKKA - 2), caution.str);
			page.move(KeyEvent.VK_UP);				// a floor with no jewel sinks while the player is elsewhere
			// Each move adds one to a sinking floor: 2 becomes 3.
			assertEquals(3, stage.getRakka(2));

			page.move(KeyEvent.VK_RIGHT);
			page.move(KeyEvent.VK_DOWN);			// onto floor 3: the player's floor sinks with the move
			assertEquals(1, stage.getRakka(3));
			assertEquals("" + (Stage.MAX_RAKKA - 1), caution.str);
			page.move(KeyEvent.VK_UP);				// a kind-0 jewel's floor rises back
			assertEquals(0, stage.getRakka(3));

			page.move(KeyEvent.VK_RIGHT);
			page.move(KeyEvent.VK_DOWN);			// onto floor 4: a kind-1 jewel's floor never sinks
			assertEquals(0, stage.getRakka(4));
			assertEquals("" + Stage.MAX_RAKKA, caution.str);
			page.move(KeyEvent.VK_UP);

			page.move(KeyEvent.VK_RIGHT);
			page.move(KeyEvent.VK_DOWN);			// onto floor 5
			assertEquals(1, stage.getRakka(5));
			page.move(KeyEvent.VK_UP);				// a kind-3 jewel's floor holds
			page.move(KeyEvent.VK_LEFT);
			assertEquals(1, stage.getRakka(5));

			// Floor 2 has gone on sinking with every move since then.
			assertEquals(0, stage.getRakka(1));		// the fixed floor never moves
			assertEquals(Stage.MAX_RAKKA, stage.getRakka(2));
			assertFalse(stage.moveCheck(0, 1));		// a fallen floor cannot be entered
			assertTrue(stage.moveCheck(1, 1));
			// Cells outside the stage cannot be entered either.
			assertFalse(stage.moveCheck(-1, 0));
			assertFalse(stage.moveCheck(0, 3));
		}
	}
}
