package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.util.Checks;
import com.elrorio.util.net.connection.MessageConnection;

public abstract class AbstractSession implements Session, com.elrorio.inet.protocol.CredentialsMessageHandler {
	protected final MessageCodec.Factory codecFactory;
	protected String username;
	protected String password;
	private static String sharedSecret;
	private static final String[] STRINGS;


    public AbstractSession(MessageCodec.Factory codecFactory) {
        Checks.requireNonNull(codecFactory);
        this.codecFactory = codecFactory;
    }

    @Override
    public void visit(com.elrorio.inet.protocol.CredentialsMessage credentialsMessage, MessageConnection<Message> connection) {
		username = credentialsMessage.user;
		password = credentialsMessage.password;
	}

    public String getUsername() {
		return username;
	}

    public String getPassword() {
		return password;
	}

    @Override
    public String toString() {
		StringBuilder builder = new StringBuilder();
		return builder.append(STRINGS[1]).append(username).append('\'').append(STRINGS[0]).append(password).append('\'').append('}').toString();
	}

    protected void clearCredentials(MessageChannel channel) {
		username = null;
		password = null;
	}

    // Messages this session handles are dispatched to it; the first other message is returned.
    protected Message readMessage(MessageChannel channel) throws Exception {
		String sharedSecret = getSharedSecret();
        while (true) {
            Message message = channel.read();
            if (!accepts(message) && sharedSecret != null) {
                return message;
            }
            message.accept(this, channel);
        }
	}

    protected boolean accepts(Message message) {
		return message.getHandlerType().isAssignableFrom(getClass());
	}

    protected void verify(Message message) throws RequestRejectedException, UnexpectedMessageException {
        if ((message instanceof com.elrorio.inet.protocol.OkMessage)) {
            return;
        }
        if ((message instanceof com.elrorio.inet.protocol.PathListMessage)) {
            com.elrorio.inet.protocol.PathListMessage localPathListMessage = (com.elrorio.inet.protocol.PathListMessage)message;
            try {
                if (localPathListMessage.recursive) {
                    throw new RequestRejectedException();
                }
            } catch (RequestRejectedException e) {
                throw e;
            }
        }
        throw new UnexpectedMessageException();
	}

    public static void setSharedSecret(String value) {
		sharedSecret = value;
	}

    public static String getSharedSecret() {
		return sharedSecret;
	}

    // Decodes the class's string table.
    static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int partLength = 21;
		int index = -1;
		setSharedSecret("");
		while (true) {
			index++;
			char[] cs = encoded.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 80;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 40;
						break;
					case 3:
						mask = 24;
						break;
					case 4:
						mask = 65;
						break;
					case 5:
						mask = 73;
						break;
					default:
						mask = 25;
						break;
				}
				cs[position] = (char) (cs[position] ^ (11 ^ mask));
				position++;
			} while (position < cs.length);
			decoded[count++] = new String(cs).intern();
			if ((index += partLength) < encodedLength) {
				partLength = encoded.charAt(index);
				continue;
			}
			break;
		}
        STRINGS = decoded;
    }
}
