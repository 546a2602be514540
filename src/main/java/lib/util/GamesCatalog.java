/*
 * Reads a list of games written as 'name=file' lines and keeps the names and file paths in two
 * parallel vectors, so one index gives both a game's name and its file. Both constructors read at
 * once, one from a URL and one from an already open stream. Read errors are swallowed, and the
 * lines read before the error are kept.
 */
package lib.util;

import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

public class GamesCatalog {

   protected URL     url;

   protected Vector  names;
   protected Vector  files;

   public void readFile(DataInputStream in)  {
      
      String line = "";

      try {
         if (in != null) {
            while ((line=in.readLine()) != null)  {
               parseLine(line);
            }
         }
      }
      catch (Exception e) {}
      finally {
         try { in.close(); }
         catch (Exception e) {}
      }
   }

   

   public void readFile()  {
      try {
         // A URL that cannot be opened leaves the catalog empty instead of failing the
         // constructor.
         readFile(new DataInputStream(url.openStream()));
      }
      catch (Exception ex) {
      }
   }

   

   public GamesCatalog(URL doc)
   {
      names = new Vector(30,10);
      files = new Vector(30,2);
      url  = doc;
      readFile();
   }

   

   public GamesCatalog(DataInputStream in)
   {
      names = new Vector(30,10);
      files = new Vector(30,2);
      url  = null;
      readFile(in);
   }

   

   public String getName(int index)
   {
      // Indices outside 0 to getCount()-1 give null instead of throwing.
      if (index < 0 || index >= getCount())  return null;
      return (String) names.elementAt(index);
   }

   

   public void parseLine(String line)
   {
      // Only a '#' in the first column marks a comment here.
      if (line.indexOf("#") == 0)  return;

      // The split is at the first '=', so 'Game one=g1.ct' gives name 'Game one' and file 'g1.ct'.
      // Lines without '=' are ignored.
      int index = line.indexOf("=");

      if (index == -1)  return;

      try {
         char[] ca = line.toCharArray();
      
         String name_str = new String(ca,0,index);
         String file_str = new String(ca,index+1,line.length()-1-index);

         // Both vectors grow together here and nowhere else, which keeps names and files aligned
         // by index.
         names.addElement(name_str);
         files.addElement(file_str);
      }
      catch (Exception e) {}
   }

   

   public int getCount()
   {
      return names.size();
   }

   

   public String getFile(int index)
   {
      if (index < 0 || index >= getCount())  return null;
      return (String) files.elementAt(index);
   }
};
