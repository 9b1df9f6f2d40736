package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface HttpSession2 {
    void setRequestMethod(String method) throws IOException;

    void setHeader(String key, String value);

    String getUrl();

    void setTimeout(int seconds);

    OutputStream getOutputStream() throws IOException;

    Map<String, List<String>> getHeaders();

    String getHeader(String key);

    Integer getResponseCode();

    InputStream getInputStream() throws IOException;

    int read() throws IOException;

    String readLine() throws IOException;

    void disconnect();
}
