/*
 * A horizontal row of column header buttons, drawn left to right starting at -x_offset so ScrollTo
 * can shift them sideways. Columns come from SetColumns or AddColumn. A mouse press sinks the
 * column under it, and any release raises them all. dim starts at 24x24, shrinks to the smallest
 * column height added, and is returned as both minimum and preferred size. Repaints go through
 * getGraphics and update, which skips drawing when no Graphics is available.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

public class ColumnPanel extends Panel
{
    Container Parent;
    protected Vector columns;
    int x_offset;
    Font font;
    Dimension dim;

    /**
     * Walks the column widths from -x_offset and returns the first column whose span holds xpos,
     * or null; spans include both ends, so an x on a shared edge goes to the left column.
     */
    ColumnItem FindColumn (int xpos, int ypos)
    {
        int coordx = -x_offset;

        //First find the correct column
        for (int h=0;h<NumColumns();++h)
        {
            ColumnItem ci=(ColumnItem)columns.elementAt(h);
            if (xpos>=coordx && xpos<=coordx + ci.Width())
                return ci;
            coordx+=ci.Width();
        }
        return null;
    }

    /**Adds columns from a comma separated string. The even items (0,2,4...) are the
     * column names. The odd items represent the width of the columns.
     */
    public void SetColumns (String col_str, int col_height)
    {
        int start=0;
        char c[]=col_str.toCharArray();
        int last_ch=0;

        // "Name,80,Date,60" gives Name 80 and Date 60. A trailing name with no width, as in
        // "A,10,B", is dropped, and a width that is not a whole number makes new Integer throw
        // NumberFormatException.
        while (start<col_str.length())
        {
            start=col_str.indexOf(",",last_ch);
            // The loop ends once no comma follows the last width.
            if (start<0 || start+1>col_str.length()) break;
            String col_name = new String (c,last_ch,start-last_ch);
            String col_w = null;
            last_ch=start+1;
            start=col_str.indexOf(",",start+1);
            if (start<0)
            {
                col_w = new String (c,last_ch,col_str.length()-last_ch);
                last_ch=col_str.length();
            }
            else
            {
                col_w = new String (c,last_ch,start-last_ch);
                last_ch=start+1;
            }
            AddColumn (col_name,new Integer(col_w).intValue(),col_height);
        }
    }

    /**Adjusts the x-position where the visible portion of the image begins. Simple
     * way to implement a scrolling mechanism.
     */
    public void ScrollTo(int p_x_offset)
    {
        x_offset=p_x_offset;
        this.update(getGraphics());
    }

    public void paint (Graphics g)
    {
        // Drawing starts at -x_offset, so columns scrolled off the left are drawn at negative x.
        int coordx=-x_offset;
        g.setFont(font);
        g.setColor(Color.lightGray);
        // The whole panel is cleared first, so the area right of the last column stays grey.
        g.fillRect(0,0,this.bounds().width,this.bounds().height);

        for (int h=0;h<columns.size();++h)
        {
            ColumnItem ci=(ColumnItem)columns.elementAt(h);
            ci.paint(g,coordx);
            coordx+=ci.Width();
        }
    }

    public boolean mouseDown(Event evt, int x, int y)
    {
        ColumnItem ci=this.FindColumn(x,y);
        if (ci!=null)
        {
            ci.Down(true);
            this.update(getGraphics());
        }
        // Returns true whether or not a column was hit, so the press counts as handled.
        return true;
    }

    /**
     * Every column is raised, since the press may be released over another column or outside
     * them all.
     */
    public boolean mouseUp (Event e,int x, int y)
    {
        for (int h=0;h<NumColumns();++h)
            ((ColumnItem)columns.elementAt(h)).Down(false);
        this.update(getGraphics());
        return true;
    }

    public boolean mouseMove (Event e, int x, int y)
    {
        // Returns true so mouse moves count as handled and change nothing.
        return true;
    }

    public void ClearColumns()
    {
        columns.removeAllElements();
        this.update(getGraphics());
    }

    public synchronized Dimension minimumSize()
    {return dim;}

    public void AddColumn(String p_text, int w, int h)
    {
        ColumnItem ci= new ColumnItem (p_text,w,h);
        // Only the height of dim can shrink here; its width stays as set.
        if (h<dim.height)
            dim=new Dimension(dim.width,h);
        columns.addElement(ci);
        this.update(getGraphics());
    }

    public int NumColumns()
    {
        return columns.size();
    }

    public ColumnPanel(Container p_parent, Font f)
    {
        Parent=p_parent;
        this.setBackground(Color.lightGray);
        font=f;
        columns = new Vector(16);
        x_offset=0;
        dim=new Dimension(24,24);
    }

    public void update(Graphics g)
    {
        // getGraphics returns null while the panel is not displayable, and callers pass that
        // straight in.
        if (g==null)return;
        paint(g);
    }

    public void SetColWidth(int col_nr, int width)
    {
        // Column numbers out of range are ignored, and nothing is repainted here.
        if (col_nr>=0 && col_nr < columns.size())
            ((ColumnItem)columns.elementAt(col_nr)).SetWidth(width);
    }

    public int GetColWidth(int col_nr)
    {
        // Returns 0 for a column number out of range.
        if (col_nr>=0 && col_nr < columns.size())
            return ((ColumnItem)columns.elementAt(col_nr)).Width();
        else
            return 0;
    }

    public synchronized Dimension preferredSize()
    {return dim;}

    public int GetTotalWidth()
    {
        int w=0;
        for (int h=0;h<columns.size();++h)
            w+=((ColumnItem)columns.elementAt(h)).Width();
        return w;
    }
}
