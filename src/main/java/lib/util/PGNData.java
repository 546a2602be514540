/*
 * Wraps a byte array and hands back the same array it was given.
 */
package lib.util;

public class PGNData {

   protected byte[] data;

   public byte[] getData()
   {
      return data;
   }

   

   public PGNData(byte[] ba)
   {
      data = ba;   
   }   
};
