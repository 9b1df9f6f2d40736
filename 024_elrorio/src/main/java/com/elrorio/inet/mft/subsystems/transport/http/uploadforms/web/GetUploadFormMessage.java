package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GetUploadFormMessage extends WebMsg {

  public static final String FORM_PARAM = decode(prepareChars(""));
  public static final String FILENAME_PARAM = decode(prepareChars(""));

  private static final String[] strings = new String[] {decode(prepareChars("")), decode(prepareChars(""))};

  public GetUploadFormMessage(RequestContext requestContext,
                              ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + getForm();
  }

  public String getForm() {
    return requestContext.getParameter(FORM_PARAM);
  }

  public List<String> getFilenames() {
    String[] filenames = requestContext.getParameters(FILENAME_PARAM);
    return filenames != null
      ? Arrays.asList(filenames)
      : Collections.<String>emptyList();
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  public interface Handler extends EventHandler {
    void handle(GetUploadFormMessage msg);
  }

    private static char[] prepareChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) return new char[] { (char)(int) (c[0] ^ 26) };
        return c;
    }
    private static String decode(char[] encoded) {
        for(int i = 0, a = encoded.length; i < a; i++) {
            switch (i % 5) {
                case 0:
                    encoded[i] = (char)(int) (encoded[i] ^ 18);
                    break;
                case 1:
                    encoded[i] = (char)(int) (encoded[i] ^ 49);
                    break;
                case 2:
                    encoded[i] = (char)(int) (encoded[i] ^ 107);
                    break;
                case 3:
                    encoded[i] = (char)(int) (encoded[i] ^ 1);
                    break;
                default:
                    encoded[i] = (char)(int) (encoded[i] ^ 26);
            }
        }
        return new String(encoded).intern();
    }
}
