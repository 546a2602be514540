package lib.util;

import java.util.Vector;

/**
 * The lesson of a move: the prompt shown before it, the squares to mark (Points, x the column and
 * y the row) and the TeachMoves that answer wrong moves.
 */
public class TeachData {
   public String pre_prompt = "";
   public Vector attacked = new Vector();
   public Vector weakened = new Vector();
   public Vector teach_moves = new Vector();
};
