package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageView extends AbstractView {

  private final byte[] data;
  private final long lastModified;
  private final String eTag;
  private final static String[] imageStrings = {
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      ))
  };

  public ImageView(byte[] data) {
    this(data, -1, null);
  }

  public ImageView(byte[] data, long lastModified, String entityTag) {
    Assert.notNull(data);
    this.data = data;
    this.lastModified = lastModified;
    this.eTag = entityTag;
    setContentType(imageStrings[0]);
  }

  public void render(HttpServletRequest httpServletRequest,
                     HttpServletResponse httpServletResponse) {
    httpServletResponse.resetBuffer();
    httpServletResponse.setContentType(getContentType());
    setLastModified(lastModified, httpServletResponse);
    setEntityTag(eTag, httpServletResponse);
    if ((lastModified != -1) && (eTag != null)) {
      setCacheHeaders(httpServletResponse);
    }
    OutputStream outputStream = null;
    try {
      outputStream = httpServletResponse.getOutputStream();
      outputStream.write(data);
      httpServletResponse.setStatus(HttpServletResponse.SC_OK);
      httpServletResponse.setContentLength(data.length);
    } catch (IOException ex) {
      logger.log(Level.WARNING, imageStrings[3], ex);
      httpServletResponse.reset();
      httpServletResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    } finally {
      IOTools.close(outputStream);
    }
  }

  private void setEntityTag(String s, HttpServletResponse response) {
    if (s != null) {
      response.setHeader(imageStrings[2], s);
    }
  }

  private void setLastModified(long time, HttpServletResponse response) {
    if (time != -1) {
      response.setDateHeader(imageStrings[1], time);
    }
  }

  private void setCacheHeaders(HttpServletResponse httpServletResponse) {
    long currentTime = System.currentTimeMillis();
    httpServletResponse.setDateHeader(imageStrings[4],
        currentTime);
    httpServletResponse.setDateHeader(imageStrings[6],
        currentTime);
    httpServletResponse.setHeader(imageStrings[7], imageStrings[5]);
  }

  private static String decodeXorChars(char[] value) {
    for (int i = 0, len = value.length; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          {
            c = (char) 7;
            break;
          }
        case 1:
          {
            c = (char) 25;
            break;
          }
        case 2:
          {
            c = (char) 21;
            break;
          }
        case 3:
          {
            c = (char) 78;
            break;
          }
        default:
          {
            c = (char) 112;
          }
      }
      value[i] ^= c;
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      char[] xorValue = {(char) (chars[0] ^ 112)};
      return xorValue;
    }
    return chars;
  }
}
