/*
 * Represents one piece on the board: its row and column, its color and type, and the ChessmanImage
 * it draws from. The type constants PAWN through KING run from 1 to 6, which ChessmanImage uses to
 * index its images, and UNKNOWN is 0. Drawing asks the image source for the picture that matches
 * the current type and color each time. A setManType call therefore changes what is drawn.
 */
package lib.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class Chessman {

   // Owning applet and the image of this chessman
   protected Applet  applet;
   protected Image   manImage;

   // Current (row,col) location of this chessman
   public int   row;
   public int   col;

   // The color of this chessman
   public static final int WHITE = 0;
   public static final int BLACK = 1;
   public int color;

   // The type of this chessman
   public static final int UNKNOWN = 0;
   public static final int PAWN    = 1;
   public static final int KNIGHT  = 2;
   public static final int BISHOP  = 3;
   public static final int ROOK    = 4;
   public static final int QUEEN   = 5;
   public static final int KING    = 6;
   public int man;

   // Source of the chessman images
   protected ChessmanImage chessman_image;


   //***********************************************************************
   //*                         Member Methods                              *
   //***********************************************************************

   public boolean hasLocation(int rx,int cx)
   {
      if (col == cx && row == rx)  return true;
      return false;
   }
   
   public int getCol()
   {
      return col;
   }

   

   public Chessman()
   {
      // The default piece is a white UNKNOWN at row 0, column 0, with no applet and no image
      // source.
      this(null,null,0,0,WHITE,UNKNOWN);
   }

   

   public Chessman(Applet ap,ChessmanImage cimg,int rx,int cx,int color,int man)
   {
      applet = ap;
      chessman_image = cimg;
      setLocation(rx,cx);
      setManType(color,man);
   }

   

   public int getColor()
   {
      return color;
   }

   

   public void setManType(int color, int man)
   {
      this.color = color;
      this.man = man;
   }

   

   public void setManType(int man)
   {
      setManType(getColor(),man);
   }

   

   public int getType()
   {
      return man;
   }

   

   public void drawImage(Component comp, Graphics g, int x, int y)
   {
      manImage = getManImage();

      // Until the images are loaded, getImage returns null and nothing is drawn.
      if (manImage == null) {
         return;
      }
      
      g.drawImage(getManImage(),x,y,comp);
   }

   

   public Image getManImage()
   {
      // The image is looked up on every call rather than kept, so it always follows the current
      // man and color.
      return chessman_image.getImage(man,color);
   }

   

   public int getRow()
   {
      return row;
   }

   

   public void setLocation(int rx,int cx)
   {
      col = cx;
      row = rx;
   }
};
