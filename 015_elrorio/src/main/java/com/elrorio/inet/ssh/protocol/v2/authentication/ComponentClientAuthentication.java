package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.List;

public class ComponentClientAuthentication
        implements ClientAuthentication {

  private static final String PREFIX = decode("");

  private final List<ClientAuthentication> delegates;

  public ComponentClientAuthentication(List<ClientAuthentication> delegates) {
    Preconditions.checkNotNull(delegates);
    this.delegates = delegates;
  }

  public ComponentClientAuthentication(ClientAuthentication... authentications) {
    this(Arrays.asList(authentications));
  }

  @Override
  public void applyTo(TransportConnection connection, String serviceName)
          throws Exception {
    Exception exception = null;
    for (ClientAuthentication delegate : delegates) {
      try {
        delegate.applyTo(connection, serviceName);
        return;
      } catch (ClientAuthentication$PartialSuccessException e) {
        // ignored
      } catch (Exception e) {
        exception = e;
      }
    }
    throw exception;
  }

  public List<ClientAuthentication> authentications() {
    return delegates;
  }

  @Override
  public String toString() {
    return PREFIX + delegates + '}';
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 88;
          break;
        case 1:
          key = 66;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 34;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
