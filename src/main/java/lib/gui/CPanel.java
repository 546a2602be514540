package lib.gui;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;

/**
* panel for chess moves
* we need this panel to pass ComMouseDown to the container
*/
class CPanel extends Panel
{
  ChessMoveList cm_list;

/* -------------------------------------------------------------------
   Function Name: paint(Graphics gc)
   Parameters:
   Description:   draw the header and moves
   ------------------------------------------------------------------- */
  public void paint(Graphics gc)
  {
    // gc is not used; cm_list draws the header and moves itself.
    cm_list.drawHeader();
    cm_list.drawMoves();
  }
  /**
   * Skips the default background clear and paints directly, so the move list is not blanked before
   * each redraw.
   */
  public void update(Graphics gc)
  {
    paint(gc);
  }
/* -------------------------------------------------------------------
   Function Name: CPanel(ChessMoveList cv)
   Parameters:
   Description:   constructor
   ------------------------------------------------------------------- */
  public CPanel(ChessMoveList cv)
  {
    cm_list = cv;
  }
/* -------------------------------------------------------------------
   Function Name: mouseDown(Event e, int x, int y)
   Parameters:
   Description:   select the clicked move (double click is passed on)
   ------------------------------------------------------------------- */
  public boolean mouseDown(Event evt, int x, int y)
  {
      // clickCount of 2 marks a double click. The superclass result is returned so the event also
      // reaches the container.
      cm_list.clickSelect(x, y, evt.clickCount == 2);
      return super.mouseDown(evt, x, y);
 }
}
