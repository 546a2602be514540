/*
 * Records one starting placement: board row and column, piece color and piece type.
 */
package lib.util;

public class ManLocation {

   public int row;
   public int col;
   public int color;
   public int man;

   public ManLocation()
   {
   }

   

   public ManLocation(int rx,int cx,int color,int man)
   {
      row = rx;
      col = cx;
      this.color = color;
      this.man = man;
   }
};
