package com.elrorio.inet.ftp.handler;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TransferLimits;

/**
 * Accessors for attributes stored in the connection context.
 */
public class SessionAttributes {

  //~ Static ===========================================================================================================

  private static final String sessionKey = decodeString(toXorChars(""));
  private static final String restartOffsetKey;
  private static final String retryCountKey;
  private static final String attemptCountKey = decodeString(toXorChars(""));

  static {
    restartOffsetKey = decodeString(toXorChars(""));
    retryCountKey = decodeString(toXorChars(""));
  }

//~ Methods ==========================================================================================================

  public static TransferLimits getSession(ConnectionContext context) {
    return (TransferLimits)context.getAttribute(sessionKey);
  }

  public static void setSession(TransferLimits transferLimits, ConnectionContext context) {
    context.setAttribute(sessionKey, transferLimits);
  }

  public static long getRestartOffset(ConnectionContext context) {
    Long restartOffset = (Long)context.getAttribute(restartOffsetKey);
    return restartOffset != null ? restartOffset : 0L;
  }

  public static void setRestartOffset(Long offset, ConnectionContext context) {
    context.setAttribute(restartOffsetKey, offset);
  }

  public static int getRetryCount(ConnectionContext context) {
    Integer retryCount = (Integer) context.getAttribute(retryCountKey);
    return retryCount != null ? retryCount : 0;
  }

  public static void incrementRetryCount(ConnectionContext context) {
    context.setAttribute(retryCountKey, getRetryCount(context) + 1);
  }

  public static int getAttemptCount(ConnectionContext context) {
    Integer attemptCount = (Integer) context.getAttribute(attemptCountKey);
    return attemptCount != null ? attemptCount : 0;
  }

  public static void incrementAttemptCount(ConnectionContext context) {
    context.setAttribute(attemptCountKey, getAttemptCount(context) + 1);
  }

  private SessionAttributes() {
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 38);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    char[] result = chars;
    for (int i = 0, len = result.length; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 94;
          break;
        case 1:
          mask = 35;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 36;
          break;
        default:
          mask = 38;
          break;
      }
      result[i] = (char)(result[i] ^ mask);
    }
    return new String(result).intern();
  }
}
