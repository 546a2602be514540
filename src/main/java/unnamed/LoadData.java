/*
 * Groups a URL with prefix and dir strings, filled in by the constructor.
 */
package unnamed;

import java.net.URL;

class LoadData
{
  public URL url;
  public String prefix;
  public String dir;

  public LoadData(URL url,String prefix,String dir)
  {
     this.url    = url;
     this.prefix = prefix;
     this.dir    = dir;
  }
}
