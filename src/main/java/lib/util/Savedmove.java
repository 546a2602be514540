/*
 * Extends a move with the piece that moved, the piece it captured if any, and a castle type. It
 * writes the move in short algebraic form: getMoveStr builds that text from getManStr and
 * getLocationStr unless move_str already holds text.
 */
package lib.util;

public class Savedmove extends Chessmove {

   public Chessman chess_man;
   public Chessman captured_man;

   static public final int CASTLE_NONE  = 0;
   static public final int CASTLE_SHORT = 1;
   static public final int CASTLE_LONG  = 2;
   
   protected int castle_type; 

   

   public String getManStr()
   {
      String man_str = "";

      switch (chess_man.man) {
         case Chessman.PAWN :
            // A pawn shows no letter except on a capture, where it shows the file it left: from
            // row 6, column 4 that square is 'e2', so the letter is 'e'.
            if (captured_man != null) {
               char[] abbrev = getLocationStr(row1,col1).toCharArray();
               man_str = new String(abbrev,0,1);
            }
            break;

         case Chessman.KNIGHT :
            man_str  = "N";
            break;

         case Chessman.BISHOP :
            man_str  = "B";
            break;

         case Chessman.ROOK :
            man_str  = "R";
            break;

         case Chessman.QUEEN :
            man_str  = "Q";
            break;

         case Chessman.KING :
            man_str  = "K";
      }
      return man_str;
   }

   

   public Savedmove(int r1,int c1,int r2,int c2)
   {
      super(r1,c1,r2,c2);
   }

   

   public void setCastle(int castle_type)
   {
      this.castle_type = castle_type;
   }

   

   public int getCastle()
   {
      return castle_type;
   }

   

   public String getMoveStr()
   {
      String move_str;

      if (this.move_str.length() > 0) {
         move_str = this.move_str;
      }
      else {
         String cap_str = "";
         if (captured_man != null)
            cap_str = "x";

         // A king moving two columns is written as castling. Moving toward higher columns gives
         // 'O-O' and the other way gives 'O-O-O'; castle_type is not consulted.
         if (chess_man.getType() == Chessman.KING &&
             Math.abs(col1 - col2) == 2)
         {
            move_str = (col1 < col2)? "O-O" : "O-O-O";
         }
         else {
            String loc_str = getLocationStr();
            String man_str = getManStr();
            // For example, a knight capturing on row 2, column 5 gives 'N' + 'x' + 'f6' = 'Nxf6'.
            // No check or promotion marks are added.
            move_str = man_str + cap_str + loc_str;
         }
      }
      return move_str;
   }

   

   public String getLocationStr()
   {
      return getLocationStr(row2,col2);
   }

   

   public String getLocationStr(int rx,int cx)
   {
      char letter = (char) ('a' + cx);
      // Row 0 is rank 8 and column 0 is file a, so row 7, column 0 gives 'a1'.
      char digit  = (char) ('1' + (7 - rx));
      char[] loc_string = new char[2];
      loc_string[0] = letter;
      loc_string[1] = digit;
      return new String(loc_string);
   }
};
