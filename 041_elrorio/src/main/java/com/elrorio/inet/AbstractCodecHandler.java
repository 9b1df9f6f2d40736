package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.message.AckResponse;
import com.elrorio.inet.message.ConnectedResponse;
import com.elrorio.inet.message.ErrorResponse;
import com.elrorio.inet.message.MessageHandler2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * Base handler that records the connected response details and dispatches
 * incoming messages.
 */
public abstract class AbstractCodecHandler  implements ProtocolHandler, MessageHandler2 {

    protected final MessageCodec.Factory codecFactory;
    protected String name;
    protected String title;

    private static boolean verbose;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setVerbose(false);
        char chunkLength = '&';
        int offset = -1;
        for (;;) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                char mask;
                switch (index % 7) {
                case 0:
                    mask = 'V';
                    break;
                case 1:
                    mask = '\f';
                    break;
                case 2:
                    mask = 'j';
                    break;
                case 3:
                    mask = '<';
                    break;
                case 4:
                    mask = '\007';
                    break;
                case 5:
                    mask = '!';
                    break;
                default:
                    mask = '?';
                    break;
                }
                chars[index] = (char) (chars[index] ^ (75 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public AbstractCodecHandler(MessageCodec.Factory factory) {
        Preconditions.checkNotNull(factory);
        this.codecFactory = factory;
    }

    @Override
    public void accept(ConnectedResponse connectedResponse, MessageConnection<AbstractMessageHandler> messageConnection) {
        this.name = connectedResponse.name;
        this.title = connectedResponse.title;
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[0]).append(this.name).append('\'').append(strings[1]).append(this.title)
            .append('\'').append('}').toString();
    }

    protected void reset(KeyExchangeConnection conn) {
        this.name = null;
        this.title = null;
    }

    protected AbstractMessageHandler receive(KeyExchangeConnection conn)
            throws Exception {
        boolean dispatchMode = isVerbose();

        while (true) {
            AbstractMessageHandler message = conn.read();
            boolean msgHandler = false;
            if (accepts(message)) {
                msgHandler = true;
            }

            while(true) {

                if (msgHandler) {
                    message.dispatch(this, conn);
                    message = null;
                    msgHandler = false;

                } else {
                    if (message == null) {
                        break;
                    }

                    if (dispatchMode) {
                        msgHandler = true;

                    } else {
                        return message;
                    }
                }
            }
        }
    }

    protected boolean accepts(AbstractMessageHandler message) {
        return  message.getType().isAssignableFrom(this.getClass());
    }

    protected void checkResponse(AbstractMessageHandler message)
            throws ServerErrorException, UnexpectedMessageException {
        if (message instanceof AckResponse) {
            return;
        }

        if (message instanceof ErrorResponse) {
            ErrorResponse error = (ErrorResponse) message;

            if (error.fatal) {
                throw new ServerErrorException();
            }
        }

        throw new UnexpectedMessageException();
    }


    public static void setVerbose(boolean value) {
        verbose = value;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public static boolean isQuiet() {
        return !isVerbose();
    }
}
