/*
 * Holds an ordered list of moves together with the move number it branches from. addMove appends a
 * move and counts each non-void move in ply_count. getMovesText turns the list into numbered
 * notation built from each move's stored move_str.
 */
package lib.util;

import java.util.Vector;

public class MoveList {

   protected Vector     move_list;

   protected int        parent_move;
   protected int        ply_count;

   

   public String getMovesText(int total, String suffix)
   {
      int move_count = 0;
      // Numbering starts after the parent move. With parent 0, ply 1 puts ' 1. ' before white's
      // move and ply 2 adds black's after a space, giving ' 1. e4 e5'.
      int ply = getParentMove() + 1;
      int start_ply = ply;
      Chessmove move;
      String move_str = "";

      while (move_count < getMoveCount() && move_count < total) {

         move = getMove(move_count++);

         // Void moves are skipped and do not advance ply, so numbering stays in step with real
         // moves.
         if (move.isVoid())  continue;
         
         if (move.color == Chessmove.BLACK) {
            // A list that begins with black gets the move number and '...' first; for example,
            // parent 1 gives start_ply 2 and '1...'.
            if (move_str.length() == 0)
               move_str += (start_ply/2) + "...";
            else
               move_str += " ";
         }
         else 
            move_str += " " + ((ply / 2) + 1) + ". ";

         move_str += move.move_str;
         ++ply;
      }

      // The suffix marks that total cut the list short.
      if (total < getMoveCount())
         move_str += suffix;

      return move_str;
   }

   

   public int getPlyCount()
   {
      return ply_count;
   }

   

   public int getMoveCount()
   {
      return move_list.size();
   }

   

   public void setParentMove(int move)
   {
      parent_move = move;
   }

   

   public int getParentMove()
   {
      return parent_move;
   }

   

   public MoveList(int parent)
   {
      parent_move = parent;
      move_list = new Vector(4,4);
   }

   

   public MoveList()
   {
      this(0);
   }

   

   public void addMove(Chessmove move)
   {
      move_list.addElement(move);
      // Void moves are stored but not counted, so ply_count can be less than getMoveCount.
      if (!move.isVoid())  ++ply_count;
   }

   

   public void delMove()
   {
      delMove(null);
   }

   

   public void delMove(Chessmove move)
   {
      if (move == null)
         move_list.removeElementAt(getMoveCount()-1);
      else
         move_list.removeElement(move);
   }

   

   public void delMove(int index)
   {
      if (index < 0 || index >= getMoveCount())  return;
      move_list.removeElementAt(index);
   }

   

   public void flush()
   {
      move_list.removeAllElements();
   }

   

   public Chessmove getMove(int index)
   {
      if (index < 0 || index >= getMoveCount())  return null;
      return (Chessmove) move_list.elementAt(index);
   }
};
