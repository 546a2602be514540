/*
 * One column header button, drawn by paint at the x position the panel passes, raised, or sunken
 * with its text shifted one pixel right and down while down is set.
 */
package lib.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

class ColumnItem
{
    String text;
    int w,h;
    boolean down;

    public void SetHeight(int p_h)
    {
        h=p_h;
    }

    public void SetWidth(int p_w)
    {
        w=p_w;
    }
    public void paint(Graphics g, int xpos)
    {
        g.setColor(Color.lightGray);
        g.fill3DRect(xpos,0,w,h-1,!down);
        g.fillRect(xpos+1,1,w-2,h-3);

        FontMetrics fm=g.getFontMetrics();
        int tmp_x=xpos+4;
        // The base line sits half a font height below the middle, so the text is roughly centred
        // vertically.
        int tmp_y=h/2+fm.getHeight()/2;
        if (down)
        {++tmp_x;++tmp_y;}
        g.setColor(Color.black);
        g.drawString(text,tmp_x,tmp_y-1);
    }

    public ColumnItem(String p_text, int p_w, int p_h)
    {
        text=p_text;
        w=p_w;
        h=p_h;
    }

    public boolean Down () {return down;}
    public void Down(boolean p_down) {down=p_down;}
    public int Width() {return w;}
    public int Height() {return h;}
}
