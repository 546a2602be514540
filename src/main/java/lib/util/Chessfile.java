package lib.util;

import java.awt.Point;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

/**
 * A game: its header, its start position (ManLocations) and its moves. Subclasses read a file
 * format through readFile once their own fields exist.
 */
public class Chessfile {

   protected URL              url;
   protected DataInputStream  in;

   protected MoveList         move_list;
   protected Vector           comments;
   protected Vector           locations;

   public String white_player = "";
   public String black_player = "";
   public String gEvent       = "";
   public String gSite        = "";
   public String gDate        = "";
   public String gRound       = "";
   public String gResult      = "";
   public String gOpening     = "";
   public String gVariation   = "";
   public String gECO         = "";
   public String gLesson      = "";

   /**
    * Keeps both. When in is null, url's stream is opened as in; in stays null if that fails.
    */
   public Chessfile(URL url,DataInputStream in)
   {
      this(new MoveList());
      this.url = url;
      this.in = in;

      if (in == null && url != null) {
         try {
            this.in = new DataInputStream(url.openStream());
         }
         catch (Exception e) {}
      }
   }

   

   public Chessfile(MoveList ml)
   {
      move_list = ml;
      comments = new Vector(8,8);
      locations = new Vector(32,8);
   }

   

   protected void addComment(String str)
   {
      comments.addElement(str);
   }

   

   public void addMove(Chessmove move)
   {
      move_list.addMove(move);
   }

   

   public Chessmove getMove(int index)
   {
      return move_list.getMove(index);
   }

   

   public int getMoveCount()
   {
      return move_list.getMoveCount();
   }

   

   public MoveList getMoveList()
   {
      return move_list;
   }

   

   public void setMovesList(MoveList ml)
   {
      move_list = ml;
   }

   

   /**
    * Empties the game so that another one can be read into it.
    */
   public void flush()
   {
      move_list = new MoveList();
      comments.removeAllElements();
      locations.removeAllElements();

      white_player = black_player = gEvent = gSite = gDate = gRound = "";
      gResult = gOpening = gVariation = gECO = gLesson = "";
   }

   

   /**
    * The number of men in the start position; 0 when the file gives none.
    */
   public int getInitCount()
   {
      return locations.size();
   }

   

   /**
    * The ManLocations of the start position.
    */
   public Vector getLocations()
   {
      return locations;
   }

   

   /**
    * The start position becomes the places of the given Chessmen.
    */
   public void setLocations(Vector men)
   {
      locations.removeAllElements();

      for (int i=0; i < men.size(); ++i) {
         Chessman man = (Chessman) men.elementAt(i);
         locations.addElement(new ManLocation(man.row,man.col,man.color,man.man));
      }
   }

   

   /**
    * "e4" gives x 4 (column, 'a' is 0) and y 4 (row, '8' is 0 and '1' is 7).
    */
   public Point parseLocation(String loc)
   {
      return new Point(loc.charAt(0) - 'a', '8' - loc.charAt(1));
   }
};
