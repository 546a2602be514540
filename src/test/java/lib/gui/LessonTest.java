/*
 * Drives a lesson game through its board window as a user would, checking the prompts, the square
 * marks and the lesson's answer to each move. drag and point turn square names into pixel
 * positions on a board of 40-pixel squares, mirrored when the board is flipped, so every move goes
 * through the panel's own mouse handlers. The test loads a one-game lesson database and opens its
 * game. It then checks the comment text, pixels of the board image and the ply bar after wrong and
 * right moves, and finally starts and stops playback.
 */
package lib.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Image;

import org.junit.After;
import org.junit.Test;

import unnamed.Harness;

public class LessonTest
{
	@After
	public void tearDown() { Harness.closeAll(); }

	/** drags the man as a user does: press on its square, move, release on the other */
	static void drag(BoardPanel board, String from, String to)
	{
		int[] a = point(board, from), b = point(board, to);
		board.mouseDown(new Event(board, Event.MOUSE_DOWN, null), a[0], a[1]);
		// The drag passes through the midpoint between the two squares, so the panel sees a drag
		// before the release.
		board.mouseDrag(new Event(board, Event.MOUSE_DRAG, null), (a[0] + b[0])/2, (a[1] + b[1])/2);
		board.mouseUp(new Event(board, Event.MOUSE_UP, null), b[0], b[1]);
	}

	static int[] point(BoardPanel board, String square)
	{
		// Files count from a and ranks from the top, so row 0 is rank 8: e2 gives col 4, row 6,
		// which becomes (180, 260), or (140, 60) once the board is flipped.
		int col = square.charAt(0) - 'a', row = '8' - square.charAt(1);
		if (board.flipped) { col = 7 - col; row = 7 - row; }
		return new int[] { col*40 + 20, row*40 + 20 };
	}

	@Test
	public void lessonShowsPromptsAndMarksAndAnswersTheUsersMoves() throws Exception
	{
		Harness h = Harness.start(true, "select=New", "catalog=src/test/resources/lesson.pgn");
		h.waitStatus("Loaded 1 PGN database games");
		BoardFrame f = h.open(1);
		BoardPanel board = f.getBoard();
		String comment = f.move_panel.comment_text.getText();
		assertTrue(comment, comment.endsWith("\n\nWelcome to the lesson\nTake the centre"));

		Image image = board.getImage();
		// the window's first paint may still be drawing the board, its marks last
		Harness.waitFor("the marks drawn", () -> { try { return BoardTest.pixel(image, 5*40 + 6, 1*40 + 6) == 0x0000ff; } catch (Exception e) { return false; } });
		// Square corners lie at col*40, row*40; red marks each attacked square, and the offset of
		// 6 reads inside the blue mark on f7.
		assertEquals(0xff0000, BoardTest.pixel(image, 4*40, 4*40));           // e4, attacked
		assertEquals(0xff0000, BoardTest.pixel(image, 3*40, 4*40));           // d4, attacked
		assertEquals(0x0000ff, BoardTest.pixel(image, 5*40 + 6, 1*40 + 6));   // f7, weakened
		assertEquals(0x202020, BoardTest.pixel(image, 4*40 + 6, 1*40 + 6));   // e7, unmarked

		drag(board, "d2", "d4");
		assertEquals("Also good, but play e4 now", f.move_panel.comment_text.getText());
		drag(board, "g1", "f3");
		assertEquals("Not that: take the centre", f.move_panel.comment_text.getText());
		// A wrong move is not kept: the position stays the start and the ply bar stays at 0.
		assertEquals(BoardTest.START, BoardTest.position(board));
		assertEquals(0, f.ply_bar.getValue());

		BoardTest.menu(f, "Flip Sides");
		// After the flip, point mirrors the coordinates, so the same square names still hit e2 and
		// e4.
		drag(board, "e2", "e4");
		assertEquals("Well done", f.move_panel.comment_text.getText());
		assertEquals('P', BoardTest.at(board, "e4"));
		// One user move takes the ply bar to 2, since the lesson plays its answer too, while the
		// move list stands at ply 1.
		assertEquals(2, f.ply_bar.getValue());
		assertEquals(1, f.move_panel.cm_list.getPly());
		assertEquals(0xffffff, BoardTest.pixel(image, 3*40 + 20, 3*40 + 20)); // e4 (flipped) holds the pawn
		assertEquals(0xeed8a8, BoardTest.pixel(image, 3*40, 3*40));           // and its mark is gone

		f.buttonPressed(BoardFrame.BTN_PLAYALL);
		board.mouseDown(new Event(board, Event.MOUSE_DOWN, null), 20, 20);
		// While playback runs, a press on the board starts no user move.
		assertNull(board.user_move);
		f.buttonPressed(BoardFrame.BTN_STOP);
		// Waiting for play to stop keeps tearDown from closing the windows mid-play.
		Harness.waitFor("the play to stop", () -> !board.isPlaying());
	}
}
