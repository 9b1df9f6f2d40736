package com.elrorio.inet.lb.subsystems.strategies.failover;

import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ConnectionStrategyInstanceRequest;
import com.elrorio.inet.lb.subsystems.strategies.StrategyService;

import java.util.logging.Level;

public class FailoverSubsystem extends StrategyService {

  private static final String[] textParts = {
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars(""))
  };

  public FailoverSubsystem() {
    logger.log(Level.INFO, textParts[1]);
  }

  @Override
  protected void actualStart() throws Exception {
    logger.log(Level.INFO, textParts[2]);
    register();
  }

  @Override
  protected void actualStop() {
    unregister();
    logger.log(Level.INFO, textParts[0]);
  }

  @Override
  protected boolean accepts(ConnectionStrategyDescriptor descriptor) {
    return descriptor.getClass() == FailoverStrategyDescriptor.class;
  }

  @Override
  protected ConnectionStrategy createStrategy(ConnectionStrategyInstanceRequest request)
      throws Exception {
    FailoverStrategyDescriptor descriptor = (FailoverStrategyDescriptor) request.getDescriptor();
    return new FailoverConnectionStrategy(descriptor.getPrimaryDescriptor(),
        descriptor.getFailoverDescriptor());
  }

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) ((int) chars[0] ^ 85);
    }
    return chars;
  }

  private static String decodeXor(char[] chars) {
    int a = 0;
    char[] chars2;
    int _a = (chars2 = chars).length;
    while (_a > a) {
      char b = chars2[a];
      int xor = 85;
      switch (a % 5) {
        case 0:
          xor = 106;
          break;
        case 1:
          xor = 58;
          break;
        case 2:
          xor = 99;
          break;
        case 3:
          xor = 76;
          break;
        case 4:
          xor = 85;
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
