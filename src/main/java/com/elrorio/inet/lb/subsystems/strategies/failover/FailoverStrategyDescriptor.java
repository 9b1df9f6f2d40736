package com.elrorio.inet.lb.subsystems.strategies.failover;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionDescriptor;

public class FailoverStrategyDescriptor
    implements ConnectionStrategyDescriptor {

  private ConnectionDescriptor primaryDescriptor;
  private ConnectionDescriptor failoverDescriptor;

  public static int counter = 0;

  private static final String[] textParts = {
      xorToString(toXoredChars("")),
      xorToString(toXoredChars(""))
  };

  public FailoverStrategyDescriptor(ConnectionDescriptor primaryDescriptor,
                                    ConnectionDescriptor failoverDescriptor) {
    setPrimaryDescriptor(primaryDescriptor);
    setFailoverDescriptor(failoverDescriptor);
  }

  public FailoverStrategyDescriptor() {
  }

  public ConnectionDescriptor getPrimaryDescriptor() {
    return primaryDescriptor;
  }

  public void setPrimaryDescriptor(ConnectionDescriptor primaryDescriptor) {
    Assert.notNull(primaryDescriptor);
    this.primaryDescriptor = primaryDescriptor;
  }

  public ConnectionDescriptor getFailoverDescriptor() {
    return failoverDescriptor;
  }

  public void setFailoverDescriptor(ConnectionDescriptor failoverDescriptor) {
    Assert.notNull(failoverDescriptor);
    this.failoverDescriptor = failoverDescriptor;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    FailoverStrategyDescriptor that = (FailoverStrategyDescriptor) obj;
    if (!failoverDescriptor.equals(that.failoverDescriptor)) return false;
    return primaryDescriptor.equals(that.primaryDescriptor);
  }

  @Override
  public int hashCode() {
    int result = primaryDescriptor.hashCode();
    result = 31 * result + failoverDescriptor.hashCode();
    return result;
  }

  @Override
  public String toString() {
    int t = counter;
    int u = 0;
    String s = textParts[u++] + primaryDescriptor + textParts[u++]
        + failoverDescriptor + "";
    if (t != 0) {
      Message.enabled = !Message.enabled;
    }
    return s;
  }

  private static char[] toXoredChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) ((int) chars[0] ^ 99);
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    int a = 0;
    char[] chars2;
    int _a = (chars2 = chars).length;
    while (_a > a) {
      char b = chars2[a];
      int xor = 99;
      switch (a % 5) {
        case 0:
          xor = 72;
          break;
        case 1:
          xor = 93;
          break;
        case 2:
          xor = 107;
          break;
        case 3:
          xor = 36;
          break;
        case 4:
          xor = 99;
          break;
      }
      chars2[a] = (char) (b ^ xor);
      a++;
      _a = (chars2 = chars2).length;
    }
    String string = new String(chars2);
    return string.intern();
  }
}
