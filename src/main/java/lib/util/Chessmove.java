package lib.util;

/**
 * Move from (row1,col1) to (row2,col2). A teaching text may sit inside [ ] in the comment.
 */
public class Chessmove {

   // Move location row1,col1 = location of piece moving to new position
   // row2.col2.
   public int row1;
   public int col1;
   public int row2;
   public int col2;

   public String comment = "";

   public int     promoted;

   // this isn't always set; you can always call the
   // other methods to build the move_str, this is just
   // an extra utility that comes in handy sometimes
   public String move_str = "";

   // Delimiters of the teaching text inside a comment
   static final String teach1 = "[";
   static final String teach2 = "]";

   // Color of chessman
   public static final int WHITE = 0;
   public static final int BLACK = 1;
   public int color;

   // Teaching data
   public TeachData teach_data;

   // Variations pending from this move
   protected VariationNode var_node;

   

   public boolean hasVariation()
   {
      if (var_node != null)  return true;
      return false;
   }

   

   /**
    * True only when a '[' exists and the first ']' comes after it.
    */
   public boolean hasTeaching()
   {
      int index1, index2;
      index1 = comment.indexOf(teach1);

      if (index1 != -1) {
         index2 = comment.indexOf(teach2);
         if (index2 > index1)  return true;
      }
      return false;
   }

   

   /**
    * A void move has no squares. isVoid checks both row1 and col1, and MoveList does not count
    * void moves as plies.
    */
   public void setVoid()
   {
      row1 = -1;
      col1 = -1;
   }

   

   /**
    * Returns the text after the first ']', dropping one newline right after it. "[abcd]\nxyz"
    * gives "xyz".
    */
   public String getCommentText()
   {
      if (hasTeaching()) {
         int index = comment.indexOf(teach2);
         char[] comm = comment.toCharArray();
         if (index+1 < comm.length && comm[index+1] == '\n')  ++index;
         return new String(comm,index+1,comment.length() - (index+1));
      }
      return comment;
   }

   

   /**
    * The variation node is created on first use with cur_move. Later calls reuse it.
    */
   public void addVariation(MoveList mlist,int cur_move)
   {
      if (!hasVariation())
         var_node = new VariationNode(cur_move);
         
      var_node.addVariation(mlist);
   }

   

   public boolean isVoid()
   {
      if (row1 == -1 && col1 == -1)  return true;
      return false;
   }

   

   /**
    * Compares squares only. This overloads rather than overrides Object.equals, so Vector lookups
    * still match by identity.
    */
   public boolean equals(Chessmove move2)
   {
      if (row1 == move2.row1 && row2 == move2.row2
          &&
          col1 == move2.col1 && col2 == move2.col2)
      {
         return true;
      }
      return false;
   }

   

   public String getTeachingText()
   {
      String article = "";

      if (hasTeaching()) {
         int index1 = comment.indexOf(teach1);
         int len = comment.indexOf(teach2) - index1 - 1;
         article = new String(comment.toCharArray(),index1+1,len);
         // Teaching text of three characters or fewer counts as none. "[abcd]" gives len 5 - 0 - 1
         // = 4 and is kept.
         if (article.length() <= 3)  article = "";
      }

      return article;
   }

   

   public VariationNode getVariations()
   {
      return var_node;
   }

   

   public Chessmove(int r1,int c1,int r2,int c2)
   {
      row1 = r1;
      col1 = c1;
      row2 = r2;
      col2 = c2;
      promoted = 0;
      move_str = "";
      comment = "";
   }

   

   public Chessmove()
   {
   }
};
