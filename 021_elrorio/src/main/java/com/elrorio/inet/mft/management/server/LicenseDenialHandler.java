/*
 * Checks a license against a remote service when a TypeCheckEvent is dispatched. The constructor
 * binds the handler for TypeCheckEvent under either the given source key or a default one.
 * checkLicense builds the request from the source key and the license's owner, host and type,
 * joined by fixed separators. It sends a GET over an SslProxyConnection with a 10-second timeout,
 * and it denies the license only when the trimmed reply body equals the expected response,
 * ignoring case. When the request fails, the event is left as it was.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.header.Flags;
import com.elrorio.inet.header.HttpClient;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.inet.ssl.SslProxyConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class LicenseDenialHandler implements TypeRegistry {

  private static final String expectedResponse = decode(toChars(""));
  private static final String defaultContext = decode(toChars(""));
  /**
   * Leading part of every request built in checkLicense; it must be a valid string, as the
   * constructor checks.
   */
  private final String sourceKey;
  private static final String[] messages;

  static {
    messages = new String[7];
    messages[0] = decode(toChars(""));
    messages[1] = decode(toChars(""));
    messages[2] = decode(toChars(""));
    messages[3] = decode(toChars(""));
    messages[4] = decode(toChars(""));
    messages[5] = decode(toChars(""));
    messages[6] = decode(toChars(""));

  }

  public LicenseDenialHandler(EventContext context, String name) {
    Assert.isValidString(name);
    sourceKey = name;
    context.bind(TypeCheckEvent.class, this);
  }

  public LicenseDenialHandler(EventContext context) {
    this(context, defaultContext);
  }

  // Sends the license details to the configured address and denies the license
  // when the reply matches the expected response; failures are ignored.
  public void checkLicense(TypeCheckEvent typeCheckEvent) {
    License license = typeCheckEvent.getLicense();
    try {
      // A null host is replaced by messages[2]; the owner and the type go through sanitizeField,
      // so a null in either throws a NullPointerException, which ends in the ignored
      // RuntimeException branch.
      String payload = sourceKey + messages[6] + sanitizeField(license.getOwner()) + messages[4] +
          (license.getHost() != null ? license.getHost() : messages[2]) +
          messages[5] + sanitizeField(license.getType());
      SslProxyConnection connection = new SslProxyConnection();
      // 10000 ms, so a slow endpoint blocks the dispatching thread for at most about ten seconds
      // before the failure is swallowed.
      connection.setTimeout(10000);
      HttpClient client = new HttpClient(connection);
      String response = client.get(payload).getBody().trim();
      // Any reply other than the expected one, including an empty body, leaves the event undenied.
      if (expectedResponse.equalsIgnoreCase(response)) {
        typeCheckEvent.setDenied(new PermissionException(messages[3]));
      }
    } catch (MimeException ignore) {
    } catch (Flags ignore) {
    } catch (RuntimeException ignore) {
    }
  }

  private String sanitizeField(String field) {
    // replaceAll treats messages[1] as a regular expression and messages[0] as its replacement.
    return field.replaceAll(messages[1], messages[0]);
  }

  /**
   * Turns the literal into a char array for decode; a literal shorter than two chars also has its
   * first char XORed with 0x5d.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5d;
    }
    return chars;
  }

  // Reverses the XOR masking of an encoded string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters; for example, index 9 gives 9 % 5 = 4, which selects
      // key 93.
      switch (i % 5) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 101;
          break;
        default:
          key = 93;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
