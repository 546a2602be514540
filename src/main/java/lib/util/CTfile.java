/*
 * Reads a game from a line-based text format and feeds it into the inherited game model through
 * addMove, addComment and the locations list. The constructor passes the URL to the parent and
 * then calls readFile, which hands each line to parseLine. parseLine sorts lines by marker: '#'
 * lines are dropped, ':' lines become comments, '$info' lines fill the player, date and result
 * fields, and '$init' lines add starting placements. Every other line is read as a white move,
 * optionally followed by '|' and a black move. parseEntry pulls out the X(...) values that both
 * header kinds use.
 */
package lib.util;

import java.awt.Point;
import java.net.URL;

public class CTfile extends Chessfile {

   protected void parseInfo(String line)
   {
      // Each field is read on its own, so a missing one leaves that field as an empty string and
      // the line still counts.
      white_player = parseEntry(line,"W");
      black_player = parseEntry(line,"B");
      gDate        = parseEntry(line,"G");
      gResult      = parseEntry(line,"R");
   }

   public CTfile(URL doc)
   {
      super(doc,null);
      // Reading happens here, so the game is parsed when the constructor returns; if the parent
      // left in null, readFile returns at once and the game stays empty.
      readFile();
   }

   public void readFile()
   {
      String line = "";
      
      if (in == null)  return;

      try {
         if (in != null) {
            while ((line=in.readLine()) != null)  {
               // A line that does not parse, such as a blank one, is skipped and reading goes on.
               try { parseLine(line); }
               catch (Exception e) {}
            }
         }
      }
      catch (Exception e) {}
      finally {
         // Closing sits in finally, so the stream is released whether reading ended normally or by
         // an exception.
         try { in.close(); }
         catch (Exception e) {}
      }
   }

   

   public void parseLine(String line)
   {
      // A '#' anywhere in the line, not only at its start, drops the whole line.
      if (line.indexOf("#") != -1)  return;

      // Only a colon in the first column marks a comment line, and the whole line, colon included,
      // is passed on.
      if (line.indexOf(":") == 0) {
         addComment(line);
         return;
      }

      if (line.indexOf("$info") != -1) {
         parseInfo(line);
         return;
      }

      if (line.indexOf("$init") != -1) {
         parseInit(line);
         return;
      }

      // Move lines look like 'e2-e4|e7-e5'. For that line index is 5, the white part is characters
      // 0 to 4, and the black part starts at index+1 with length 11-1-5 = 5.
      int index = line.indexOf("|");

      char[] ca = line.toCharArray();

      Chessmove move = parseMove(new String(ca, 0, (index==-1)? line.length() : index));

      // Color comes from the side of the bar, not from the move text, so a line with no bar always
      // yields a white move.
      move.color = Chessmove.WHITE;
      addMove(move);

      // No bar, or a bar as the last character, means the line carries only the white move.
      if (index == -1 || index == (line.length()-1))  return;

      move = parseMove(new String(ca,index+1,line.length()-1-index));
      move.color = Chessmove.BLACK;
      addMove(move);
   }

   

   protected void parseInit(String line)
   {
      String white_str = parseEntry(line,"W");
      String black_str = parseEntry(line,"B");

      // Both lists must be present; if either is missing or empty, no placements are added for
      // either color.
      if (white_str.length() == 0 || black_str.length() == 0)  return;

      parseInitLoc(white_str,Chessman.WHITE);
      parseInitLoc(black_str,Chessman.BLACK);
   }

   

   protected String parseEntry(String line,String field)
   {
      char[] ca = line.toCharArray();

      String field_str = field + "(";
      int index, index2;

      if ((index=line.indexOf(field_str)) == -1)
         return "";

      // The +2 skips the one-letter field name and its opening parenthesis, so for 'R(1-0)' index
      // lands on '1' and the value is '1-0'. This assumes field is a single character.
      index+=2;

      // A value with no closing parenthesis is treated as absent.
      if ((index2=line.indexOf(")",index)) == -1)
         return "";
      
      return new String(ca,index,index2-index);
   }

   

   protected void parseInitLoc(String locs,int color)
   {
      char[] ca = locs.toCharArray();
      int start_index, end_index;

      // Entries are comma separated, as in 'Ke1,Pe2'. end_index+1 steps past the comma, and the
      // last entry ends at the string length.
      for (start_index = 0; start_index < locs.length(); start_index = end_index+1) {
         end_index = locs.indexOf(",",start_index);
         if (end_index == -1)  end_index = locs.length();
         // Each entry must be exactly a piece letter plus a two-character square; anything else,
         // such as an entry with an extra space, is skipped.
         if ((end_index - start_index) != 3) continue;
         
         char[] inner_ca = new String(ca,start_index,end_index-start_index).toCharArray();

         int man = Chessman.UNKNOWN;

         switch (inner_ca[0]) {
            case 'P' : man = Chessman.PAWN;  break;
            case 'B' : man = Chessman.BISHOP;  break;
            case 'R' : man = Chessman.ROOK;  break;
            case 'N' : man = Chessman.KNIGHT;  break;
            case 'Q' : man = Chessman.QUEEN;  break;
            case 'K' : man = Chessman.KING;
         }

         // Letters outside the switch leave man at Chessman.UNKNOWN, so the entry is ignored.
         if (man == Chessman.UNKNOWN)  continue;
         
         /* Well, forget it, if this man is not initialized we will
            leave its initial position the way it is!
         */

         Point pt = parseLocation(new String(inner_ca,1,2));
         ManLocation man_loc = new ManLocation();

         // The point's y is taken as the row and x as the column, the same way parseMove stores
         // its coordinates.
         man_loc.row = pt.y;
         man_loc.col = pt.x;
         man_loc.man = man;
         man_loc.color = color;

         locations.addElement(man_loc);
      }
   }

   

   public Chessmove parseMove(String move_string)
   {
      String comment_string = "";
      // Text in parentheses after the move is its comment. For example, 'e2-e4(good\move)' gives
      // move text 'e2-e4', and each backslash in the comment becomes a line break.
      int par_index = move_string.indexOf("(");
      String move_text = "";
      
      if (par_index != -1) {
         int par_index2 = move_string.indexOf(")");
         char[] ca = move_string.toCharArray();
         move_text = new String(ca,0,par_index);
         // With an opening but no closing parenthesis, the comment stays empty, but the move text
         // still ends at the parenthesis.
         if (par_index2 != -1) {
            comment_string = new String(ca,par_index+1,par_index2-par_index-1);
            if (comment_string.indexOf('\\') != -1) {
               char[] comma = comment_string.toCharArray();
               for (int cx=0; cx < comment_string.length(); cx++) {
                  if (comma[cx] == '\\')  comma[cx] = '\n';
               }
               comment_string = new String(comma,0,comma.length);
            }
         }
      }
      else  move_text = move_string;

      Chessmove move = new Chessmove();

      // The marker '$$$$' gives a move with no board squares. setVoid marks it, so move lists
      // neither number nor count it.
      if (move_text.indexOf("$$$$") == -1) {
         int index = move_text.indexOf('-');
         // The dash is optional. In 'e2-e4' it sits at 2 and the target starts at 3. In 'e2e4'
         // there is none, so index becomes 1 and the target starts at 2.
         if (index != 2) index = 1;
         char[] ca = move_text.toCharArray();
         // Text shorter than the needed characters throws here; readFile catches that and skips
         // the line.
         String from_str = new String(ca,0,2);
         String to_str = new String(ca,index+1,2);
         Point pt1 = parseLocation(from_str);
         Point pt2 = parseLocation(to_str);
         move.row1 = pt1.y;
         move.col1 = pt1.x;
         move.row2 = pt2.y;
         move.col2 = pt2.x;
      }
      else  move.setVoid();

      move.comment = comment_string;
      
      return move;
   }
};
