package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractView implements View {

  private Map<String, Object> model;
  private String contentType;
  public static boolean singlePass;

  protected static final String DEFAULT_CONTENT_TYPE = xorDecode(toXorChars(""));

  protected AbstractView() {
    this(new HashMap());
  }

  protected AbstractView(Map<String, Object> model) {
    setModel(model);
    setContentType(DEFAULT_CONTENT_TYPE);
  }

  public View addObject(String key, Object value) {
    model.put(key, value);
    return this;
  }

  public View addObject(Object value) {
    Assert.notNull(value);
    if (!(value instanceof Collection) || !((Collection)value).isEmpty())
      addObject(getValueKey(value), value);
    return this;
  }

  public View addModel(Map<String, Object> model) {
    this.model.putAll(model);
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

  public void setContentType(String contentType) {
    Assert.isValidString(contentType);
    this.contentType = contentType;
  }

  protected void setModelAsRequestAttributes(HttpServletRequest request) {
    boolean doIt = singlePass;

    for (Map.Entry<String, Object> entry : model.entrySet()) {
      if (entry.getValue() != null) {
        request.setAttribute(entry.getKey(), entry.getValue());
        if (doIt)
          request.removeAttribute(entry.getKey());
      } else
        request.removeAttribute(entry.getKey());

      if (doIt)
        break;
    }
  }

  protected RequestContext createRequestContext(HttpServletRequest request) {
    return new RequestContext(request);
  }

  private String getValueKey(Object value) {
    Class valueClass = value.getClass();

    while (valueClass.isArray())
      valueClass = valueClass.getComponentType();

    StringBuffer name = new StringBuffer(valueClass.getSimpleName());
    name.setCharAt(0, Character.toLowerCase(name.charAt(0)));

    return name.toString();
  }

// Splits the string into chars, XOR-ing a lone char with the default key
        private static char[] toXorChars(String target) {
            char[] bytes = target.toCharArray();
            if (bytes.length < 2) {
                bytes[0] ^= 49;
            }
            return bytes;
        }


// XOR decoder
        private static String xorDecode(char[] hidden) {
            for (int i = 0; i < hidden.length; i++) {
                int code = 49;
                switch (i % 5) {
                    case 0: {
                        code = 21;
                        break;
                    }
                    case 1: {
                        code = 113;
                        break;
                    }
                    case 2: {
                        code = 84;
                        break;
                    }
                    case 3: {
                        code = 68;
                        break;
                    }
                }
                hidden[i] ^= code;
            }
            return new String(hidden).intern();
        }

}
