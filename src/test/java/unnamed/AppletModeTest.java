/*
 * Runs the tutor hosted as the class comment describes, with a list of PGN URLs from its
 * parameters instead of a catalog. It checks loading a plain and a compressed database, the
 * download button, and opening a game. choose imitates picking a list entry and clears the
 * database label first, so the test can wait for the label to fill again to know a load ended.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Event;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import lib.gui.BmpButton;
import lib.gui.BoardFrame;
import lib.gui.Peek;

/** ChessTutor() as a web page runs it, hosted in MainFrame as examples/AppletHost.java does */
public class AppletModeTest
{
	@After
	public void tearDown() { Harness.closeAll(); }

	static void choose(Harness h, int index)
	{
		h.tutor.db_name.setText("");
		h.tutor.pgn_list.select(index);
		String item = h.tutor.pgn_list.getItem(index);
		// The action event carrying the item text is how the list reports a chosen entry.
		h.tutor.action(new Event(h.tutor.pgn_list, Event.ACTION_EVENT, item), item);
	}

	@Test
	public void pgnUrlsLoadAndDownloadShowsAnUncompressedDatabase() throws Exception
	{
		File pgz = File.createTempFile("games", ".pgz");
		Files.write(pgz.toPath(), Harness.pgz(Files.readAllBytes(Harness.data("games.pgn").toPath()), 100));
		Harness h = Harness.start(false, "select=New", "pgn_count=2",
			"pgn_url1=src/test/resources/games.pgn", "pgn_url2=" + pgz.toURI());
		Harness.waitFor("the men's images", () -> ChessTutor.image_cache.isLoaded());
		assertEquals(2, h.tutor.pgn_list.getItemCount());
		assertEquals("src/test/resources/games.pgn", h.tutor.pgn_list.getItem(0));
		BmpButton download = h.tutor.button_bar.getButton(ChessTutor.BTN_SAVEPGN);
		// Before any database is loaded the download button is off.
		assertFalse(Peek.isEnabled(download));

		choose(h, 0);
		Harness.waitFor("the database", () -> h.tutor.db_name.getText().length() > 0);
		assertEquals("Database: " + Harness.data("games.pgn"), h.tutor.db_name.getText());
		assertEquals(4, h.items().length);
		h.tutor.buttonPressed(ChessTutor.BTN_SAVEPGN);
		// Download hands the database's URL to the host to show, which h.shown records.
		assertEquals(Harness.data("games.pgn").toURI().toURL(), h.shown.elementAt(0));

		BoardFrame board = h.open(1);
		assertEquals(8, board.getBoard().getMoveCount());

		choose(h, 1);
		Harness.waitFor("the compressed database", () -> h.tutor.db_name.getText().length() > 0);
		assertEquals("Database: " + pgz, h.tutor.db_name.getText());
		// For a compressed database, download stays off.
		assertFalse(Peek.isEnabled(download));
	}
}
