/*
 * Drives the whole tutor through Harness: each test starts it with name=value parameters, waits
 * for the status line to report the load, opens a catalog item into a BoardFrame and then presses
 * buttons, picks menu items or sends mouse events. Results are read back as the board's men
 * through position and at, as pixels of the off-screen board image, or as the move list's, ply
 * bar's and variation tree's state. Each test changes only frames it opened, and tearDown calls
 * Harness.closeAll after each one.
 */
package lib.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import lib.util.Chessman;
import lib.util.ChessmanImage;
import lib.util.ImageLoader;
import lib.util.MoveList;
import unnamed.Harness;

public class BoardTest
{
	/**
	 * Rank 8 first, black in lower case, then 32 dots for the four empty middle ranks.
	 */
	static final String START = "rnbqkbnrpppppppp................................PPPPPPPPRNBQKBNR";

	@After
	public void tearDown() { Harness.closeAll(); }

	/**
	 * Always adds select=New and the two-game test database before the given parameters, and
	 * returns only once the status line says both games are loaded.
	 */
	static Harness tutor(String... params)
	{
		Vector<String> args = new Vector<String>(Arrays.asList("select=New", "catalog=src/test/resources/board.pgn"));
		args.addAll(Arrays.asList(params));
		Harness h = Harness.start(true, args.toArray(new String[0]));
		h.waitStatus("Loaded 2 PGN database games");
		return h;
	}

	/** the board as 64 letters, rank 8 first: PNBRQK white, pnbrqk black, '.' empty */
	static String position(BoardPanel board)
	{
		char[] squares = new char[64];
		Arrays.fill(squares, '.');
		for (Object o : board.getManList())
		{
			Chessman man = (Chessman)o;
			// Index 0 of the string is a space, so a man type of 1 gives 'P' and 6 gives 'K'.
			char c = " PNBRQK".charAt(man.man);
			// Row 0 is rank 8: row 7, column 4 (e1) lands at index 60.
			squares[man.row*8 + man.col] = (man.color == Chessman.BLACK) ? Character.toLowerCase(c) : c;
		}
		return new String(squares);
	}

	static char at(BoardPanel board, String square)
	{
		// "e4" gives ('8'-'4')*8 + ('e'-'a') = 32 + 4 = 36.
		return position(board).charAt(('8' - square.charAt(1))*8 + square.charAt(0) - 'a');
	}

	static int pixel(Image image, int x, int y) throws Exception
	{
		int[] rgb = new int[1];
		new PixelGrabber(image, x, y, 1, 1, rgb, 0, 1).grabPixels();
		// The mask drops alpha, so results compare as 0xRRGGBB values.
		return rgb[0] & 0xffffff;
	}

	static void menu(BoardFrame f, String label)
	{
		// The event carries a new MenuItem as target and the label as arg, as a menu choice
		// delivers to the frame's handleEvent.
		f.handleEvent(new Event(new MenuItem(label), Event.ACTION_EVENT, label));
	}

	/** plays every ply with Play next, and returns the positions before and after each */
	static String[] playThrough(BoardFrame f)
	{
		BoardPanel board = f.getBoard();
		// One slot per ply plus one for the start, so positions[k] is the board after k plies.
		String[] positions = new String[board.getMoveCount() + 1];
		positions[0] = position(board);
		for (int ply = 1; ply < positions.length; ply++)
		{
			f.buttonPressed(BoardFrame.BTN_PLAYNEXT);
			positions[ply] = position(board);
		}
		return positions;
	}

	/** selecting a database game opens it on its start position, moves listed and header shown */
	@Test
	public void gameOpensOnItsStartWithMovesAndHeader()
	{
		Harness h = tutor();
		BoardFrame f = h.open(1);
		// The window title and the status line are built differently: the title leaves out the
		// event and adds the ECO code.
		assertEquals("White vs. Black, 2000.01.01, Here [Rd. 1]  [ECO: C00]", f.getTitle());
		assertEquals(START, position(f.getBoard()));

		ChessMoveList list = f.move_panel.cm_list;
		assertEquals(7, list.white_moves.size());
		assertEquals(7, list.black_moves.size());
		assertEquals("f3", ((GMove)list.white_moves.elementAt(3)).move_str);
		assertNotNull(((GMove)list.white_moves.elementAt(3)).image);
		assertEquals("O-O-O", ((GMove)list.black_moves.elementAt(6)).move_str);

		// showGameInfo joins event, site and date with ", " and then appends " [Rd. 1]".
		assertEquals("White vs. Black, Test, Here, 2000.01.01 [Rd. 1]", f.status_text.getText());
		// The header lines, a blank line, then positionText: at ply 0 that is the leading void
		// move's comment.
		assertEquals("White vs. Black\nTest, Here, 2000.01.01 [Rd. 1]\nResult: 1-0\nC00 Test opening\n\nStart comment",
			f.move_panel.comment_text.getText());

		BoardFrame fen = h.open(2);
		// Game 2 starts from the position its file gives, not the standard one.
		assertEquals("....k...P..............................................p..K.....", position(fen.getBoard()));
	}

	@Test
	public void steppingLeavesTheMenWhereTheGameHasThem()
	{
		Harness h = tutor();
		BoardFrame f = h.open(1);
		BoardPanel board = f.getBoard();
		// Without this each playNext would slide the man in 8 steps of 25 ms, 200 ms per move.
		board.setAnimation(false);
		String[] positions = playThrough(f);

		// makeMove returns null for a void move and moves nothing, yet the ply still counts.
		assertEquals(positions[0], positions[1]);                  // the leading void move
		// Rows 2 and 3 are ranks 6 and 5: the pawn stands on f6, and makeMove has taken the f5
		// pawn beside the mover, leaving only d5.
		assertEquals(".....P..", positions[6].substring(16, 24));     // 3. exf6 e.p.
		assertEquals("...p....", positions[6].substring(24, 32));
		// Rank 1: the king on g1, and moveRook has taken the h1 rook to f1.
		assertEquals("RNBQ.RK.", positions[12].substring(56));        // 6. O-O
		assertEquals("..kr.b.r", positions[15].substring(0, 8));      // 7... O-O-O
		// One press past the last ply finds no move, and the game is finished instead.
		assertEquals("Analysis is complete", text(f, BoardFrame.BTN_PLAYNEXT));

		goBackThrough(f, positions);

		// setValue moves the bar but sends no event, so the test sends the SCROLL_ABSOLUTE event a
		// drag of the bar would.
		f.ply_bar.setValue(9);
		f.handleEvent(new Event(f.ply_bar, Event.SCROLL_ABSOLUTE, Integer.valueOf(9)));
		assertEquals(positions[9], position(board));

		// a click on the white move of row 3 (3. exf6): the void move and five moves
		ChessMoveList list = f.move_panel.cm_list;
		int row_height = list.getItemHeight();
		// x is 5 pixels into the white column and y 2 pixels into row 3, the row counted from 0.
		list.canvas.mouseDown(new Event(list.canvas, Event.MOUSE_DOWN, null), list.col1 + 5, row_height*3 + 2);
		assertEquals(positions[6], position(board));

		menu(f, "Next Move");
		assertEquals(positions[7], position(board));
		menu(f, "Go Back");
		assertEquals(positions[6], position(board));
		// Reset returns to the start position from any ply, and the ply bar to 0.
		menu(f, "Reset");
		assertEquals(START, position(board));
		f.buttonPressed(BoardFrame.BTN_PLAYNEXT);
		f.buttonPressed(BoardFrame.BTN_RESET);
		assertEquals(START, position(board));
		assertEquals(0, f.ply_bar.getValue());
	}

	static String text(BoardFrame f, int button)
	{
		f.buttonPressed(button);
		return f.move_panel.comment_text.getText();
	}

	static void goBackThrough(BoardFrame f, String[] positions)
	{
		// playThrough leaves the board at the last index, so the first press lands on length-2;
		// with 16 positions the checks run from ply 14 down to 0.
		for (int ply = positions.length - 2; ply >= 0; ply--)
		{
			f.buttonPressed(BoardFrame.BTN_GOBACK);
			assertEquals("after going back to ply " + ply, positions[ply], position(f.getBoard()));
			assertEquals(ply, f.ply_bar.getValue());
		}
	}

	@Test
	public void promotionUndoesExactly()
	{
		BoardFrame f = tutor().open(2);
		f.getBoard().setAnimation(false);
		String[] positions = playThrough(f);
		// Index 0 is a8: the pawn has become a queen through setManType.
		assertEquals('Q', positions[1].charAt(0));           // 1. a8=Q+
		// 7*8 + 7 = 63 is h1.
		assertEquals('q', positions[6].charAt(7*8 + 7));     // 3... h1Q
		// Going back must turn each promoted man into a pawn again, as unmakeMove does.
		goBackThrough(f, positions);
	}

	/** a CT game from a catalog: its $init start, moves noted from the men, and exact undo */
	@Test
	public void ctGameStepsFromItsInitPosition()
	{
		Harness h = Harness.start(true, "select=New", "catalog=src/test/resources/test.cat");
		h.waitStatus("Loaded 2 catalog entries");
		BoardFrame f = h.open(2);
		f.getBoard().setAnimation(false);
		String empty = "................................";
		// Ranks 8 and 7, 32 empty squares for ranks 6 to 3, then ranks 2 and 1.
		assertEquals("....k.......p..." + empty + "....P......QK...", position(f.getBoard()));

		ChessMoveList list = f.move_panel.cm_list;
		assertEquals("xe5", ((GMove)list.white_moves.elementAt(2)).move_str);   // Qxe5, the Q a figurine
		// CT files give no notation, so setMoveStrings fills it from the Savedmove of each move
		// played.
		assertEquals("e7", ((GMove)list.black_moves.elementAt(1)).move_str);
		String[] positions = playThrough(f);
		// 3*8 + 4 = 28 is e5.
		assertEquals('Q', positions[5].charAt(3*8 + 4));
		goBackThrough(f, positions);
		// positionText joins the last played move's comment with the next move's lesson prompt;
		// after the first ply the commentary is empty.
		assertEquals("", text(f, BoardFrame.BTN_PLAYNEXT));
		assertEquals("Both pawns forward", text(f, BoardFrame.BTN_PLAYNEXT));
	}

	@Test
	public void playAllAnimatesToTheEndAndStopHaltsIt()
	{
		Harness h = tutor();
		BoardFrame f = h.open(1);
		BoardPanel board = f.getBoard();
		// playAll sets playing before the GameThread starts, so isPlaying is true at once.
		f.buttonPressed(BoardFrame.BTN_PLAYALL);
		assertTrue(board.isPlaying());
		assertTrue(Peek.isEnabled(f.button_bar.getButton(BoardFrame.BTN_STOP)));
		assertFalse(Peek.isEnabled(f.button_bar.getButton(BoardFrame.BTN_PLAYNEXT)));
		Harness.waitFor("two plies", () -> f.ply_bar.getValue() >= 2);
		// stopPlay only clears the flag; playGame sees it at its next loop check, after the
		// current pause, hence the wait.
		f.buttonPressed(BoardFrame.BTN_STOP);
		Harness.waitFor("the play to stop", () -> !board.isPlaying());
		int stopped_at = f.ply_bar.getValue();
		assertTrue(stopped_at < board.getMoveCount());
		assertTrue(Peek.isEnabled(f.button_bar.getButton(BoardFrame.BTN_PLAYNEXT)));

		BoardFrame ending = h.open(2);
		menu(ending, "Play All");
		Harness.waitFor("the end of the game", () -> !ending.getBoard().isPlaying());
		// The ending game plays its 6 plies and stops by itself.
		assertEquals(6, ending.ply_bar.getValue());
		assertEquals(".........Q..........k..............................K...........q", position(ending.getBoard()));
		// The first frame's board stays where it stopped: each frame steps its own game.
		assertEquals(stopped_at, f.ply_bar.getValue());
	}

	@Test
	public void variationsMenuOpensTheVariationWhereItStarts()
	{
		BoardFrame f = tutor().open(1);
		f.getBoard().setAnimation(false);
		String[] positions = playThrough(f);
		// Ply 7 makes 3... Nxf6 the last played move, whose variations fill the menu.
		f.adjustPlySetting(7);
		assertEquals(1, f.varMenu.countItems());
		String label = f.varMenu.getItem(0).getLabel();
		assertEquals("1) 3...gxf6 4. d4", label);

		// Harness.newFrame returns the frame that the action opens.
		BoardFrame var = (BoardFrame)Harness.newFrame(() -> menu(f, label));
		assertEquals(" 3...gxf6 4. d4", var.getTitle());
		assertEquals(2, var.getBoard().getMoveCount());
		// The variation opens on the position before the move it replaces.
		assertEquals(positions[6], position(var.getBoard()));
		var.buttonPressed(BoardFrame.BTN_PLAYNEXT);
		assertEquals('p', at(var.getBoard(), "f6"));
		assertEquals('.', at(var.getBoard(), "g7"));
		// the list starts with black: after Reset, 3... gxf6 is again ply 2 of the list, after "..."
		var.buttonPressed(BoardFrame.BTN_RESET);
		var.buttonPressed(BoardFrame.BTN_PLAYNEXT);
		assertEquals(2, var.move_panel.cm_list.getPly());
		// Playing the variation leaves the game it came from unchanged.
		assertEquals(positions[7], position(f.getBoard()));

		// a variation of only a comment, after the first move
		BoardFrame g = load("1. e4 e5 2. Nf3 ( {An idea} ) 2... Nc6 *");
		// At ply 3 the last played move is 2. Nf3, the move the comment-only variation follows.
		g.adjustPlySetting(3);
		BoardFrame idea = (BoardFrame)Harness.newFrame(() -> menu(g, g.varMenu.getItem(0).getLabel()));
		assertEquals(1, idea.getBoard().getMoveCount());
		assertEquals("An idea", idea.move_panel.comment_text.getText());
	}

	/** a window of its own with the game that the PGN move text gives */
	static BoardFrame load(String moves)
	{
		// Item 0 opens an empty board; the PGN text then replaces its game.
		BoardFrame f = tutor().open(0);
		// A header line, a blank line, then the move text.
		f.getBoard().loadPGNGame(new DataInputStream(new ByteArrayInputStream(("[Event \"Test\"]\n\n" + moves + "\n").getBytes())));
		// Called after the game is loaded, as the tests that open files never need.
		f.initParams();
		f.getBoard().setAnimation(false);
		return f;
	}

	/** a double click on a move of a variation in the tree opens that line at that move */
	@Test
	public void treeOpensALineAtItsMove()
	{
		BoardFrame f = tutor().open(1);
		f.buttonPressed(BoardFrame.BTN_VARTREE);
		GList tree = f.tree_panel.tree_list;
		// The game row and its fourteen moves; the leading void move gets no row.
		assertEquals(15, tree.Count());
		int row = tree.ItemHeight();
		// Node buttons are indented 16 pixels per level, so 16 + 4 hits the button of a level-1
		// row, and 5 pixels into row 6.
		click(tree, 1, 16 + 4, 6*row + 5);    // the node button of 3... Nxf6
		assertEquals(16, tree.Count());
		click(tree, 1, 32 + 4, 7*row + 5);    // the node button of its variation
		assertEquals(18, tree.Count());

		// A double click, 200 pixels in, on row 9.
		BoardFrame line = (BoardFrame)Harness.newFrame(() -> click(tree, 2, 200, 9*row + 5));  // 4. d4
		BoardPanel board = line.getBoard();
		// The line holds 7 moves and opens at its last, ply 7.
		assertEquals(7, board.getMoveCount());
		assertEquals(7, line.ply_bar.getValue());
		assertEquals('p', at(board, "f6"));
		assertEquals('.', at(board, "g7"));
		assertEquals('P', at(board, "d4"));
		assertEquals('n', at(board, "g8"));
	}

	/** a line opened from the tree leaves out the rows of the other variations opened in it */
	@Test
	public void treeLinesLeaveOutOtherOpenVariations()
	{
		BoardFrame f = load("1. e4 (1. d4 (1. c4) 1... d5) 1... e5 (1... c5 (1... e6) 2. Nf3 d6 (2... Nc6)) 2. Nf3 *");
		f.buttonPressed(BoardFrame.BTN_VARTREE);
		GList tree = f.tree_panel.tree_list;
		int row = tree.ItemHeight();
		click(tree, 1, 16 + 4, 1*row + 5);     // 1. e4's node button: its variation below it
		click(tree, 1, 32 + 4, 2*row + 5);     // the variation's: 1. d4 and 1... d5
		click(tree, 1, 48 + 4, 3*row + 5);     // 1. d4's: its variation 1. c4, at row 4
		click(tree, 1, 16 + 4, 6*row + 5);     // 1... e5's: its variation, at row 7
		click(tree, 1, 32 + 4, 7*row + 5);     // the variation's: 1... c5, 2. Nf3 and 2... d6
		click(tree, 1, 48 + 4, 8*row + 5);     // 1... c5's: its variation 1... e6
		click(tree, 1, 48 + 4, 11*row + 5);    // 2... d6's: its variation 2... Nc6, at row 12
		assertEquals(14, tree.Count());

		// The main line opened at 1... e5: 3 moves, 2 of them played.
		BoardFrame main = (BoardFrame)Harness.newFrame(() -> click(tree, 2, 200, 6*row + 5));  // 1... e5
		assertEquals(3, main.getBoard().getMoveCount());
		assertEquals(2, main.ply_bar.getValue());
		assertEquals('p', at(main.getBoard(), "e5"));
		assertEquals('N', at(main.getBoard(), "g1"));

		// A click on a variation's own row opens the line before its first move: ply 0 here.
		BoardFrame c4 = (BoardFrame)Harness.newFrame(() -> click(tree, 2, 200, 4*row + 5));
		assertEquals(1, c4.getBoard().getMoveCount());
		assertEquals(START, position(c4.getBoard()));

		// 1. e4 c5 2. Nf3 d6 make 4 moves; opened on the variation row, only 1. e4 is played.
		BoardFrame c5 = (BoardFrame)Harness.newFrame(() -> click(tree, 2, 200, 7*row + 5));
		assertEquals(4, c5.getBoard().getMoveCount());
		assertEquals(1, c5.ply_bar.getValue());
		assertEquals('P', at(c5.getBoard(), "e4"));

		BoardFrame nf3 = (BoardFrame)Harness.newFrame(() -> click(tree, 2, 200, 10*row + 5));  // 2. Nf3
		assertEquals(3, nf3.ply_bar.getValue());
		assertEquals('N', at(nf3.getBoard(), "f3"));
		// d6 is not yet played.
		assertEquals('p', at(nf3.getBoard(), "d7"));

		BoardFrame nc6 = (BoardFrame)Harness.newFrame(() -> click(tree, 2, 200, 12*row + 5));
		assertEquals(4, nc6.getBoard().getMoveCount());
		assertEquals(3, nc6.ply_bar.getValue());
		assertEquals('p', at(nc6.getBoard(), "c5"));
		// The next move of this line is 2... Nc6.
		nc6.buttonPressed(BoardFrame.BTN_PLAYNEXT);
		assertEquals('n', at(nc6.getBoard(), "c6"));
	}

	/** rows come and go below the game row, void moves aside, and the selection stays on its row */
	@Test
	public void treeRowsAndSelectionKeepInStep()
	{
		BoardFrame f = tutor().open(1);
		f.buttonPressed(BoardFrame.BTN_VARTREE);
		GList tree = f.tree_panel.tree_list;
		// A second row after the game, so the rows that opening adds go between them.
		GListItem other = new GGameItem(null, "Other", new MoveList(), f.img_loader);
		tree.Add(other, false);
		GListItem game = tree.GetItem(0);
		// The game row starts open, so this call closes it to 2 rows and the next reopens it to
		// 16, with Other still last.
		game.ExpandNode();
		assertEquals(2, tree.Count());
		game.ExpandNode();
		assertEquals(16, tree.Count());
		assertEquals("e4", ((GMoveItem)tree.GetItem(1)).getMove().move_str);
		assertEquals(other, tree.GetItem(15));

		tree.SetSelIndex(5);
		GListItem selected = tree.GetItem(5);
		// Deleting a row above the selection and inserting one keep the selection on the same
		// item.
		tree.Delete(2, false);
		tree.Insert(new GGameItem(null, "Inserted", new MoveList(), f.img_loader), 1, false);
		assertEquals(selected, tree.GetItem(tree.GetSelIndex()));
		// Deleting the selected row clears the selection to -1.
		tree.Delete(tree.GetSelIndex(), false);
		assertEquals(-1, tree.GetSelIndex());

		tree.offset_y = 5;
		tree.SetSelIndex(7);
		// Clear resets both the selection and the scroll offset.
		tree.Clear();
		tree.Add(other, false);
		assertEquals(-1, tree.GetSelIndex());
		assertEquals(0, tree.offset_y);
	}

	/** a man's picture that fails to load leaves the other men's pictures in their places */
	@Test
	public void aMissingPictureLeavesTheOthersInPlace() throws Exception
	{
		Harness h = tutor();
		ImageLoader loader = new ImageLoader(h.tutor, true)
		{
			// Fails only the white knight's picture.
			public Image getImage(String name, boolean add) { return name.startsWith("img/Wkngt") ? null : super.getImage(name, add); }
		};
		ChessmanImage men = new ChessmanImage(h.tutor, loader);
		men.initImages();
		assertFalse(men.isValid());
		assertNull(men.getImage(Chessman.KNIGHT, Chessman.WHITE));
		// (18, 18) is the middle of a 36x36 man: the king and the pawn still hold their own
		// pictures.
		assertEquals(0xffffff, pixel(men.getImage(Chessman.KING, Chessman.WHITE), 18, 18));
		assertEquals(0x202020, pixel(men.getImage(Chessman.PAWN, Chessman.BLACK), 18, 18));
	}

	static void click(GList list, int count, int x, int y)
	{
		Event e = new Event(list, System.currentTimeMillis(), Event.MOUSE_DOWN, x, y, 0, 0);
		// clickCount 1 works a node button; 2 opens a line.
		e.clickCount = count;
		list.handleEvent(e);
	}

	@Test
	public void flipSidesAndClassicOrnate() throws Exception
	{
		BoardFrame f = tutor().open(1);
		Image image = f.getBoard().getImage();
		// (20, 20) is the middle of the top-left square.
		assertEquals(0x202020, pixel(image, 20, 20));     // a8's black rook
		menu(f, "Flip Sides");
		// Flipping changes only squareX and squareY, so h1 is now drawn top left while the rook
		// stays on a8.
		assertEquals(0xffffff, pixel(image, 20, 20));     // h1's white rook
		assertEquals('r', at(f.getBoard(), "a8"));

		menu(f, "Classic");
		assertTrue(f.image_cache.isClassic());
		assertEquals("Ornate", f.mi_classic.getLabel());
		// The men are redrawn later, so the test polls; a failed grab counts as not yet.
		Harness.waitFor("the men redrawn", () -> { try { return pixel(image, 20, 20) == 0xffffff; } catch (Exception e) { return false; } });
		menu(f, "Ornate");
		assertFalse(f.image_cache.isClassic());
		assertEquals("Classic", f.mi_classic.getLabel());
	}

	@Test
	public void squareColoursAndHiddenMoves() throws Exception
	{
		BoardFrame f = tutor("light_square=FF0000", "dark_square=0000FF", "hide_moves=1").open(1);
		Image image = f.getBoard().getImage();
		// (20, 180) is the middle of row 4, column 0: 4 + 0 is even, a light square, and (60, 180)
		// in column 1 is dark.
		assertEquals(0xff0000, pixel(image, 20, 4*40 + 20));
		assertEquals(0x0000ff, pixel(image, 60, 4*40 + 20));

		ChessMoveList list = f.move_panel.cm_list;
		assertTrue(list.hide_moves);
		list.canvas.mouseDown(new Event(list.canvas, Event.MOUSE_DOWN, null), list.col1 + 5, list.getItemHeight()*3 + 2);
		// With hide_moves on, the click on row 3 leaves the ply at 0.
		assertEquals(0, f.ply_bar.getValue());
	}

	@Test
	public void fileOpenLoadsIntoThisWindowAndCloseClosesItAlone()
	{
		Harness h = tutor();
		BoardFrame f = h.open(1);
		// Set before the menu, so the dialog that Open shows gets this file.
		Harness.answerFileDialog(Harness.data("games.pgn"));
		menu(f, "Open");
		assertEquals(8, f.getBoard().getMoveCount());
		assertEquals("Alpha", f.getBoard().getChessFile().white_player);
		assertEquals(START, position(f.getBoard()));
		f.adjustPlySetting(8);
		assertEquals(8, f.ply_bar.getValue());
		assertEquals('q', at(f.getBoard(), "d5"));

		menu(f, "Close");
		assertFalse(f.isDisplayable());
		// the close box, after the commentary has had the focus
		BoardFrame other = h.open(2);
		TextArea commentary = other.move_panel.comment_text;
		// The commentary gets the focus first, and closing must still close only this window.
		commentary.dispatchEvent(new FocusEvent(commentary, FocusEvent.FOCUS_GAINED));
		other.dispatchEvent(new WindowEvent(other, WindowEvent.WINDOW_CLOSING));
		assertFalse(other.isDisplayable());
		// The main frame stays up.
		assertTrue(h.frame.isShowing());
	}

	@Test
	public void selectItemOpensAnEmptyBoard()
	{
		BoardFrame f = tutor().open(0);
		assertEquals("Untitled", f.getTitle());
		assertEquals(0, f.getBoard().getMoveCount());
		// With no locations in the file, initMen falls back to the standard position.
		assertEquals(START, position(f.getBoard()));

		// without a select parameter the first item is the first game
		Harness h = Harness.start(true, "catalog=src/test/resources/board.pgn");
		h.waitStatus("Loaded 2 PGN database games");
		assertEquals("White vs. Black, 2000.01.01, Here [Rd. 1]  [ECO: C00]", h.open(0).getTitle());
	}

	/** File > Save Diagram writes the board as shown, flipped here, as a GIF */
	@Test
	public void saveDiagramWritesTheBoardAsAGif() throws Exception
	{
		BoardFrame f = tutor("light_square=FFFFCC", "dark_square=336699").open(1);
		f.getBoard().setAnimation(false);
		// Ply 6, just after 3. exf6 e.p.
		f.adjustPlySetting(6);
		menu(f, "Flip Sides");
		File file = File.createTempFile("diagram", ".gif");
		Harness.answerFileDialog(file);
		menu(f, "Save Diagram");

		BufferedImage saved = ImageIO.read(file);
		Image shown = f.getBoard().getImage();
		// 8 squares of 40 pixels.
		assertEquals(320, saved.getWidth());
		assertEquals(320, saved.getHeight());
		int[] pixels = new int[320*320];
		new PixelGrabber(shown, 0, 0, 320, 320, pixels, 0, 320).grabPixels();
		for (int y = 0; y < 320; y++)
			for (int x = 0; x < 320; x++)
				assertEquals("pixel " + x + "," + y, pixels[y*320 + x] & 0xffffff, saved.getRGB(x, y) & 0xffffff);
		// Display column 1 and row 3 of the flipped board are column 6 and row 4: 4 + 6 is even, a
		// light square.
		assertEquals(0xffffcc, saved.getRGB(60, 3*40 + 20) & 0xffffff);
	}

	/** the move list and the variation tree scroll down to a long game's last move */
	@Test
	public void longGameScrollsToItsLastMove()
	{
		StringBuffer moves = new StringBuffer();
		// 40 numbered moves of two plies each make 80 plies, knights going out and back.
		for (int i = 1; i <= 40; i++) moves.append(i + ((i % 2 == 1) ? ". Nf3 Nf6 " : ". Ng1 Ng8 "));
		BoardFrame f = load(moves.toString());

		f.adjustPlySetting(80);
		ChessMoveList list = f.move_panel.cm_list;
		// getVisible() - 1 leaves out a part row at the bottom; row 39 holds the last move.
		int top = list.vbar.getValue(), rows = list.getVisible() - 1;
		assertTrue("row 39 in rows " + top + ".." + (top + rows - 1), top <= 39 && 39 < top + rows);

		f.buttonPressed(BoardFrame.BTN_VARTREE);
		GList tree = f.tree_panel.tree_list;
		Harness.waitFor("the tree's scroll bar to reach its last row", () -> {
			// AWT clamps the value to the maximum less the visible amount, so value + visible
			// equals Count only once the bar can reach the last of the 81 rows: the game row and
			// 80 moves.
			tree.vbar.setValue(tree.Count());
			return tree.Count() == 81 && tree.vbar.getValue() + tree.vbar.getVisibleAmount() == tree.Count();
		});
	}
}
