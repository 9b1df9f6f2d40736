package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.event.Request.RequestException;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class ChallengeRequestHandler extends AbstractModule {
  private static final String[] TEXTS = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };

  private static final String[] ERRORS = {
      xorDecode(toXorChars("")),
      TEXTS[0]
  };

  public ChallengeRequestHandler(String name) {
    super(name);
  }

  public void handleRequest(AbstractTripleEvent request) {
    Connection2 connection = request.getConnection();
    initAttribute(connection);
    if (request instanceof CredentialsRequest2) {
      handlePlainRequest((CredentialsRequest2) request);
    } else if (request instanceof CredentialsRequest3) {
      handleSecureRequest((CredentialsRequest3) request);
    } else {
      registerAll(connection, ERRORS, false);
    }

    request.setHandled();
  }

  private void handlePlainRequest(CredentialsRequest2 request) {
    Connection2 connection = request.getConnection();
    String hostId = request.getFirstText();
    String user = request.getUser();
    try {
      // a request carrying a password is rejected
      if (request.getPassword() != null) {
        dispatchAll(connection, hostId, ERRORS, TEXTS[3]);
        return;
      }
      AuthenticationRequest authRequest = new AuthenticationRequest(hostId, user, connection.getChannel().getRemoteAddress());
      authRequest = connection.post(authRequest);
      SessionAttributes.setAccount(authRequest.getAccount(), connection);
      SessionAttributes.setGroup(authRequest.getGroup(), connection);
      SessionAttributes.setProfile(authRequest.getProfile(), connection);
      replaceHandler(connection, hostId, request.getSecondText());
    } catch (Exception e) {
      dispatchAll(connection, hostId, ERRORS, e.getMessage());
    } finally {
      request.setHandled();
    }
  }

  private void handleSecureRequest(CredentialsRequest3 request) {
    Connection2 connection = request.getConnection();
    String hostId = request.getFirstText();
    String accountId = request.getSecondText();
    try {
      PublicKeyResponse response = new PublicKeyResponse(connection, request.getRealm(), request.getSecondBytes());
      PublicKey key = response.execute().getPublicKey();
      KeyAuthenticationRequest authResponse = connection.post(new KeyAuthenticationRequest(hostId, key));
      if (request.getThirdBytes() == null) {
        // no signature was sent
        finishSession(connection, request);
      } else {
        // verify the signature over the request data
        byte[] requestBytes = buildRequestBytes(connection, hostId, accountId, request.getFirstBytes(), request.getSecondBytes());
        new VerifyRequest(connection, requestBytes, request.getThirdBytes(), key).execute();
        SessionAttributes.setAccount(authResponse.getAccount(), connection);
        SessionAttributes.setGroup(authResponse.getGroup(), connection);
        SessionAttributes.setProfile(authResponse.getProfile(), connection);
        replaceHandler(connection, hostId, request.getSecondText());
      }
    } catch (RequestException e) {
      dispatchAll(connection, hostId, ERRORS, e.getMessage());
    } catch (Throwable t) {
      sendFailure(connection, 11, TEXTS[2]);
    } finally {
      request.setHandled();
    }
  }

  private byte[] buildRequestBytes(Connection2 connection, String hostId, String accountId, byte[] firstBytes, byte[] secondBytes)
      throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BytesIo.writeBytes(ConnectionAttributes.getMacKey(connection), out);
    UnsignedByte.writeByte(50, out);
    BytesIo.writeString(hostId, TEXTS[1], out);
    BytesIo.writeString(accountId, TEXTS[1], out);
    BytesIo.writeString(TEXTS[0], TEXTS[1], out);
    BooleanValue.writeFlag(true, out);
    BytesIo.writeBytes(firstBytes, out);
    BytesIo.writeBytes(secondBytes, out);
    return out.toByteArray();
  }

  private void finishSession(Connection2 connection, CredentialsRequest3 request) {
    PublicKeyAcceptance authResponse = new PublicKeyAcceptance(connection, request.getRealm(), request.getSecondBytes());
    authResponse.create().send();
  }

  private static char[] toXorChars(String in) {
    char[] out = in.toCharArray();
    if (out.length < 2) {
      out[0] ^= 0x52;
    }

    return out;
  }

  // XOR-decodes a string constant in place
  private static String xorDecode(final char[] in) {
    char[] out = in;
    for (int i = 0, len = in.length; i < len; ++i) {
      int p = 82;
      switch (i % 5) {
        case 0:
          p = 12;
          break;
        case 1:
          p = 69;
          break;
        case 2:
          p = 69;
          break;
        case 3:
          p = '\\';
          break;
      }
      out[i] = (char) (out[i] ^ p);
    }
    return new String(out).intern();
  }

}
