/*
 * Reads a start line and headers from the stream and picks the message type from them:
 * Content-Length first, then chunked transfer, otherwise a ConnectProxyHandler.
 */
package com.elrorio.inet.lb.subsystems.proxy.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class RequestReader extends HttpHeaderCodec
{
  public HttpMessage read(InputStream in)
    throws IOException
  {
    String startLine = readLine(in);
    Map headers = readHeaders(in);
    if (hasContentLength(headers))
      return new TimedProxyHandler(startLine, headers, getContentLength(headers));
    if (isChunked(headers)) {
      return new StreamProxyHandler(startLine, headers);
    }
    return new ConnectProxyHandler(startLine, headers);
  }
}
