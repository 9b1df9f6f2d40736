package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.AuthSuccess;
import com.elrorio.inet.messages.ListMessage;
import com.elrorio.inet.messages.PairMessage;
import com.elrorio.inet.messages.PairMessageVisitor;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * Abstract implementation of client authentication.
 */
public abstract class AbstractAuthentication implements ClientAuthentication, PairMessageVisitor {

    protected final MessageCodec.Factory codecFactory;

    protected String username;
    protected String password;
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 38;
        int key = 77;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 25;
                        break;
                    case 1:
                        salt = 40;
                        break;
                    case 2:
                        salt = 119;
                        break;
                    case 3:
                        salt = 100;
                        break;
                    case 4:
                        salt = 126;
                        break;
                    case 5:
                        salt = 7;
                        break;
                    default:
                        salt = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public AbstractAuthentication(MessageCodec.Factory codecFactory) {
        Preconditions.requireNonNull(codecFactory);
        this.codecFactory = codecFactory;
    }

    @Override
    public void visit(PairMessage message, MessageConnection<Message4> connection) {
        username = message.first;
        password = message.second;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return STRINGS[0] + username + '\'' +
            STRINGS[1] + password + '\'' +
            '}';
    }

    protected void reset(TransportConnection connection) {
        username = null;
        password = null;
    }

    /**
     * Reads messages, dispatching those handled by this authentication to it, until another message arrives.
     * @return First read message not handled by this authentication.
     * @throws Exception If reading or handling a message failed.
     */
    protected Message4 awaitResult(TransportConnection connection) throws Exception {
        for (;;) {
            Message4 message = connection.read();
            if (isResponseFor(message)) {
                message.dispatch(this, connection);
            } else if (message != null) {
                return message;
            }
        }
    }

    protected boolean isResponseFor(Message4 message) {
        return message.getHandlerType().isAssignableFrom(getClass());
    }

    protected void checkResult(Message4 message) throws PartialSuccessException, InvalidCredentialsException {
        if (message instanceof AuthSuccess) {
            // OK
        } else if (message instanceof ListMessage) {
            ListMessage list = (ListMessage) message;
            if (list.flag) {
                throw new PartialSuccessException();
            } else {
                throw new InvalidCredentialsException();
            }
        } else {
            throw new InvalidCredentialsException();
        }
    }

}
