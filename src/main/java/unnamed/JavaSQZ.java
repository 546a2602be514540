package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Block decompressor of CompressedInputStream. A compressed block is raw deflate data of at most
 * 32767 bytes that inflates to at most 65536 bytes.
 */
class JavaSQZ
{
  // One byte beyond the largest block, for the dummy byte that a raw inflater may want.
  public byte[] inbuff = new byte[32768];
  public byte[] outbuff = new byte[65536];

  /**
   * The stream itself is read by CompressedInputStream, which fills inbuff.
   */
  public JavaSQZ(InputStream in)
  {
  }

  /**
   * Inflates the first len bytes of inbuff into outbuff and returns the number of bytes produced.
   */
  public int decompress(int len) throws IOException
  {
    Inflater inflater = new Inflater(true);
    inbuff[len] = 0;
    inflater.setInput(inbuff, 0, len+1);
    try
    {
      return inflater.inflate(outbuff);
    }
    catch(DataFormatException e)
    {
      throw new IOException("Bad compressed block: " + e.getMessage());
    }
    finally
    {
      inflater.end();
    }
  }

  /**
   * XORs each byte with the password's bytes in turn, so applying it twice restores the data.
   */
  public void cryptbuff(byte[] buf, int off, int len, String password)
  {
    byte[] key = password.getBytes();
    if(key.length == 0) return;
    for(int i = 0; i < len; i++)
      buf[off+i] ^= key[i % key.length];
  }
}
