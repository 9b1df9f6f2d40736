package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JstlView extends InternalResourceView {

  private static final String[] urlWrapper = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

  public JstlView(String url) {
    super(url);
  }
  
  @Override
  public String getUrl() {
	    return urlWrapper[1]  + super.getUrl() + urlWrapper[0];
  }

  @Override
  public void render(HttpServletRequest request, HttpServletResponse response) {
	setDomainMessages(request);
    super.render(request, response);
  }

  private void setDomainMessages(HttpServletRequest request) {
    TaggedProperties messages = createRequestContext(request).getDomainResources();

    if (messages == null)
      messages = new TaggedProperties();

    WebTools.setLocalizationContext(request, WebTools.getJstlAwareProperties(request, messages));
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
                        code = 65;
                        break;
                    }
                    case 1: {
                        code = 13;
                        break;
                    }
                    case 2: {
                        code = 30;
                        break;
                    }
                    case 3: {
                        code = 41;
                        break;
                    }
                }
                hidden[i] ^= code;
            }
            return new String(hidden).intern();
        }

}
