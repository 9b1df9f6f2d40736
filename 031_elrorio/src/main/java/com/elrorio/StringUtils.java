package com.elrorio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

  private static final String splitMessage = decode(decodeChars(""));

  public static String[] split(final String source, String delim, boolean includeEmptyTokens) {
    Preconditions.checkNotNull(source);
    List<String> tokens = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0, n = source.length(); i < n; i++) {
      while (i < n && delim.indexOf(source.charAt(i)) < 0) {
        buffer.append(source.charAt(i++));
      }
      String token = buffer.toString();
      buffer.setLength(0);
      if (token.length() > 0 || includeEmptyTokens) {
        tokens.add(token);
      }
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  public static String[] splitQuoted(String source, String delim, char openQuote, char closeQuote, boolean includeEmptyTokens) {
    Preconditions.checkArgument(delim.indexOf(openQuote) < 0 && delim.indexOf(closeQuote) < 0, splitMessage);
    List<String> tokens = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    boolean insideQuote = false;
    for (int i = 0, n = source.length(); i < n; i++) {
      if (delim.indexOf(source.charAt(i)) >= 0 && !insideQuote) {
        if (buffer.length() > 0 || includeEmptyTokens) {
          tokens.add(buffer.toString());
        }
        buffer.setLength(0);
        continue;
      }
      if (source.charAt(i) == openQuote && !insideQuote) {
        insideQuote = true;
        continue;
      }
      if (source.charAt(i) == closeQuote && insideQuote) {
        insideQuote = false;
        continue;
      }
      buffer.append(source.charAt(i));
    }
    if (buffer.length() > 0 || includeEmptyTokens) {
      tokens.add(buffer.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }


  public static String[] splitEscaped(String source, String delim, String quote,
                                      String escape) {
    List<String> tokens = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0, n = source.length(); i < n; i++) {
      while (i < n && delim.indexOf(source.charAt(i)) >= 0) {
        i++;
      }
      if (i >= n) {
        break;
      }
      if (quote.indexOf(source.charAt(i)) != -1) {
        i = parse(source, i + 1, buffer, n, escape);
      } else {
        while (i < n && delim.indexOf(source.charAt(i)) < 0) {
          buffer.append(source.charAt(i++));
        }
      }
      tokens.add(buffer.toString());
      buffer.setLength(0);
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  // Reads a quoted token into the buffer: a doubled escape character stands for itself,
  // a single one ends the token. Returns the index at which reading stopped.
  private static int parse(String source, int i, StringBuilder buffer, int n, String escape) {
    while (true) {
      if (i >= n) {
        return i;
      }
      if (escape.indexOf(source.charAt(i)) != -1) {
        if (i < n - 1 && escape.indexOf(source.charAt(i + 1)) != -1) {
          i++;
        } else {
          return i;
        }
      }
      buffer.append(source.charAt(i++));
    }
  }

  public static String join(String delimiter, String... parts) {
    if (parts == null) {
      return "";
    }
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < parts.length; ++i) {
      if (i > 0) {
        buffer.append(delimiter);
      }
      buffer.append(parts[i]);
    }
    return buffer.toString();
  }

  public static String join(String delimiter, Iterable<?> parts) {
    if (parts == null) {
      return "";
    }
    StringBuilder buffer = new StringBuilder();
    int i = 0;
    for (Object part : parts) {
      if (i++ > 0) {
        buffer.append(delimiter);
      }
      buffer.append(part);
    }
    return buffer.toString();
  }

  public static String[] trimAll(String... items) {
    String[] trimmed = new String[items.length];
    for (int i = 0; i < items.length; ++i) {
      trimmed[i] = items[i].trim();
    }
    return trimmed;
  }

  public static String prefixUntil(String value, String stopAt) {
    StringBuilder buffer = new StringBuilder();
    for (int i = 0, n = value.length(); i < n && stopAt.indexOf(value.charAt(i)) < 0; i++) {
      buffer.append(value.charAt(i));
    }
    return buffer.toString();
  }

  public static String substringBefore(String value, char c) {
    int pos = value.indexOf(c);
    if (pos < 0) {
      return value;
    }
    return value.substring(0, pos);
  }

  public static String removeAffixes(String value, String prefix, String suffix) {
    Preconditions.checkNotNull(value);
    if (value.startsWith(prefix)) {
      value = value.substring(prefix.length());
    }
    if (value.endsWith(suffix)) {
      value = value.substring(0, value.length() - suffix.length());
    }
    return value;
  }

  public static String replaceAll(String s, String erasable, String replacement) {
    StringBuilder buffer = new StringBuilder();
    int pos;
    while ((pos = s.indexOf(erasable)) >= 0) {
      buffer.append(s.substring(0, pos)).append(replacement);
      int newEnd = pos + erasable.length();
      if (newEnd < s.length()) {
        s = s.substring(newEnd);
      } else {
        s = "";
      }
    }
    buffer.append(s);
    return buffer.toString();
  }

  public static String replaceLast(String source, String regex, String replacement) {
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(source);
    if (!matcher.find()) {
      return source;
    }
    int lastMatchStart;
    do {
      lastMatchStart = matcher.start();
    } while (matcher.find());
    matcher.find(lastMatchStart);
    StringBuffer sb = new StringBuffer(source.length());
    matcher.appendReplacement(sb, replacement);
    matcher.appendTail(sb);
    return sb.toString();
  }

  public static boolean hasText(String value) {
    return value != null && !value.trim().isEmpty();
  }

  public static byte[] joinToBytes(String[] parts, String separator, Charset encoding) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      if (i > 0) {
        sb.append(separator);
      }
      sb.append(parts[i]);
    }
    return sb.toString().getBytes(encoding);
  }

  public static String insertEvery(String source, String fragment, int step) {
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < source.length(); i++) {
      buffer.append(source.charAt(i));
      if (i > 0 && i % step == 0) {
        buffer.append(fragment);
      }
    }
    buffer.append(fragment);
    return buffer.toString();
  }

  public static Integer parseIntOrDefault(String value, Integer defaultValue) {
    try {
      return Integer.valueOf(value);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static Long parseLongOrDefault(String value, Long defaultValue) {
    try {
      return Long.valueOf(value);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static Boolean parseBooleanOrDefault(String value, Boolean defaultValue) {
    try {
      return Boolean.valueOf(value);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  private StringUtils() { }

  
  private static char[] decodeChars(String input) {
    char[] cs = input.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char) (cs[0] ^ 8);
    }
    return cs;
  }

  private static String decode(char[] cs) {
    for (int i = 0, n = cs.length; i < n; i++) {
      char d;
      switch (i % 5) {
        case 0:
          d = 61;
          break;
        case 1:
          d = 38;
          break;
        case 2:
          d = 76;
          break;
        case 3:
          d = 105;
          break;
        default:
          d = 8;
          break;
      }
      cs[i] = (char) (cs[i] ^ d);
    }
    return new String(cs).intern();
  }
  
}
