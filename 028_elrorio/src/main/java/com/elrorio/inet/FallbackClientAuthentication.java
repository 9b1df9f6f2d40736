package com.elrorio.inet;

import com.elrorio.util.Checks;

import java.util.Arrays;
import java.util.List;

/**
 * A fallback client authentication method that contains list of supplied authentication methods and uses them one by one
 * during authentication, until one of methods is successfully passed.
 * For authentication to be treated as successful any of nested methods should be treated as successful.
 *
 */
public class FallbackClientAuthentication implements ClientAuthentication {

  private final List<ClientAuthentication> authentications;
  private static final String toStringPrefix;

  static {
    toStringPrefix = decode("", 110);
  }

  /**
   * Constructs an instance of fallback authentication method with supplied list of {@link ClientAuthentication} methods
   *
   * @param authentications
   * list of {@link ClientAuthentication} methods
   */
  public FallbackClientAuthentication(List<ClientAuthentication> authentications) {
    Checks.notNull(authentications);
    this.authentications = authentications;
  }

  /**
   * Constructs an instance of fallback authentication method with supplied array of {@link ClientAuthentication} methods
   *
   * @param clientAuthentications
   * array of {@link ClientAuthentication} methods
   */
  public FallbackClientAuthentication(ClientAuthentication... clientAuthentications) {
    this(Arrays.asList(clientAuthentications));
  }

  /**
   * Authenticates user with fallback authentication behaviour. Tries to authenticate user with the first client
   * authentication method, than with the second and so on, until end of the list of nested methods. Finishes when the
   * first nested method is passed
   *
   * @param connection
   * {@link TransportConnection} object
   * @param userName
   * Valid username on the remote side
   *
   * @throws Exception
   * in cases of each nested authentication method fail, last authentication exception is re-thrown
   */
  @Override
  public void authenticate(TransportConnection connection, String userName) throws Exception {
    Exception exn = null;
    boolean stopAfterAttempt = FlowFlags.isEnabled();
    for (ClientAuthentication clientAuthentication : authentications) {
      try {
        clientAuthentication.authenticate(connection, userName);
        return;
      } catch (ClientAuthentication.PartialSuccessException success) {} catch (Exception e) {
       exn = e;
      }
      if (stopAfterAttempt) {
        break;
      }
    }
    throw exn;
  }

  public List<ClientAuthentication> getAuthentications() {
    return authentications;
  }

	/**
	 * Returns string representation of this class instance.
	 *
	 * @return string representation of this class instance.
	 */
  @Override
  public String toString() {
    return toStringPrefix + authentications + '}';
  }

  // each char is XORed with the seed and a key that repeats every seven positions
  private static String decode(String text, int seed) {
    char[] chars = text.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 69;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 62;
          break;
        case 4:
          key = 13;
          break;
        case 5:
          key = 13;
          break;
        default:
          key = 114;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
