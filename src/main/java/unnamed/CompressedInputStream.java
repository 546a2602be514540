/*
 * Serves the bytes of a length-prefixed block stream through the InputStream API. Each read or
 * skip first refills byteI from readCompressed when it is empty; that reads one block from dataI,
 * decrypts it with the password when one was given, and keeps it as stored or has JS decompress
 * it. Once the end mark is seen byteI stays empty, so read returns -1 and skip returns 0.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CompressedInputStream extends InputStream
{
  private JavaSQZ  JS;
  protected ByteArrayInputStream byteI;
  protected DataInputStream dataI;
  protected String PassWord;
  protected boolean encrypted = false;
  protected boolean at_end = false;

  public CompressedInputStream(InputStream in, String PassWord)
  {
    this.PassWord = PassWord;
    encrypted = PassWord != null;
    dataI = new DataInputStream(in);
    // An empty first buffer makes the first read load a block.
    byte[] buff = new byte[0];
    byteI = new ByteArrayInputStream(buff);
    JS = new JavaSQZ(in);
  }

  public CompressedInputStream(InputStream in)
  {
    this(in, null);
  }

  public synchronized int read()throws IOException
  {
    if(byteI.available() == 0)
       readCompressed();
    return byteI.read();
  }

  public synchronized int read(byte[] b, int a, int len)throws IOException
  {
    if(byteI.available() == 0)
       readCompressed();
    return byteI.read(b, a, len);
  }

  public synchronized long skip(long n)throws IOException
  {
    if(byteI.available() == 0)
       readCompressed();
    return byteI.skip(n);
  }

  public synchronized int available()throws IOException
  {
    return byteI.available();
  }

  public boolean markSupported()
  {
    return false;
  }

  public void close()throws IOException
  {
    dataI.close();
  }

  //-----------------------------------------------------------
  // Helper Functions
  //-----------------------------------------------------------

  // Reads one block: a little-endian 16-bit length, negative for a stored
  // (uncompressed) block, positive for a compressed one, zero at the end.
  private void readCompressed()throws IOException
  {
    // After the end mark every read finds nothing more and returns -1.
    if(at_end)
       return;
    short lo = (short)dataI.read();
    short hi = (short)dataI.read();
    // For example, bytes 0x10, 0x00 give 16, a compressed block of 16 bytes, while 0xF0, 0xFF give
    // 65520, which as a short is -16, a stored block of 16 bytes.
    short i = (short)((hi << 8) | lo);
    if(i == 0)
    {
       at_end = true;
       return;
    }

    if(i < 0)
    {
      int k = -i;
      byte[] buff = new byte[k];
      dataI.readFully(buff, 0, k);
      if(encrypted)
         JS.cryptbuff(buff,0,k,PassWord);
      byteI = new ByteArrayInputStream(buff);
      return;
    }

    // A compressed block must fit JS.inbuff before being read into it.
    if(i > JS.inbuff.length)
       throw new IOException("Block length " + i + " exceeds buffer size");

    dataI.readFully(JS.inbuff, 0, i);

    if(encrypted)
       JS.cryptbuff(JS.inbuff, 0, i, PassWord);

    int size = JS.decompress(i);
    // Only the first size bytes of outbuff hold this block's output.
    byteI = new ByteArrayInputStream(JS.outbuff,0, size);
  }
}
