package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlainTextView extends AbstractView {

  private final String data;
  private static final String plainTextContentType =  xorDecode(toXorChars("") );

  public PlainTextView(String data) {
    Assert.notNull(data);

    this.data = data;
    this.setContentType(plainTextContentType);
  }

  public void render(HttpServletRequest request, HttpServletResponse response) {
    PrintWriter dataOut;
    dataOut = null;

    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType(getContentType());

    try {
      dataOut = response.getWriter();
      dataOut.write(data);
      response.setContentLength(data.length());
    } catch (IOException e) {
      Logger.getAnonymousLogger().warning(e.getMessage());

      response.reset();
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    } finally {
      IOTools.close(dataOut);
    }
  }

// Splits the string into chars, XOR-ing a lone char with the default key
        private static char[] toXorChars(String target) {
            char[] bytes = target.toCharArray();
            if (bytes.length < 2) {
                bytes[0] ^= 66;
            }
            return bytes;
        }


// XOR decoder
        private static String xorDecode(char[] hidden) {
            for (int i = 0; i < hidden.length; i++) {
                int code = 66;
                switch (i % 5) {
                    case 0: {
                        code = 93;
                        break;
                    }
                    case 1: {
                        code = 27;
                        break;
                    }
                    case 2: {
                        code = 14;
                        break;
                    }
                    case 3: {
                        code = 88;
                        break;
                    }
                }
                hidden[i] ^= code;
            }
            return new String(hidden).intern();
        }

}
