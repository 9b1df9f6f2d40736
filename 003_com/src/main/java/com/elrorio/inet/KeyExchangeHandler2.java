package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class KeyExchangeHandler2
    extends AbstractModule {

  private static final String []defaultNames;

  public KeyExchangeHandler2(String name) {
    super(name);
  }

  public void handle(AbstractTripleEvent event) {
    Connection2 connection = event.getFirst();
    initAttribute(connection);
    if (event instanceof CredentialsRequest3) {
      process((CredentialsRequest3) event);
    } else {
      registerAll(connection, defaultNames, false);
    }
    event.setHandled();
  }

  private void process(CredentialsRequest3 event) {
    Connection2 connection = event.getFirst();
    final String user = event.getFirstText();
    final String password = event.getSecondText();
    try {

      PublicKey publicKey =
          new PublicKeyResponse(connection, event.getRealm(), event.getSecondBytes())
              .execute().getPublicKey();

      UserInfoRequest accessTokens = connection.post(new UserInfoRequest(user, publicKey));
      if (event.getThirdBytes() == null) {
        sendSession(connection, event);
      } else {
        byte[] apiKey = buildPacket(connection, user, password,
            event.getFirstBytes(), event.getSecondBytes());
        new VerifyRequest(connection, apiKey, event.getThirdBytes(), publicKey).execute();

        SessionAttributes.setAccount(accessTokens.getAccount(), connection);
        SessionAttributes.setGroup(accessTokens.getGroup(), connection);
        SessionAttributes.setProperties(accessTokens.getProperties(), connection);

        replaceHandler(connection, user, event.getSecondText());
      }

    } catch (Exception x) {
      dispatchAll(connection, user, defaultNames, x.getMessage());
    } catch (Throwable x) {
      invokeHandler(connection, 11, strings[2]);
    } finally {
      event.setHandled();
    }
  }

  private byte[] buildPacket(Connection2 conn,
      String user, String password,
      byte[] firstBytes, byte[] secondBytes)
      throws Exception {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    BytesIo.writeBytes(ConnectionAttributes.getMacKey(conn), stream);
    UnsignedByte.writeByte(50, stream);
    BytesIo.writeString(user, strings[1], stream);
    BytesIo.writeString(password, strings[1], stream);
    BytesIo.writeString(strings[0], strings[1], stream);
    BooleanValue.writeFlag(true, stream);
    BytesIo.writeBytes(firstBytes, stream);
    BytesIo.writeBytes(secondBytes, stream);
    return stream.toByteArray();
  }

  private void sendSession(Connection2 connection, CredentialsRequest3 event) {
    new SessionRequest(connection, event.getRealm(),
        event.getSecondBytes()).execute() .getResult();
  }
  private static final String []strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

  static {
    defaultNames = new String[]{strings[0]};
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 31));
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 42); break;
        case 1:  c = (char) (c ^ 59); break;
        case 2:  c = (char) (c ^ 111); break;
        case 3:  c = (char) (c ^ 58); break;
        default:  c = (char) (c ^ 31); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
