package lib.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Vector;

import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.MoveList;

public class TreePanel extends Panel implements GListNotifier
{
 protected BoardFrame board_frame;
 protected GList tree_list;
 protected ColumnPanel tree_columns;
 protected MoveList move_list;
 protected GGameItem game_item;
 protected ImageLoader img_loader;

 protected void initList()
  {
   // This runs once; a repeated addNotify() leaves the existing tree alone.
   if (game_item!=null) return;

   game_item=new GGameItem(null,board_frame.getTitle(),move_list,img_loader);

   // add game item to root node
   tree_list.Add(game_item,false);

   // Update GUI component
   game_item.ExpandNode();
  }

 /**
  * Collects the moves from the start of the game up to the item, then asks the frame to show them
  * split at the point where the branch leaves its parent line.
  */
 public void openItem(int index)
  {
   GListItem item=tree_list.GetItem(index);
   if (item==null) return;
   
   Vector v=new Vector(16,16);
   // setMoves() will always scope this item to the GGameItem
   setMoves(item,v);     
   MoveList split_move_list=new MoveList();
   for (int j=0;j<v.size();j++)
    split_move_list.addMove((Chessmove)v.elementAt(j));

   int split_move_index=0;
   if (item instanceof GVarItem)
    {
     GVarItem var_item=(GVarItem)item;
     split_move_index=var_item.getMove().getVariations().getParentMove();
    }   
   else
    {
     // A move's split index is the number of moves of its line up to and including it, so rows
     // of variations opened above it are not counted. For example, the second move of a
     // variation that leaves at move 7 gives 9.
     split_move_index=v.indexOf(((GMoveItem)item).getMove())+1;
    }

   board_frame.showVariation(split_move_list,split_move_index);
  }

 /**
  * Selection has no effect; only opening an item does.
  */
 public void selectItem(int list_index)
  {
  }
  
 public void addNotify()
  {
   super.addNotify();
   initList();
  }

 /**
  * Inserting at the front in reverse keeps the order: [a,b,c] ahead of [d,e] gives [a,b,c,d,e].
  */
 protected void addMoves(MoveList move_list,Vector v)
  {
   for (int i=move_list.getMoveCount()-1;i>=0;--i)
    v.insertElementAt(move_list.getMove(i),0);	
  }
   
 public synchronized Dimension minimumSize() 
  {
   return new Dimension(300,100);
  }
 
 public synchronized Dimension preferredSize() 
  {
   return new Dimension(300,100);
  }
 
 /**
  * The row just before a move's row, passing over the rows of variations opened at the moves
  * before it.
  */
 protected GListItem itemBefore(GListItem move_item)
  {
   int index=tree_list.GetListIndex(move_item)-1;
   while (tree_list.GetItem(index)!=null &&
    tree_list.GetItem(index).Level()>move_item.Level())
    --index;
   return tree_list.GetItem(index);
  }

 /**
  * Works from the item back towards the game item, prepending each stretch of moves, so v ends in
  * game order.
  */
 protected void setMoves(GListItem root_item,Vector v)
  {
   if (root_item instanceof GVarItem)
    {
     GVarItem var_item=(GVarItem)root_item;
     MoveList move_list=var_item.getMoves();

     // Add the moves to the vector, unless they were collected for a variation of this
     // variation's first move, which that variation replaces
     if (v.size()==0)
      addMoves(move_list,v);

     // Continue with the item just before the parent of this variation
     GListItem next_item=itemBefore(root_item.getParent());
     if (next_item!=null)
      {
       setMoves(next_item,v);
       return;
      }
    }
   else
   if (root_item instanceof GMoveItem)
    {
     GListItem next_item=
      root_item.getParent();
     if (next_item instanceof GGameItem)       
      {
       // When the opened item is on the main line itself, the main-line moves after it are
       // appended too.
       boolean quick_add=(v.size()==0);
       int root_index=tree_list.GetListIndex(root_item);
       // The loop stops at 1 because row 0 is the game item. Rows of open variations are skipped.
       for (int i=root_index;i>0;--i)
        {
         if (tree_list.GetItem(i).getParent()!=next_item) continue;
         GMoveItem move_item=(GMoveItem)tree_list.GetItem(i);
         v.insertElementAt(move_item.getMove(),0);
        }

       if (quick_add)
        {
         for (int i=root_index+1;i<tree_list.Count();++i)
          {
           GListItem list_item=tree_list.GetItem(i);
           if (list_item.getParent() instanceof GGameItem)
            v.addElement(((GMoveItem)list_item).getMove());
          }
        }
      }
     else
      {
       // An item inside a variation with nothing collected yet starts from its variation, which
       // supplies that variation's moves.
       boolean child_var=(v.size()==0);
       if (child_var)
        setMoves(next_item,v);
       else
        {
         int root_index=tree_list.GetListIndex(root_item);
         int var_index=tree_list.GetListIndex(next_item);
         // Prepends the variation's rows between this item and its variation row, not counting
         // the variation row or rows of variations opened in between.
         while (root_index>var_index)
          {
           if (tree_list.GetItem(root_index).getParent()==next_item)
            v.insertElementAt(((GMoveItem)tree_list.GetItem(root_index)).getMove(),0);
           --root_index;
          }

         next_item=itemBefore(next_item.getParent());
         setMoves(next_item,v);
        }
      }
    }
  } 
 
 public TreePanel(
  BoardFrame b_frame,MoveList s_move_list,ImageLoader iload)
  {
   board_frame=b_frame;
   move_list=s_move_list;
   img_loader=iload;
   Font font=new Font("Helvetica",Font.BOLD,11);
   setFont(font);
   
   tree_columns=new ColumnPanel(this,font);
   tree_columns.SetColumns("Moves and Variations,500",24);
   
   tree_list=new GList(this,tree_columns);
 
   setLayout(new GridBagLayout());
   Constrain.constrain(this,tree_columns,
    // grid
    0,0,
    // grid width and height
    1,1,
    // how to fill the cell
    GridBagConstraints.BOTH,
    // where to position it
    GridBagConstraints.CENTER,
    // relative width and height of sub-components
    1.0,0.0,
    // insets
    0,0,0,0);
   
   Constrain.constrain(this,tree_list,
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
    0,0,0,0);

   setBackground(Color.lightGray); 
  }
}
