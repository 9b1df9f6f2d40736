package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileView extends AbstractView {

  private final File file;
  private static final String fileContentType = xorDecode(toXorChars("") );

  public FileView(String path) {
    this(new File(path));
  }

  public FileView(File file) {
    this.file = file;
    setContentType(fileContentType);
  }

  public void render(HttpServletRequest req, HttpServletResponse resp) {
    long size;
    FileChannel in = null;
    WritableByteChannel out = null;

    if ((file != null) && file.isFile()) {
      try {
        resp.resetBuffer();

        in = new FileInputStream(file).getChannel();
        out = Channels.newChannel(resp.getOutputStream());

        size = in.size();

        resp.setStatus(HttpServletResponse.SC_OK);
        resp.setContentLength((int)size);
        in.transferTo(0, size, out);
      } catch (IOException e) {
        Logger.getAnonymousLogger().warning(e.getMessage());

        resp.reset();
        resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      } finally {
        IOTools.close(in);
        IOTools.close(out);
      }
    } else {
      resp.reset();
      resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
      resp.setContentLength(0);
    }
  }

// Splits the string into chars, XOR-ing a lone char with the default key
        private static char[] toXorChars(String target) {
            char[] bytes = target.toCharArray();
            if (bytes.length < 2) {
                bytes[0] ^= 62;
            }
            return bytes;
        }


// XOR decoder
        private static String xorDecode(char[] hidden) {
            for (int i = 0; i < hidden.length; i++) {
                int code = 62;
                switch (i % 5) {
                    case 0: {
                        code = 87;
                        break;
                    }
                    case 1: {
                        code = 104;
                        break;
                    }
                    case 2: {
                        code = 13;
                        break;
                    }
                    case 3: {
                        code = 119;
                        break;
                    }
                }
                hidden[i] ^= code;
            }
            return new String(hidden).intern();
        }

}
