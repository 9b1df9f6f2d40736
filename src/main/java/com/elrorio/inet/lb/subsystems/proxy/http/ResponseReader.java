package com.elrorio.inet.lb.subsystems.proxy.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ResponseReader extends HttpHeaderCodec {

    public HttpMessage read(InputStream in) throws IOException {
        String statusLine = readLine(in);
        Map<String, String> headers = readHeaders(in);

        if (hasContentLength(headers))
            return new ContentLengthMessage(statusLine, headers, getContentLength(headers));
        if (isChunked(headers))
            return new ChunkedMessage(statusLine, headers);
        return new PlainProxyHandler(statusLine, headers);
    }
}
