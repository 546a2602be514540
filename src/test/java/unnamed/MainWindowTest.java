/*
 * JUnit tests that start ChessTutor's main window, wait for its status line to report the load,
 * then check its title, game list, buttons, hover hints and help, and that closing the window ends
 * the process. Each test disposes its windows afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Frame;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import lib.gui.BmpButton;
import lib.gui.MainFrame;
import lib.gui.Peek;

public class MainWindowTest
{
	/**
	 * Disposing every frame keeps windows left by one test out of Frame.getFrames in the next.
	 */
	@After
	public void tearDown() { Harness.closeAll(); }

	@Test
	public void startsFromIniFileWithButtonsListAndStatus()
	{
		// Built by hand from the ini file rather than through Harness.start; a bare Harness is
		// filled in only to reuse its status and list helpers.
		ChessTutor tutor = new ChessTutor(true);
		MainFrame frame = new MainFrame(tutor, "ct.ini", 600, 300);
		Harness h = new Harness();
		h.tutor = tutor;
		// The status changes on the load thread, so the test must wait for it before asserting.
		h.waitStatus("Loaded 0 catalog entries");

		assertTrue(frame.isShowing());
		assertEquals("ChessTutor(TM) 2.5.6", tutor.getTitle());
		assertArrayEquals(new String[] { "Empty board" }, h.items());
		for (int id : new int[] { ChessTutor.BTN_LOADPGN, ChessTutor.BTN_FILTER, ChessTutor.BTN_GAMESCORE,
								  ChessTutor.BTN_STOP, ChessTutor.BTN_HELP })
			assertTrue(tutor.button_bar.getButton(id) != null);
		assertTrue(tutor.button_bar.getButton(ChessTutor.BTN_SAVEPGN) == null);
		assertFalse(Peek.isEnabled(tutor.button_bar.getButton(ChessTutor.BTN_HELP)));
	}

	@Test
	public void hoveringAButtonShowsItsHint()
	{
		Harness h = Harness.start(true, "select=New", "catalog=ct.cat");
		h.waitStatus("Loaded 0 catalog entries");
		BmpButton filter = h.tutor.button_bar.getButton(ChessTutor.BTN_FILTER);

		filter.mouseEnter(null, 1, 1);
		assertEquals("Filter games", h.status());
		filter.mouseExit(null, 1, 1);
		// Leaving the button puts the earlier status text back.
		assertEquals("Loaded 0 catalog entries", h.status());
	}

	@Test
	public void helpShowsTheHelpFile() throws Exception
	{
		String help = new File("README.md").getAbsoluteFile().toURI().toURL().toString();
		Harness h = Harness.start(true, "select=New", "catalog=ct.cat", "help_file=" + help);
		h.waitStatus("Loaded");
		assertTrue(Peek.isEnabled(h.tutor.button_bar.getButton(ChessTutor.BTN_HELP)));

		// The frame's showDocument override only records the URL, so exactly one entry is
		// expected.
		h.tutor.buttonPressed(ChessTutor.BTN_HELP);
		assertEquals(1, h.shown.size());
		assertEquals(help, h.shown.elementAt(0).toString());
	}

	/** the close box ends the program, timers and all */
	@Test
	public void closingTheWindowEndsTheProgram() throws Exception
	{
		// A separate JVM is needed because the close ends the whole process.
		String java = System.getProperty("java.home") + "/bin/java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
			CloseMainWindow.class.getName()).inheritIO().start();
		assertTrue("program still running", p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	public static class CloseMainWindow
	{
		public static void main(String[] args) throws Exception
		{
			ChessTutor.main(new String[] { "select=New", "catalog=ct.cat" });
			Harness.waitFor("main window", () -> Frame.getFrames().length > 0 && Frame.getFrames()[0].isShowing());
			// Gives start-up time to settle before the close is posted.
			Thread.sleep(500);
			Frame f = Frame.getFrames()[0];
			f.postEvent(new Event(f, Event.WINDOW_DESTROY, null));
			Thread.sleep(20000);
			// Reached only if the close did not end the program; exit value 3 then fails the
			// assertEquals(0, ...) check.
			System.exit(3);
		}
	}
}
