package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadErrorView extends JavaScriptView {

  private static final String[] callbackNames = { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  @Override
  protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
    RequestContext context = createRequestContext(request);

    writer.writeFunction(callbackNames[0], context.getMessage(callbackNames[1]));
  }

// Splits the string into chars, XOR-ing a lone char with the default key
        private static char[] toXorChars(String target) {
            char[] bytes = target.toCharArray();
            if (bytes.length < 2) {
                bytes[0] ^= 72;
            }
            return bytes;
        }


// XOR decoder
        private static String xorDecode(char[] hidden) {
            for (int i = 0; i < hidden.length; i++) {
                int code = 72;
                switch (i % 5) {
                    case 0: {
                        code = 43;
                        break;
                    }
                    case 1: {
                        code = 4;
                        break;
                    }
                    case 2: {
                        code = 120;
                        break;
                    }
                    case 3: {
                        code = 11;
                        break;
                    }
                }
                hidden[i] ^= code;
            }
            return new String(hidden).intern();
        }

}
