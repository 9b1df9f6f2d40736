package com.elrorio;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class ReflectiveInvoker<T> extends LoopFlags<Object, T> {
  @SuppressWarnings("unchecked")
  public static <T> T invokeMethod(Object obj, Predicate<? super Method> filter, Object... args) throws ControlFlags {
    try {
      Class<?> cls = obj instanceof Class ? (Class<?>)obj : obj.getClass();
      Method method = MethodFinder.find(cls, filter);
      method.setAccessible(true);
      return (T)method.invoke(obj, args);
    } catch (Exception ex) {
      throw new ControlFlags(ex);
    }
  }

  public static <T> T invokeTyped(Object obj, final String name, Class<?>[] paramTypes, Object... args) throws ControlFlags {
    Predicate<Method> filter = new MethodNameFilter(name).and(new ParameterTypesFilter(true, paramTypes));
    return invokeMethod(obj, filter, args);
  }

  public static <T> T invokeByArgs(Object obj, String name, Object... args) throws ControlFlags {
    List<Class<?>> paramTypes = CollectionSearch.toList(ArrayMapper.map(args, new ObjectClassFunction()));
    Predicate<Method> filter = new MethodNameFilter(name).and(new ParameterTypesFilter(false, paramTypes));
    return invokeMethod(obj, filter, args);
  }

  public static void setProperty(Object obj, String prop, Object value) throws ControlFlags {
    invokeByArgs(obj, strings[4] + prop, value);
  }

  @SuppressWarnings("unchecked")
  public static <T> T invokeProperty(Object obj, String name, Object value) throws ControlFlags {
    Predicate<Method> filter = new MethodNameFilter(strings[1] + name).or(new MethodNameFilter(strings[0] + name));
    return (T)invokeMethod(obj, filter, value);
  }

  @SuppressWarnings("unchecked")
  public static <T> T getProperty(Object obj, String name) throws ControlFlags {
    Predicate<Method> filter = new MethodNameFilter(strings[1] + name).or(new MethodNameFilter(strings[0] + name));
    return (T)invokeMethod(obj, filter);
  }
  
  private final Predicate<? super Method> methodFilter;
  private final Object[] args;

  public ReflectiveInvoker(Predicate<? super Method> methodFilter, Object... args) {
    ArgumentChecks.requireNonNull(methodFilter);
    this.methodFilter = methodFilter;
    this.args = args;
  }

  @Override
  public T apply(Object t) {
    try {
      return invokeMethod(t, methodFilter, args);
    } catch (Exception ex) {
      throw new IllegalArgumentException(ex);
    }
  }

  private static final String[] strings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
  };

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(strings[2]).append(methodFilter);
    sb.append(strings[3]).append(Arrays.asList(args));
    if (true) {
      sb.append('}');
    }
    return sb.toString();
  }

  // Obfuscated string decoder
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 064;
    }
    return chars;
  }
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 030;
          break;

        case 1:
          key = 075;
          break;

        case 2:
          key = 044;
          break;

        case 3:
          key = 'N';
          break;

        default:
          key = 064;
      }
      chars[i] = (char)(c ^ key);
    }
    return new String(chars).intern();
  }
}
