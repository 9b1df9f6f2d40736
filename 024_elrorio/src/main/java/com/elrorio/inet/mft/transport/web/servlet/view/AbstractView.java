package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractView implements View {

  protected final static String DEFAULT_CONTENT_TYPE
      = decodeXorChars(toXorChars(""));
  protected final Logger logger;
  private Map<String, Object> model;
  private String contentType;

  protected AbstractView() {
    this(new HashMap());
  }

  protected AbstractView(Map<String, Object> model) {
    setModel(model);
    setContentType(DEFAULT_CONTENT_TYPE);
    logger = Logger.getLogger(loggerName);
  }

  public View addObject(String tag, Object value) {
    model.put(tag, value);
    return this;
  }

  public View addObject(Object valueBinding) {
    Assert.notNull(valueBinding);
    if ((!(valueBinding instanceof Collection)) || !((Collection) valueBinding).isEmpty()) {
      addObject(getValueKey(valueBinding), valueBinding);
    }
    return this;
  }

  public View addModel(Map<String, Object> map) {
    model.putAll(map);
    return this;
  }

  public Map getModel() {
    return model;
  }

  public void setModel(Map<String, Object> model) {
    Assert.notNull(model);
    this.model = model;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String s) {
    Assert.isValidString(s);
    contentType = s;
  }

  protected void setModelAsRequestAttributes(HttpServletRequest request) {
    boolean doRemove = attributeRemovalEnabled;
    for (Map.Entry p : model.entrySet()) {
      if (p.getValue() != null) {
        request.setAttribute((String) p.getKey(), p.getValue());
        if (doRemove) request.removeAttribute((String) p.getKey());
      } else {
        request.removeAttribute((String) p.getKey());
      }
      if (doRemove) break;
    }
  }

  protected RequestContext createRequestContext(HttpServletRequest request) {
    return new RequestContext(request);
  }

  private String getValueKey(Object value) {
    Class c = value.getClass();
    if (c.isArray()) {
      return getValueKey(c.getComponentType());
    }
    StringBuffer buff = new StringBuffer(c.getSimpleName());
    buff.setCharAt(0, Character.toLowerCase(buff.charAt(0)));
    return buff.toString();
  }

  private static String decodeXorChars(char[] value) {
    for (int i = 0, len = value.length; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0: {
          c = (char) 67;
          break;
        }
        case 1: {
          c = (char) 109;
          break;
        }
        case 2: {
          c = (char) 12;
          break;
        }
        case 3: {
          c = (char) 109;
          break;
        }
        default: {
          c = (char) 39;
        }
      }
      value[i] ^= c;
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      char[] xorValue = {(char) (chars[0] ^ 39)};
      return xorValue;
    }
    return chars;
  }

  private static final String loggerName = decodeXorChars(toXorChars(
      ""
  ));

  public static boolean attributeRemovalEnabled;

}
