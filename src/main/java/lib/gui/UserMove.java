package lib.gui;

import java.awt.Image;

import lib.util.Chessman;

/**
 * Used for tracking user moves on the board
 */

class UserMove
 {
  // From coordinates
  public int row1=-1;
  public int col1=-1;

  // To coordinates
  public int row2=0;
  public int col2=0;
  
  // from chessman
  public Chessman chessMan;

  public int last_x;
  public int last_y;

  public Image board;

  /**
   * True once a chessman has been picked up for this move
   */

  public boolean initialized()
   {
    // Only chessMan decides this; the coordinates are not checked.
    if (chessMan!=null)
     return true;
    else
     return false;
   }
 }
