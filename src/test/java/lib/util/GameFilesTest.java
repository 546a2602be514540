/*
 * Checks how the PGN and CT readers turn text into a start position, moves, comments, variations
 * and lesson data. pgn wraps a string in a data stream for PGNfile, and moves adds a one-line
 * header so the text is read as a game's moves. assertMove prints a move as row1col1-row2col2,
 * with rows counted from the top, so e2 is 64 and e4 is 44. The CT test reads a resource file and
 * then a temporary file written on the spot.
 */
package lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;

import org.junit.Test;

public class GameFilesTest
{
	static PGNfile pgn(String text)
	{
		return new PGNfile(null, new DataInputStream(new ByteArrayInputStream(text.getBytes())));
	}

	static PGNfile moves(String text)
	{
		// The header and the blank line after it put the given text in the move section of the
		// game.
		return pgn("[Event \"Test\"]\n\n" + text + "\n");
	}

	static void assertMove(String squares, Chessmove m)
	{
		assertEquals(squares, "" + m.row1 + m.col1 + "-" + m.row2 + m.col2);
	}

	@Test
	public void fenStartAndBothPromotionForms()
	{
		PGNfile f = pgn("[SetUp \"1\"]\n[FEN \"4k3/P7/8/8/8/8/7p/2K5 w - - 0 1\"]\n\n1. a8=Q+ Kd7 2. Kd2 h1Q 0-1\n");
		// With SetUp set, the FEN gives the start: four men, the first standing on e8 (row 0, col
		// 4).
		assertEquals(4, f.getInitCount());
		ManLocation king = (ManLocation)f.getLocations().elementAt(0);
		assertEquals("0416", "" + king.row + king.col + king.color + king.man);

		assertEquals(4, f.getMoveCount());
		// a8=Q+ reads as 10-00 and h1Q as 67-77; the promoted man is a queen in both the = form
		// and the bare form.
		assertMove("10-00", f.getMove(0));
		assertEquals(Chessman.QUEEN, f.getMove(0).promoted);
		assertMove("67-77", f.getMove(3));
		assertEquals(Chessman.QUEEN, f.getMove(3).promoted);
	}

	@Test
	public void withoutSetUpTheStandardPositionStands()
	{
		// Without a SetUp tag the FEN is ignored, so the standard 32 men stand and e4 moves from
		// 64.
		PGNfile f = pgn("[FEN \"4k3/8/8/8/8/8/8/4K3 w - - 0 1\"]\n\n1. e4\n");
		assertEquals(32, f.getInitCount());
		assertMove("64-44", f.getMove(0));
	}

	@Test
	public void commentsAndAnnotations()
	{
		PGNfile f = moves("{Intro} 1. e4 $1 {Good} e5 $2 ; a line comment\n2. Nf3");
		// Three moves give four entries because the leading comment makes a void move 0; each
		// later comment, braced or after a semicolon, goes to the move before it, and the $
		// annotations add no move.
		assertEquals(4, f.getMoveCount());
		assertTrue(f.getMove(0).isVoid());
		assertEquals("Intro", f.getMove(0).comment);
		assertEquals("Good", f.getMove(1).comment);
		assertEquals(" a line comment", f.getMove(2).comment);
		assertMove("76-55", f.getMove(3));
	}

	@Test
	public void nestedVariationsStartBeforeTheMoveTheyReplace()
	{
		PGNfile f = moves("1. e4 e5 (1... c5 2. Nf3 (2. c3) d6) 2. Nf3 1-0");
		// The result ends the main line at three moves: e4, e5, Nf3.
		assertEquals(3, f.getMoveCount());
		MoveList var = f.getMove(1).getVariations().getVariation(0);
		// The variation hangs on e5, move 1, which it replaces, and holds c5, Nf3 and d6; the
		// nested (2. c3) hangs on its Nf3 and is left out of the text.
		assertEquals(1, var.getParentMove());
		assertEquals(3, var.getMoveCount());
		assertMove("12-32", var.getMove(0));
		assertMove("76-55", var.getMove(1));
		assertMove("13-23", var.getMove(2));
		assertEquals("1...c5 2. Nf3 d6", var.getMovesText(6, "..."));
		assertMove("62-52", var.getMove(1).getVariations().getVariation(0).getMove(0));
	}

	@Test
	public void castlingEnPassantAndDisambiguation()
	{
		PGNfile f = moves("1. e4 Nf6 2. e5 d5 3. exd6 e6 4. Nf3 Be7 5. Bc4 O-O 6. O-O a6 7. d3 b5 8. Nfd2 1-0");
		// exd6 en passant is 34-23, moves 9 and 10 are the two short castlings, and Nfd2 takes the
		// knight from f3 (55), not from b1.
		assertMove("34-23", f.getMove(4));
		assertMove("04-06", f.getMove(9));
		assertMove("74-76", f.getMove(10));
		assertMove("55-63", f.getMove(14));

		f = pgn("[SetUp \"1\"]\n[FEN \"r3k3/8/8/8/8/4R3/8/4R1K1 b - - 0 1\"]\n\n1... O-O-O 2. R1e2 1-0\n");
		// Black's long castling runs 04-02, and R1e2 picks the rook on e1 (74) by its rank.
		assertMove("04-02", f.getMove(0));
		assertMove("74-64", f.getMove(1));
	}

	@Test
	public void aResultEndsTheMovesAfterEitherSide()
	{
		// A result after either White's or Black's move ends the game, so the next game's moves
		// are not counted.
		assertEquals(1, moves("1. e4 1-0\n\n[Event \"Next\"]\n\n1. d4 d5").getMoveCount());
		assertEquals(2, moves("1. e4 e5 0-1\n\n[Event \"Next\"]\n\n1. d4 d5").getMoveCount());
		assertEquals(2, moves("1. e4 e5 1/2-1/2\n\n[Event \"Next\"]\n\n1. d4 d5").getMoveCount());
	}

	@Test
	public void lessonCommentGivesTeachData()
	{
		// A braced comment of the form [prompt|attacked|weakened|move=prompt|prompt] followed by
		// text yields lesson data, and the text after the bracket stays as the move's comment.
		PGNfile f = moves("1. e4 {[Take the centre|e4d4|f7|d4=Also good|Not that]Well done} e5");
		TeachData td = f.getMove(0).teach_data;
		assertEquals("Well done", f.getMove(0).getCommentText());
		assertEquals("Take the centre", td.pre_prompt);
		// Squares become points of (column, row from the top): e4 is (4, 4), d4 is (3, 4), f7 is
		// (5, 1).
		assertEquals(new Point(4, 4), td.attacked.elementAt(0));
		assertEquals(new Point(3, 4), td.attacked.elementAt(1));
		assertEquals(new Point(5, 1), td.weakened.elementAt(0));
		TeachMove listed = (TeachMove)td.teach_moves.elementAt(0);
		TeachMove general = (TeachMove)td.teach_moves.elementAt(1);
		assertMove("63-43", listed.cm);
		assertEquals("Also good", listed.wrong_prompt);
		// The last part, with no move, is the prompt for any other wrong move.
		assertNull(general.cm);
		assertEquals("Not that", general.wrong_prompt);
		assertNull(moves("1. e4 {no lesson} e5").getMove(0).teach_data);
	}

	@Test
	public void ctFileGivesInfoStartPositionMovesAndComments() throws Exception
	{
		// CTfile reads from a URL, and its info gives the players, date and result.
		CTfile f = new CTfile(new File("src/test/resources/game.ct").toURI().toURL());
		assertEquals("Ann", f.white_player);
		assertEquals("Bob", f.black_player);
		assertEquals("2001", f.gDate);
		assertEquals("1-0", f.gResult);
		assertEquals(5, f.getInitCount());
		ManLocation queen = (ManLocation)f.getLocations().elementAt(1);
		// The second man stands on d1: row 7, col 3.
		assertEquals("7305", "" + queen.row + queen.col + queen.color + queen.man);

		assertEquals(6, f.getMoveCount());
		assertMove("64-44", f.getMove(0));
		assertEquals("Both pawns forward", f.getMove(1).comment);
		assertEquals(Chessmove.BLACK, f.getMove(1).color);
		assertMove("37-34", f.getMove(4));
		// The last of the six entries is void.
		assertTrue(f.getMove(5).isVoid());

		File blank = File.createTempFile("blank", ".ct");
		java.nio.file.Files.write(blank.toPath(), "e2-e4|e7-e5\n\nd2-d4|d7-d5\n".getBytes());
		// The blank line between the two move lines adds no move, so two lines of two moves give
		// 4.
		assertEquals(4, new CTfile(blank.toURI().toURL()).getMoveCount());
	}
}
