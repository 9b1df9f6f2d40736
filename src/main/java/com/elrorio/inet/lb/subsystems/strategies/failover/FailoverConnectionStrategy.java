package com.elrorio.inet.lb.subsystems.strategies.failover;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.ConnectionListener;
import com.elrorio.inet.loadbalancer.ConnectionFactory;
import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.lb.subsystems.strategies.ConnectionResultListener;
import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;

class FailoverConnectionStrategy implements
    ConnectionStrategy<SyncRawConnection> {

  private final ConnectionDescriptor primaryDescriptor;
  private final ConnectionDescriptor failoverDescriptor;

  private static final String[] textParts = {
      xorToString(toXoredChars("")),
      xorToString(toXoredChars(""))
  };

  FailoverConnectionStrategy(ConnectionDescriptor primaryDescriptor,
                             ConnectionDescriptor failoverDescriptor) {
    Assert.notNull(primaryDescriptor);
    this.primaryDescriptor = primaryDescriptor;
    Assert.notNull(failoverDescriptor);
    this.failoverDescriptor = failoverDescriptor;
  }

  public void connect(ConnectionFactory<SyncRawConnection> connectorFactory,
                      SyncRawConnection connection,
                      ConnectionListener<SyncRawConnection> connectionHandler) {
    try {
      AsyncConnector connector = connectorFactory.createAsyncConnector(primaryDescriptor);
      ConnectionResultListener connectorListener = new FailoverRetryStrategy(this,
          connection, connectionHandler, failoverDescriptor,
          connectorFactory);
      connector.start(connectorListener);
    } catch (Exception e) {
      connectionHandler.onConnectionFailed(this, connection, e);
    }
  }

  @Override
  public String toString() {
    int t = FailoverStrategyDescriptor.counter;
    int u = 1;
    String s = textParts[u--] + primaryDescriptor + textParts[u--]
        + failoverDescriptor + "";
    if (Message.enabled) {
      FailoverStrategyDescriptor.counter = ++t;
    }
    return s;
  }

  private static char[] toXoredChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) ((int) chars[0] ^ 105);
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    int a = 0;
    char[] chars2;
    int _a = (chars2 = chars).length;
    while (_a > a) {
      char b = chars2[a];
      int xor = 105;
      switch (a % 5) {
        case 0:
          xor = 52;
          break;
        case 1:
          xor = 41;
          break;
        case 2:
          xor = 20;
          break;
        case 3:
          xor = 12;
          break;
        case 4:
          xor = 105;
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
