/*
 * Pairs a cached image with the exact name that ImageLoader matches it by.
 */
package lib.util;

import java.awt.Image;

class LoadedImage {

   public Image    image;
   public String   path;

   public LoadedImage(Image img,String name)
   {
      image = img;
      path = name;
   }
};
