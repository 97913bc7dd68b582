package sysatec.womanfashionsuit.Util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils
{
  /**
   * Closes the stream, if there is one, and swallows any failure to close it.
   */
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable == null)
    {
      return;
    }
    try
    {
      closeable.close();
    }
    catch (IOException ignored)
    {
    }
  }
}
