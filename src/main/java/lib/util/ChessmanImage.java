/*
 * Builds and holds the twelve piece images, six types in white and then in black. Each image is
 * put together from a piece picture and a mask fetched through ImageLoader. initImages drives the
 * loading in order, loadImage picks the file names and appends the result, and createImage merges
 * a picture with its mask. getImage maps a type and color to the matching slot. A failure is kept
 * as text in exception, which stops further loading until setClassic clears it.
 */
package lib.util;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

public class ChessmanImage {

   protected Applet           applet;
   protected Vector           images;

   protected String           exception = "";

   protected ImageLoader      img_loader;
   protected boolean          classic;

   /**
    * Six piece types times two colors.
    */
   static final int TOTAL_IMAGES = 6 * 2;

   

   Image createImage(String file1,String file2)
   {
      Image img1;
      Image img2;

      try {
         img1 = img_loader.getImage(file1,true);
         img2 = img_loader.getImage(file2,true);
      }
      catch (Exception e) {
         exception = e.toString();
         return null;
      }

      if (img1 == null || img2 == null)  return null;

      // images.size()+1 is the number of the image being built, because the image is appended only
      // after this method returns.
      applet.showStatus("Creating chess man image #" + (images.size()+1) +
                        " of " + TOTAL_IMAGES + "...");

      // Only the top-left 36x36 pixels of each picture are used; the pictures are expected to be
      // that size.
      int pixels1[] = new int[36*36];
      int pixels2[] = new int[36*36];

      PixelGrabber grabber1 = new PixelGrabber(img1,0,0,36,36,pixels1,0,36);
      PixelGrabber grabber2 = new PixelGrabber(img2,0,0,36,36,pixels2,0,36);

      Image new_img = null;

      try {
         if (grabber1.grabPixels() && grabber2.grabPixels()) {
            for (int px=0; px < pixels1.length; px++) {
               // Where the mask pixel is black in its color bits, the piece pixel keeps its color
               // but its alpha is cleared, which makes it transparent. Elsewhere the piece pixel
               // is unchanged.
               if ((pixels2[px] & 0xffffff) == 0) {
                  pixels1[px] = pixels1[px] & 0xffffff;
               }
            }
         }
         MemoryImageSource mem_source = new MemoryImageSource(36,36,pixels1,0,36);
         new_img = applet.createImage(mem_source);
      }
      catch (Exception ex) {
         exception = ex.toString();
      }
      return new_img;
   }

   

   public boolean hasException()
   {
      if (exception.length() <= 0)  return false;

      return true;
   }

   

   public boolean isClassic()
   {
      return classic;
   }

   

   public boolean isValid()
   {
      if (images.size() != TOTAL_IMAGES || images.contains(null))  return false;

      return true;
   }

   

   void loadImage(int man,int color)
   {
      String mask_str = "";
      String man_str  = "";

      // Unknown types fall through to the pawn files, and any color other than BLACK counts as
      // white.
      switch (man) {

         case Chessman.PAWN :
         default :
            mask_str = "img/Pmask";
            man_str = (color != Chessman.BLACK)? "img/Wpawn" : "img/Bpawn";
            break;

         case Chessman.KNIGHT :
            mask_str = "img/Ktmask";
            man_str = (color != Chessman.BLACK)? "img/Wkngt" : "img/Bkngt";
            break;

         case Chessman.BISHOP :
            mask_str = "img/Bmask";
            man_str = (color != Chessman.BLACK)? "img/Wbishop" : "img/Bbishop";
            break;
            
         case Chessman.ROOK :
            mask_str = "img/Rmask";
            man_str = (color != Chessman.BLACK)? "img/Wrook" : "img/Brook";
            break;

         case Chessman.QUEEN :
            mask_str = "img/Qmask";
            man_str = (color != Chessman.BLACK)? "img/Wqueen" : "img/Bqueen";
            break;

         case Chessman.KING :
            mask_str = "img/Kmask";
            man_str = (color != Chessman.BLACK)? "img/Wking" : "img/Bking";
      }

      // Classic pictures use the same base names with 'c' before the extension, for example
      // 'img/Wpawnc.gif' instead of 'img/Wpawn.gif'.
      if (classic) {
         mask_str += "c.gif";
         man_str += "c.gif";
      }
      else {
         mask_str += ".gif";
         man_str += ".gif";
      }
      
      Image img = createImage(man_str,mask_str);

      // A failed image keeps its slot as null, so the images after it stay at their indices and
      // isValid returns false.
      images.addElement(img);
   }

   

   public boolean isLoaded()
   {
      // Counts slots only, so it is true even when some slots hold null; isValid also checks for
      // those.
      if (images.size() == TOTAL_IMAGES)  return true;
      return false;
   }

   

   public void initImages()
   {
      // Loading is done once. A filled vector is left alone, and setClassic empties it before
      // calling again.
      if (images.size() > 0)  return;

      int i;

      // White types 1 to 6 fill slots 0 to 5 and black types fill 6 to 11, the order getImage
      // relies on. A recorded exception stops the loop and leaves fewer than TOTAL_IMAGES slots.
      for (i=0; i < 6 && !hasException(); ++i)
         loadImage(i+1,Chessman.WHITE);

      for (i=0; i < 6 && !hasException(); ++i)
         loadImage(i+1,Chessman.BLACK);

      applet.showStatus("");
   }

   

   public ChessmanImage(Applet ap,ImageLoader loader,boolean classic)
   {
      applet = ap;
      img_loader = loader;
      this.classic = classic;

      images = new Vector(TOTAL_IMAGES);
   }

   

   public ChessmanImage(Applet ap,ImageLoader loader)
   {
      this(ap,loader,false);
   }

   

   public Image getImage(int man,int color)
   {
      // For example, a black knight (2) maps to 2-1+6 = 7 and a white pawn (1) to 0. An index
      // beyond what has been loaded gives null.
      int img_index = man - 1 + ((color == Chessman.BLACK)? 6 : 0);

      if (img_index < 0 || img_index >= images.size()) {
         return null;
      }
      return (Image) images.elementAt(img_index);
   }

   

   public void setClassic(boolean set)
   {
      // Asking for the current style does nothing, so the images are not rebuilt.
      if (classic == set)  return;
      classic = set;
      images.removeAllElements();
      // An exception recorded by the earlier set would stop the new set from loading.
      exception = "";
      initImages();
   }

   

   public String getException()
   {
      return exception;
   }
};
