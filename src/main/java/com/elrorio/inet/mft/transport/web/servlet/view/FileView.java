package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileView extends AbstractView {

  final private File file;
  private static final String[] fileStrings = {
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

  public FileView(String location) {
    this(new File(location));
  }

  public FileView(File file) {
    this.file = file;
    setContentType(fileStrings[0]);
  }

  public void render(HttpServletRequest httpServletRequest,
                     HttpServletResponse httpServletResponse) {
    try {
      if (this.file == null) {
        throw new FileNotFoundException();
      }
      render(new FileInputStream(this.file), httpServletResponse);
    } catch (FileNotFoundException ex) {
      httpServletResponse.reset();
      httpServletResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
      httpServletResponse.setContentLength(0);
    }
  }

  protected void render(FileInputStream inputStream,
                        HttpServletResponse httpServletResponse) {
    FileChannel readableByteChannel = null;
    WritableByteChannel writableByteChannel = null;
    try {
      readableByteChannel = inputStream.getChannel();
      OutputStream outputStream = httpServletResponse.getOutputStream();
      writableByteChannel = Channels.newChannel(outputStream);
      long fileSize = readableByteChannel.size();
      httpServletResponse.resetBuffer();
      setHeaders(httpServletResponse, fileSize);
      readableByteChannel.transferTo(0, fileSize, writableByteChannel);
    } catch (IOException ex) {
      logger.log(Level.WARNING, fileStrings[2], ex);
      httpServletResponse.reset();
      httpServletResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    } finally {
      IOTools.close(readableByteChannel);
      IOTools.close(writableByteChannel);
    }
  }

  private void setHeaders(HttpServletResponse httpServletResponse,
                          long fileSize) {
    httpServletResponse.setContentType(getContentType());
    httpServletResponse.setHeader(fileStrings[1], String.valueOf(fileSize));
    httpServletResponse.setStatus(HttpServletResponse.SC_OK);
  }

  private static String decodeXorChars(char[] value) {
    for (int i = 0, len = value.length; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          {
            c = (char) 29;
            break;
          }
        case 1:
          {
            c = (char) 69;
            break;
          }
        case 2:
          {
            c = (char) 108;
            break;
          }
        case 3:
          {
            c = (char) 62;
            break;
          }
        default:
          {
            c = (char) 50;
          }
      }
      value[i] ^= c;
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      char[] xorValue = {(char) (chars[0] ^ 50)};
      return xorValue;
    }
    return chars;
  }
}
