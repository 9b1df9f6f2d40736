package com.elrorio.inet.mft.subsystems.web.ui.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Priority;
import javax.inject.Singleton;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;
import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

import org.glassfish.hk2.utilities.binding.AbstractBinder;

@Priority(4000)
@Provider
public class VersionCodecInterceptor implements ReaderInterceptor, WriterInterceptor {

  private static final String[] stringTable;

  private final static Pattern ETAG_PATTERN;

  private final static String ETAG_FORMAT;

  static {
    String[] tmpStringTable = new String[5];
    int tmpStringIndex = 0;
    // Two encoded blocks of length-prefixed segments; each block is xor-decoded with its own seed.
    String encoded = "";
    int length = encoded.length();
    char key = '\u0006';
    int i = -1;
    int seed = 3;
    boolean secondBlock = false;
    while (true) {
      i = i + 1;
      String substring = encoded.substring(i, i + key);
      char[] chars = substring.toCharArray();
      int c = 0;
      do {
        int mask;
        switch (c % 7) {
          case 0:
            mask = 5;
            break;
          case 1:
            mask = 70;
            break;
          case 2:
            mask = 89;
            break;
          case 3:
            mask = 12;
            break;
          case 4:
            mask = 121;
            break;
          case 5:
            mask = 14;
            break;
          default:
            mask = 94;
            break;
        }
        chars[c] = (char) (chars[c] ^ (seed ^ mask));
        c++;
      } while (c < chars.length);
      tmpStringTable[tmpStringIndex++] = new String(chars).intern();
      i += key;
      if (i < length) {
        key = encoded.charAt(i);
        continue;
      }
      if (secondBlock) {
        break;
      }
      encoded = "";
      length = encoded.length();
      key = '\t';
      i = -1;
      seed = 26;
      secondBlock = true;
    }
    stringTable = tmpStringTable;
    ETAG_FORMAT = stringTable[4];
    ETAG_PATTERN = Pattern.compile(stringTable[3]);
  }

  public static class Binder extends AbstractBinder {

    @Override
    protected void configure() {
      bind(VersionCodecInterceptor.class).to(ReaderInterceptor.class).to(WriterInterceptor.class).in(Singleton.class);
    }
  }

  @Override
  public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {
    Object result = context.proceed();
    String etag = (String) context.getHeaders().getFirst(stringTable[1]);
    if (etag == null || result == null || !support(context.getType(), context.getAnnotations())) {
      return result;
    }
    Matcher matcher = ETAG_PATTERN.matcher(etag);
    if (matcher.matches()) {
      setVersion(result, Integer.parseInt(matcher.group(1)));
    }
    return result;
  }

  @Override
  public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException {
    if (support(context.getType(), context.getAnnotations())) {
      Object result = context.getEntity();
      Integer version = versionOf(result);
      if (version != null) {
        context.getHeaders().add(stringTable[2], String.format(stringTable[0], version));
      }
    }
    context.proceed();
  }

  private boolean support(Class<?> type, Annotation[] annotations) {
    int count = annotations.length;
    for (int index = 0; index < count; index++) {
      Annotation each = annotations[index];
      if (VersionParam.class.equals(each.annotationType())) {
        return true;
      }
    }
    Field[] fields = type.getFields();
    int fieldCount = fields.length;
    for (int index = 0; index < fieldCount; index++) {
      Field eachField = fields[index];
      if (eachField.isAnnotationPresent(VersionParam.class)) {
        return true;
      }
    }
    return false;
  }

  private void setVersion(Object result, int version) throws IOException {
    try {
      Field[] fields = result.getClass().getDeclaredFields();
      int fieldCount = fields.length;
      for (int index = 0; index < fieldCount; index++) {
        Field eachField = fields[index];
        if (eachField.isAnnotationPresent(VersionParam.class)) {
          eachField.setInt(result, version);
        }
      }
    }
    catch (IllegalAccessException e) {
      throw new IOException(e);
    }
  }

  private Integer versionOf(Object result) throws IOException {
    try {
      Field[] fields = result.getClass().getDeclaredFields();
      int fieldCount = fields.length;
      for (int index = 0; index < fieldCount; index++) {
        Field eachField = fields[index];
        if (eachField.isAnnotationPresent(VersionParam.class)) {
          return eachField.getInt(result);
        }
      }
    }
    catch (IllegalAccessException e) {
      throw new IOException(e);
    }
    return null;
  }
}
