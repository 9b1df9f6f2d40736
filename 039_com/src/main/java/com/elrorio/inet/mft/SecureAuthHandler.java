package com.elrorio.inet.mft;

import com.elrorio.inet.BytesNotice;
import com.elrorio.inet.BytesRequest;
import com.elrorio.inet.CommandHandler;
import com.elrorio.inet.CommandMessage;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.Message2;
import com.elrorio.inet.MessageEHandler;
import com.elrorio.inet.MessageFHandler;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

class SecureAuthHandler extends SessionListener implements CommandHandler, MessageFHandler, MessageEHandler {

	private final FileTransferSession session;

	private SecureAuthHandler(FileTransferSession session) {
		super(session);
		this.session = session;
	}

	@Override
	public void handle(CommandMessage message, MessageConnection<Message2> connection) {
		try {
			ClientSession2 clientState = session.currentSession(connection);
			byte[] challenge = session.challengeCipher.newChallenge();
			ConnectionAttribute.SECURE_AUTHENTICATION_CHALLENGE.set(connection, challenge);
			byte[] response = session.challengeCipher.apply(challenge, clientState.encryptionKey);
			session.sendMessage(new BytesRequest(response), connection);
		} catch (Exception e) {
			session.logError(e);
			session.sendError(ErrorCode.UNSPECIFIED, messages[0], connection);
		}
	}

	@Override
	public void handle(BytesNotice message, MessageConnection<Message2> connection) {
		String marker = Flags.current();
		try {
			byte[] challenge = (byte[]) ConnectionAttribute.SECURE_AUTHENTICATION_CHALLENGE.of(connection);
			if (Arrays.equals(challenge, message.data)) {
				session.sendMessage(new CommandMessage(), connection);
				session.onAuthenticated(connection);
				if (marker != null) {
					return;
				}
			}
			session.sendError(ErrorCode.INVALID_CHALLENGE_RESPONSE, "", connection);
		} catch (Exception e) {
			session.sendError(ErrorCode.PROTOCOL_VIOLATION, "", connection);
		}
	}

	@Override
	public void handle(BytesRequest message, MessageConnection<Message2> connection) {
		try {
			ClientSession2 clientState = session.currentSession(connection);
			byte[] response = session.challengeCipher.apply(message.data, clientState.decryptionKey);
			session.sendMessage(new BytesNotice(response), connection);
			session.onAuthenticated(connection);
		} catch (Exception e) {
			session.logError(e);
			session.sendError(ErrorCode.UNSPECIFIED, messages[1], connection);
		}
	}

    private static final String messages[];

    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            // the next chunk length is stored in front of the chunk
            chunkLength = packed.charAt(offset);
        }
        messages = strings;
    }
}
