package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InternalResourceView extends AbstractUrlBasedView {

  private static final String missingDispatcherMessage = xorDecode(toXorChars(""));

  public InternalResourceView(String url) {
    super(url);
  }

  public void render(HttpServletRequest request, HttpServletResponse response) {
    setModelAsRequestAttributes(request);

    String dispatcherPath = getUrl();
    RequestDispatcher rd = request.getRequestDispatcher(dispatcherPath);

    if (rd == null)
      throw new RuntimeException(missingDispatcherMessage + dispatcherPath);

    try {
      if (WebTools.isIncludeRequest(request) || response.isCommitted()) {
        rd.include(request, response);

        if (!AbstractView.singlePass)
          return;
      }
      setForwardRequestAttributes(request);
      rd.forward(request, response);

    } catch (Throwable throwable) {
      throw new RuntimeException(throwable);
    }
  }

  private void setForwardRequestAttributes(HttpServletRequest request) {
    WebTools.setForwardRequestAttributes(request);
  }

// Splits the string into chars, XOR-ing a lone char with the default key
        private static char[] toXorChars(String target) {
            char[] bytes = target.toCharArray();
            if (bytes.length < 2) {
                bytes[0] ^= 5;
            }
            return bytes;
        }


// XOR decoder
        private static String xorDecode(char[] hidden) {
            for (int i = 0; i < hidden.length; i++) {
                int code = 5;
                switch (i % 5) {
                    case 0: {
                        code = 90;
                        break;
                    }
                    case 1: {
                        code = 86;
                        break;
                    }
                    case 2: {
                        code = 58;
                        break;
                    }
                    case 3: {
                        code = 5;
                        break;
                    }
                }
                hidden[i] ^= code;
            }
            return new String(hidden).intern();
        }

}
