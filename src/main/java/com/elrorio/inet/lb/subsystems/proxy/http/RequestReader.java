package com.elrorio.inet.lb.subsystems.proxy.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class RequestReader extends HttpHeaderCodec
{
  public HttpMessage read(InputStream paramInputStream)
    throws IOException
  {
    String str = readLine(paramInputStream);
    Map localMap = readHeaders(paramInputStream);
    if (hasContentLength(localMap))
      return new TimedProxyHandler(str, localMap, getContentLength(localMap));
    if (isChunked(localMap)) {
      return new StreamProxyHandler(str, localMap);
    }
    return new ConnectProxyHandler(str, localMap);
  }
}
