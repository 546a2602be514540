/*
 * A top-level list entry for one game. When opened, it inserts a GMoveItem for each non-void move
 * of its MoveList directly below itself in the owner list. When closed, it removes one item at
 * that spot for each non-void move. It draws a fixed game icon and its title.
 */
package lib.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.MoveList;

public class GGameItem extends GListItem
{
    String title;
    ImageLoader img_loader;
    MoveList move_list;

    public void ExpandNode()
    {
        super.ExpandNode();

        int ply, num, pos;
        Chessmove cm;
        // Children go in starting at the slot just after this item.
        int at_num=owner.GetListIndex(this)+1;
        // num_children is reset here and stays 0 when the node closes.
        num_children=0;

        // nodeOpen is read after super.ExpandNode() has run, so the branch follows the state that
        // call leaves.
        if (nodeOpen)
        {
            for (num=0,pos=0;pos<move_list.getMoveCount();++pos)
            {
                cm=move_list.getMove(pos);
                if (!cm.isVoid()) //Only place the move into the visual tree if not void.
                {
                    // num counts only non-void moves, so children get consecutive numbers and
                    // slots even when void moves are skipped.
                    owner.Insert(new GMoveItem (this,cm,num,img_loader),at_num+num++,false);
                }

            }
            num_children=num;
        }
        else
        {
            // Closing removes one item per non-void move at the slot after this item, and stops
            // early if the list ends. Open children are passed ExpandNode before they are removed.
            for (ply=0;ply<move_list.getMoveCount();++ply)
            {
                if (move_list.getMove(ply).isVoid()) continue;
                GListItem p_dgi=owner.GetItem(at_num);
                if (p_dgi==null) break;
                if (p_dgi.IsNodeOpen())
                    p_dgi.ExpandNode();
                owner.Delete (at_num,false);
            }
        }

        owner.repaint();
    }

    public GGameItem(GListItem parent, String title, 
                     MoveList move_list,ImageLoader img_loader)
    {
        super(parent);
        this.title=title;
        this.move_list=move_list;
        this.img_loader=img_loader;
        isParent=true;
        // A root entry sits at level 0 and is flagged as having children.
        level=0;
    }

    public void DrawIcon(Graphics g,int x,int y,int width,int height, boolean down)
    {
        g.drawImage(img_loader.getImage("res/gameico.gif"),x,y,owner);
    }

    public Dimension IconSize()
    {
        return new Dimension(18,18);
    }


    public MoveList getMoveList(){return move_list;}
    public void DrawText(Graphics g,int x,int y,int width,int height, boolean down)
    {
        // The title's base line is drawn 2 pixels above y.
        g.drawString(title,x,y-2);
    }
}
