/*
 * Loads images through the applet and keeps up to MAX_IMAGES of them in a cache that is searched
 * by name. getImage returns a cached image when the name matches exactly. Otherwise loadImage
 * fetches the image, waits until it has loaded and, if asked, adds it at the front of the cache.
 * When the cache is full, the entry at the end, the oldest one added, is dropped. Looking up a
 * cached image does not move it.
 */
package lib.util;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

public class ImageLoader {

   public static final int MAX_IMAGES = 64;

   protected Vector        img_cache;
   protected Applet        applet;
   protected boolean       stand_alone;

   public ImageLoader(Applet aplt,boolean stand)
   {
      applet = aplt;
      stand_alone = stand;
      img_cache = new Vector(MAX_IMAGES);
   }

   

   public void addImage(Image img,String name)
   {
      if (img_cache.size() == MAX_IMAGES)
         img_cache.removeElementAt(img_cache.size()-1);

      LoadedImage limg = new LoadedImage(img,name);
      img_cache.insertElementAt(limg,0);
   }

   

   protected Image loadImage(String name,boolean add)
   {
      MediaTracker  mt;
      Image         img;

      // Names resolve against the page's document base when stand_alone is set, and against the
      // code base otherwise.
      img = applet.getImage((stand_alone)? applet.getDocumentBase() :
                            applet.getCodeBase(),name);
      if (img == null)  return null;
      
      mt = new MediaTracker(applet);
      mt.addImage(img,100);
      try {
         // Blocking here hands callers a fully loaded image; an interrupted wait returns null and
         // nothing is cached.
         mt.waitForID(100);
      }
      catch (Exception e) {
         return null;
      }

      if (add)  addImage(img,name);

      return img;
   }

   

   public Image getImage(String name)
   {
      return getImage(name,true);
   }

   

   public Image getImage(String name,boolean add)
   {
      int index = findImage(name);

      if (index == -1)
         return loadImage(name,add);
      
      return ((LoadedImage) img_cache.elementAt(index)).image;
   }

   

   public int findImage(String name)
   {
      LoadedImage img;
      int index = -1;

      for (int i=0; i < img_cache.size() && index == -1; ++i) {
         img = (LoadedImage) img_cache.elementAt(i);
         // The comparison is exact and case-sensitive, so the same file under another spelling is
         // loaded and cached again.
         if (img.path.compareTo(name) == 0)  index = i;
      }

      return index;
   }

   

   public void flush()
   {
      img_cache.removeAllElements();
   }

   

   public void setStandAlone(boolean stand_alone)
   {
      this.stand_alone = stand_alone;
   }
};
