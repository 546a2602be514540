/*
 * Checks loading PGN and catalog databases into the tutor's list, filtering it, stopping a load
 * and showing game scores. Each test starts a tutor through Harness, usually with games.pgn, whose
 * three games show as GAME1 to GAME3 after the New entry. The filter settings live in the static
 * ChessTutor.filter_data. Tests set these fields directly before executeFilterFn, and tearDown
 * empties them, so one test's filter cannot narrow the next test's list. collect walks a window's
 * component tree so tests can find fields, boxes, buttons and text areas by their order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextField;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

import lib.gui.BoardFrame;
import lib.gui.FilterFrame;
import lib.gui.GameScoreFrame;
import lib.util.CTfile;
import lib.util.PGNfile;

public class DatabaseTest
{
	/**
	 * Entries show number, players, date, place, round and ECO code.
	 */
	static final String GAME1 = "(1) Alpha vs. Beta, 1990.01.01, Town [Rd. 3]  [ECO: B20]";
	static final String GAME2 = "(2) Gamma vs. Alpha, 1990.01.02, Town [Rd. 4]  [ECO: C20]";
	static final String GAME3 = "(3) Beta vs. Gamma, 1990.01.03, Town [Rd. 5]  [ECO: B21]";

	@After
	public void tearDown()
	{
		Harness.closeAll();
		// filter_data is static and outlives each tutor, so it is reset after every test.
		ChessTutor.filter_data.moves = ChessTutor.filter_data.eco = ChessTutor.filter_data.player = "";
		ChessTutor.filter_data.opening = ChessTutor.filter_data.variation = "";
	}

	static Harness loaded()
	{
		Harness h = Harness.start(true, "select=New", "catalog=src/test/resources/games.pgn");
		h.waitStatus("Loaded 3 PGN database games");
		return h;
	}

	@Test
	public void pgnCatalogLoadsAtStart()
	{
		Harness h = loaded();
		assertArrayEquals(new String[] { "New", GAME1, GAME2, GAME3 }, h.items());
		assertEquals("Database: " + Harness.data("games.pgn"), h.tutor.db_name.getText());
	}

	/** blank lines after the last game add no entry */
	@Test
	public void trailingBlankLinesAddNoGame() throws Exception
	{
		java.io.File db = java.io.File.createTempFile("trailing", ".pgn");
		// Three newlines are appended after the last game.
		Files.write(db.toPath(), (new String(Files.readAllBytes(Harness.data("games.pgn").toPath())) + "\n\n\n").getBytes());
		Harness h = Harness.start(true, "select=New", "catalog=" + db);
		h.waitStatus("Loaded 3 PGN database games");
	}

	@Test
	public void loadPgnButtonLoadsTheChosenFile()
	{
		Harness h = Harness.start(true, "select=New", "catalog=ct.cat");
		h.waitStatus("Loaded 0");
		// The dialog's answer is set before the button is pressed, since the press opens the
		// dialog.
		Harness.answerFileDialog(Harness.data("games.pgn"));
		h.tutor.buttonPressed(ChessTutor.BTN_LOADPGN);
		h.waitStatus("Loaded 3 PGN database games");

		assertEquals(4, h.items().length);
		assertTrue(h.tutor.db_name.getText().startsWith("Database: "));
		// The label shows the chosen file's full path, so only its two ends are checked.
		assertTrue(h.tutor.db_name.getText().endsWith("/src/test/resources/games.pgn"));
	}

	static void collect(Container c, Vector<Component> into)
	{
		// Depth first: each child comes right after its parent and before the parent's later
		// siblings, in the order getComponents gives.
		for (Component child : c.getComponents())
		{
			into.addElement(child);
			if (child instanceof Container) collect((Container)child, into);
		}
	}

	@Test
	public void filterWindowListsTheGamesThatBeginWithTheMoves()
	{
		Harness h = loaded();
		h.tutor.buttonPressed(ChessTutor.BTN_FILTER);
		FilterFrame filter = null;
		// The last showing FilterFrame found is used; if none is showing, filter stays null and
		// collect fails.
		for (Frame f : Frame.getFrames()) if (f instanceof FilterFrame && f.isShowing()) filter = (FilterFrame)f;

		Vector<Component> parts = new Vector<Component>();
		collect(filter, parts);
		Vector<Component> fields = new Vector<Component>(), boxes = new Vector<Component>(), buttons = new Vector<Component>();
		for (Component c : parts)
		{
			if (c instanceof TextField) fields.addElement(c);
			if (c instanceof Checkbox) boxes.addElement(c);
			if (c instanceof Button) buttons.addElement(c);
		}
		((Checkbox)boxes.elementAt(0)).setState(true);
		((TextField)fields.elementAt(0)).setText("1. e4 c5");
		// The first box is ticked and the first text field holds the moves before Execute, so the
		// test depends on the window's component order.
		filter.handleEvent(new Event(buttons.elementAt(0), Event.ACTION_EVENT, "Execute >"));

		h.waitStatus("Found 2 matching entries.");
		// GAME1 and GAME3 begin 1. e4 c5; GAME2 does not.
		assertArrayEquals(new String[] { "New", GAME1, GAME3 }, h.items());
	}

	@Test
	public void filterMatchesEcoOpeningVariationAndPlayer()
	{
		Harness h = loaded();
		// Each case gives ECO, opening, variation and player with the games expected. Every given
		// field must match, so B2 with Gamma leaves only GAME3, and all fields empty keep all
		// three; Gamma matches as White in GAME2 and as Black in GAME3.
		FilterCase[] cases = {
			new FilterCase("B2", "", "", "", new String[] { GAME1, GAME3 }),
			new FilterCase("", "Sicilian", "", "", new String[] { GAME1, GAME3 }),
			new FilterCase("", "Sicilian", "Wing", "", new String[] { GAME1 }),
			new FilterCase("", "", "", "Gamma", new String[] { GAME2, GAME3 }),
			new FilterCase("B2", "", "", "Gamma", new String[] { GAME3 }),
			new FilterCase("", "", "", "", new String[] { GAME1, GAME2, GAME3 }),
		};
		for (FilterCase c : cases)
		{
			ChessTutor.filter_data.eco = c.eco;
			ChessTutor.filter_data.opening = c.opening;
			ChessTutor.filter_data.variation = c.variation;
			ChessTutor.filter_data.player = c.player;
			h.tutor.executeFilterFn();

			// New always heads the list, so the expected list is the case's games after it.
			String[] expected = new String[c.games.length + 1];
			expected[0] = "New";
			System.arraycopy(c.games, 0, expected, 1, c.games.length);
			assertArrayEquals(expected, h.items());
			assertEquals("Found " + c.games.length + " matching entries.", h.status());
		}
	}

	static class FilterCase
	{
		String eco, opening, variation, player;
		String[] games;

		FilterCase(String eco, String opening, String variation, String player, String[] games)
		{
			this.eco = eco;
			this.opening = opening;
			this.variation = variation;
			this.player = player;
			this.games = games;
		}
	}

	@Test
	public void stopHaltsALoad() throws Exception
	{
		byte[] games = Files.readAllBytes(Harness.data("games.pgn").toPath());
		CountDownLatch release = new CountDownLatch(1);
		// The served database is games.pgn twice over.
		String url = Harness.serveSlowly("big.pgn", games, games, release);
		Harness h = Harness.start(true, "select=New", "catalog=ct.cat");
		h.waitStatus("Loaded 0");

		h.tutor.PGNLoad(url, "tmp", "temp");
		// Stop is pressed once the first three entries are processed, mid-load.
		h.waitStatus("3 PGN entries processed");
		h.tutor.buttonPressed(ChessTutor.BTN_STOP);
		release.countDown();
		// loadThread goes null when the load ends.
		Harness.waitFor("the load to end", () -> h.tutor.loadThread == null);

		assertArrayEquals(new String[] { "New" }, h.items());
		// A stopped load leaves only New and an empty database label.
		assertEquals("", h.tutor.db_name.getText());
	}

	@Test
	public void gameScoreShowsTheGameText()
	{
		Harness h = loaded();
		h.tutor.buttonPressed(ChessTutor.BTN_GAMESCORE);
		// With the game score button on, selecting entry 2 opens a GameScoreFrame.
		Frame f = h.select(2);

		assertTrue(f instanceof GameScoreFrame);
		// The title is the entry without its number.
		assertEquals("Gamma vs. Alpha, 1990.01.02, Town [Rd. 4]  [ECO: C20]", f.getTitle());
		Vector<Component> parts = new Vector<Component>();
		collect(f, parts);
		// The text area is the second component in tree order.
		String text = ((java.awt.TextArea)parts.elementAt(1)).getText();
		assertTrue(text.startsWith("[Event \"Club\"]\n"));
		assertTrue(text.endsWith("\n1. e4 e5 2. Nf3 Nc6 0-1\n"));
	}

	@Test
	public void catalogFileOpensPgnAndCtEntries()
	{
		// test.cat lists one PGN and one CT entry, each opened from its own file.
		Harness h = Harness.start(true, "select=New", "catalog=src/test/resources/test.cat");
		h.waitStatus("Loaded 2 catalog entries");
		assertArrayEquals(new String[] { "New", "(1) Test PGN", "(2) Queen lesson" }, h.items());

		BoardFrame pgn = h.open(1);
		assertTrue(pgn.getBoard().getChessFile() instanceof PGNfile);
		assertEquals(15, pgn.getBoard().getMoveCount());

		BoardFrame ct = h.open(2);
		assertTrue(ct.getBoard().getChessFile() instanceof CTfile);
		assertEquals(6, ct.getBoard().getMoveCount());
		assertEquals("Ann", ct.getBoard().getChessFile().white_player);

		// the filter reads the entries from their files; the PGN game begins with a comment
		ChessTutor.filter_data.player = "Ann";
		h.tutor.executeFilterFn();
		// Only the CT entry has Ann as a player.
		assertArrayEquals(new String[] { "New", "(2) Queen lesson" }, h.items());
		ChessTutor.filter_data.player = "";
		ChessTutor.filter_data.moves = "1. e4";
		h.tutor.executeFilterFn();
		// 1. e4 matches both entries, so the PGN game's leading comment does not hide its first
		// move.
		assertArrayEquals(new String[] { "New", "(1) Test PGN", "(2) Queen lesson" }, h.items());

		// with the game score on, an entry shows the text of its file
		h.tutor.buttonPressed(ChessTutor.BTN_GAMESCORE);
		Vector<Component> parts = new Vector<Component>();
		collect(h.select(2), parts);
		// A CT entry's score is its file's text, starting with its info line.
		assertTrue(((java.awt.TextArea)parts.elementAt(1)).getText().startsWith("$info W(Ann)"));
	}
}
