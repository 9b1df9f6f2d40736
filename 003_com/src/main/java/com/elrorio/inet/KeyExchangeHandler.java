package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.event.Request;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class KeyExchangeHandler extends AbstractModule {

	private static final String pendingUserAttr = decryptString(toXorChars(""));
	private static final String pendingKeyAttr = decryptString(toXorChars(""));
  private static final String[] strings = new String[]{
          decryptString(toXorChars("")),
          decryptString(toXorChars("")),
          decryptString(toXorChars("")),
          decryptString(toXorChars(""))};
	private static final String[] DEFAULT_HANDLERS = new String[]{decryptString(toXorChars("")), strings[3]};

	public KeyExchangeHandler(String name) {
		super(name);
	}

	public void dispatch(AbstractTripleEvent event) {
		final Connection2 connection = event.getConnection();
		initAttribute(connection);
		if (event instanceof CredentialsRequest2) {
			handleLoginStep((CredentialsRequest2)event);
		} else if (event instanceof CredentialsRequest3) {
			handleKeyStep((CredentialsRequest3)event);
		} else {
			registerAll(connection, DEFAULT_HANDLERS, false);
		}
		event.setHandled();
	}

	// Both steps must succeed for the same user; whichever succeeds first is remembered until the other one completes.
	private void handleLoginStep(CredentialsRequest2 request) {
		Connection2 connection = request.getConnection();
		connection.removeAttribute(pendingUserAttr);

		String addr = request.getFirstText();
		String user = request.getUser();
		try {
			if (request.getPassword() != null) {
				dispatchAll(connection, addr, DEFAULT_HANDLERS, strings[0]);
				return;
			}
      AuthenticationRequest r = connection.post(
              new AuthenticationRequest(addr, user, connection.getTransport().getRemoteAddress()));
      if (!addr.equals(connection.getAttribute(pendingKeyAttr))) {
				connection.setAttribute(pendingUserAttr, addr);
				registerAll(connection, DEFAULT_HANDLERS, true);
			} else {
				connection.removeAttribute(pendingKeyAttr);
        SessionAttributes.setAccount(r.getAccount(), connection);
        SessionAttributes.setGroup(r.getGroup(), connection);
        SessionAttributes.setProfile(r.getProfile(), connection);
				replaceHandler(connection, addr, request.getSecondText());
			}
		} catch (Exception battle) {
			dispatchAll(connection, addr, DEFAULT_HANDLERS, battle.getMessage());
		} finally {
			request.setHandled();
		}
	}

	private void handleKeyStep(CredentialsRequest3 request) {
		Connection2 connection = request.getConnection();
		connection.removeAttribute(pendingKeyAttr);

		String addr = request.getFirstText();
		String ename = request.getSecondText();
		try {
			PublicKeyResponse response = new PublicKeyResponse(connection, request.getRealm(), request.getSecondBytes());
			PublicKey serverKey = response.decode().getPublicKey();
			KeyAuthenticationRequest blobEvent = connection.post(new KeyAuthenticationRequest(addr, serverKey));
			if (request.getThirdBytes() == null) {
        finishSession(connection, request);
			} else {
				byte[] xbuffer = buildKeyPacket(connection, addr, ename, request.getFirstBytes(), request.getSecondBytes());
				new VerifyRequest(connection, xbuffer, request.getThirdBytes(), serverKey).verify();
				if (!addr.equals(connection.getAttribute(pendingUserAttr))) {
					connection.setAttribute(pendingKeyAttr, addr);
					registerAll(connection, DEFAULT_HANDLERS, true);
				} else {
					connection.removeAttribute(pendingUserAttr);
          SessionAttributes.setAccount(blobEvent.getAccount(), connection);
          SessionAttributes.setGroup(blobEvent.getGroup(), connection);
          SessionAttributes.setProfile(blobEvent.getProfile(), connection);
					replaceHandler(connection, addr, request.getSecondText());
				}
			}
		} catch (Request.RequestException battle) {
			dispatchAll(connection, addr, DEFAULT_HANDLERS, battle.getMessage());
		} catch (Throwable throwable) {
			disconnect(connection, 11, strings[1]);
		} finally {
			request.setHandled();
		}
	}

	// Builds the data whose signature is checked, starting with the message type 50.
	private byte[] buildKeyPacket(Connection2 connection, String addr, String ename, byte[] ebuffer, byte[] sbuffer) throws Exception {
		ByteArrayOutputStream outbuf = new ByteArrayOutputStream();
		BytesIo.writeBytes(ConnectionAttributes.getMacKey(connection), outbuf);
		UnsignedByte.writeByte(50, outbuf);
		BytesIo.writeString(addr, strings[2], outbuf);
		BytesIo.writeString(ename, strings[2], outbuf);
		BytesIo.writeString(strings[3], strings[2], outbuf);
		BooleanValue.writeFlag(true, outbuf);
		BytesIo.writeBytes(ebuffer, outbuf);
		BytesIo.writeBytes(sbuffer, outbuf);
		return outbuf.toByteArray();
	}

	private void finishSession(Connection2 connection, CredentialsRequest3 request) {
		PublicKeyQuery rekeyEvent = new PublicKeyQuery(connection, request.getRealm(), request.getSecondBytes());
		rekeyEvent.send().check();
	}

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 56;
    return chars;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decryptString(char[] chars) {
    char[] encryptedChars = chars;
    for (int index = 0, len = encryptedChars.length; index < len; index++)
      encryptedChars[index] = (char) (encryptedChars[index] ^
              ((char) ((int[]) new int[]{63, 69, 12, 110, 56})[(char) (index % 5)]));
    return new String(encryptedChars).intern();
  }
}
