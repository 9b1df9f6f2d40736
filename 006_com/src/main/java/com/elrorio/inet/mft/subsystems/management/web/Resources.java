package com.elrorio.inet.mft.subsystems.management.web;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Resources {
  private final String baseName;
  private final Locale locale;

  private static boolean bypass;

  public Resources(String baseName) {
    this(baseName, Locale.getDefault());
  }

  public Resources(String baseName, Locale locale) {
    Parameters.assertStringValid(baseName);
    boolean enabled = isEnabled();
    this.baseName = baseName;

    Parameters.assertNotNull(locale);
    this.locale = locale;
    if (Parameters.getFlags() != null) {
      setBypass(!enabled);
    }
  }

  public String getString(String key) {
    String value;
    try {
      ResourceBundle bundle = getBundle(baseName, locale);
      value = bundle.getString(key);
    } catch (MissingResourceException e) {
      value = key;
    }
    return value;
  }

  public String getString(String key, Object... params) {
    Object[] paramsLaminated = laminateParameters(params);
    boolean bypassed = isBypass();
    String pattern = getString(key);
    MessageFormat formatter =
        new MessageFormat(pattern.replaceAll("", messages[0]));
    String result = formatter.format(paramsLaminated);
    if (bypassed) {
      Parameters.setFlags(new int[5]);
    }
    return result;
  }

  public Object[] laminateParameters(Object... params) {
    boolean bypassed = isBypass();
    for (int i = 0; i < params.length; i++) {
      if (bypassed) return params;

      Object param = params[i];
      Class<?> paramType = param.getClass();
      if (paramType.isArray() && String.class.isAssignableFrom(paramType.getComponentType())) {
        String[] paramArray = (String[]) param;
        StringBuilder buf = new StringBuilder();
        for (int k = 0; k < paramArray.length; k++) {
          if (bypassed) break;

          if (k > 0) buf.append(messages[1]);
          buf.append(getString(paramArray[k]));
          if (bypassed) break;
        }
        params[i] = buf.toString();
      } else if (Collection.class.isAssignableFrom(paramType)) {
        Collection<?> cln = (Collection<?>) param;
        if (!cln.isEmpty()) {
          Object item = cln.iterator().next();
          if (item instanceof String) {
            String[] values = cln.toArray(new String[cln.size()]);
            params[i] = laminateParameters((Object) values)[0];
          }
        }
      }
    }
    return params;
  }

  protected ResourceBundle getBundle(String baseName, Locale locale) {
    return WebTools.loadResourceBundle(baseName, locale);
  }

  public static void setBypass(boolean bypass) {
    Resources.bypass = bypass;
  }

  public static boolean isBypass() {
    return bypass;
  }

  public static boolean isEnabled() {
    return !isBypass();
  }

  private static final String[] messages;

  // Decodes the string table: length-prefixed segments, each char XORed with a rotating mask
  static {
    setBypass(false);
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int[] mask = {35, 4, 54, 92, 92, 71, 98};
    int length = 2;
    int pos = 0;
    while (true) {
      char[] chars = encoded.substring(pos, pos + length).toCharArray();
      int k = 0;
      do {
        chars[k] = (char) (chars[k] ^ (81 ^ mask[k % 7]));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += length;
      if (pos >= encoded.length()) break;
      length = encoded.charAt(pos++);
    }
    messages = decoded;
  }
}
