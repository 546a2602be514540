package lib.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

import lib.util.Chessfile;
import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.MoveList;
import lib.util.Savedmove;

public class MovePanel extends Panel
{
 protected ChessMoveList cm_list;
 protected TextArea comment_text;
 
 public void addComment(String s)
  {
   comment_text.appendText(s);
   offsetToTop();
  }

 /**
  * The text ends up unchanged: a space is inserted at offset 0 and then removed again. Only the
  * side effect of the edit at the start on the text area is wanted.
  */
 protected void offsetToTop()
  {
   comment_text.insertText(" ",0);
   comment_text.replaceText("",0,1);
  }

 public void setComment(String s)
  {
   // A null comment is shown as a single space.
   comment_text.setText((s==null)?" ":s);
   offsetToTop();
  }
 
 /**
  * The move argument is not used; only the ply advances by one.
  */
 public void addMove(Savedmove m)
  { 
   int ply=cm_list.getPly();
   cm_list.setPly(ply+1);
  }
 
 /**
  * The move argument is not used; only the ply steps back by one.
  */
 public void delMove(Savedmove m)
  {
   int ply=cm_list.getPly();
   cm_list.setPly(ply-1);
  }

 public void clearMoves()
  {
   cm_list.clear();
  }

 /**
  * Back to the first ply: 1 when the list starts with black, whose "..." counts as played, as
  * addMove sets it.
  */
 public void resetMoves()
  {
   cm_list.setPly(cm_list.first_ply);
  }
 
 /**
  * Rebuilds the list from scratch. Null entries are skipped. A void entry at index 0 only sets a
  * flag, and void entries elsewhere are dropped.
  */
 public void setMoves(Chessfile chess_file)
  {
   clearMoves();
  
   /**
    * Get all non-void moves; a void move at index 0
    * is only flagged on the list
    **/

   int move_count=chess_file.getMoveCount();
   Chessmove first_move=null;
   for (int i=0;i<move_count;++i)
    {
     Chessmove cm=chess_file.getMove(i);
     if (cm==null) continue;
     if (!cm.isVoid())
      {
       cm_list.addMove(cm);
       if (first_move==null)
        first_move=cm;
      }
     else
      if (i==0)
       cm_list.setHasVoid(true);
    }

   MoveList move_list=chess_file.getMoveList();
   int base_index=move_list.getParentMove();
   // A positive parent index sets the first move number from that ply. For example, base_index 5
   // gives (5+1)/2 = 3 when the first move is white, and 3-1 = 2 when it is black. Zero or below,
   // or a list with no move to number, starts at 0.
   if (base_index>0 && first_move!=null)
    {
     if (first_move.color==Chessmove.BLACK)
      cm_list.setFirstMove((base_index+1)/2-1);
     else
      cm_list.setFirstMove((base_index+1)/2);
    }
   else
    cm_list.setFirstMove(0);
  }
 
 public MovePanel(
  TextArea c_text,ChessMoveNotifier cm_notifier,
  ImageLoader iload,boolean single_line)
  {
   cm_list=new ChessMoveList(
    cm_notifier,30,60,
    new Font("Helvetica",Font.BOLD,11),iload,single_line);
   comment_text=c_text;

   setLayout(new GridBagLayout());

   cm_list.setBackground(Color.black);
   comment_text.setBackground(Color.black);
   comment_text.setForeground(Color.white);
  
   Constrain.constrain(this,new Label("Move List"),
    // grid
    0,0,
    // grid width and height
    1,1,
    // how to fill the cell
    GridBagConstraints.HORIZONTAL,
    // where to position it
    GridBagConstraints.CENTER,
    // relative width and height of sub-components
    1.0,0.0,
    // insets
    1,1,1,1);
  
   Constrain.constrain(this,cm_list,
    // grid
    0,1,
    // grid width and height
    1,1,
    // how to fill the cell
    GridBagConstraints.BOTH,
    // where to position it
    GridBagConstraints.CENTER,
    // relative width and height of sub-components
    1.0,1.0,
    // insets
    1,1,1,1);
  }
}
