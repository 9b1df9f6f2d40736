package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public
class SessionRequestHandler extends AbstractHandler {

    private static final String[] labels = new String[]{
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    private static final String[] failureArgs = new String[]{
        decode(toChars(""))
    };

    public
    SessionRequestHandler(final String serverSessionId) {
        super(serverSessionId);
    }

    public
    void handle(final ThreeFieldCommand message) {
        final Session connection = message.getConnection();

        markInitialized(connection);

        if (message instanceof CredentialsMessage) {
            handleSession((CredentialsMessage) message);
        } else {
            runBatch(connection, failureArgs, false);
        }

        message.setHandled();
    }


    private
    void handleSession(final CredentialsMessage sessionMessage) {
        final Session connection   = sessionMessage.getConnection();
        String        key = sessionMessage.getKey();
        final String   storage = sessionMessage.getStorage();

        try {

            if (null != sessionMessage.getError()) {

                dispatchArgs(connection, key, failureArgs);
            } else {

                final FileAccessEvent fa = new FileAccessEvent(
                    connection,
                    key,
                    storage,
                    connection.getConnection().getRemoteAddress()
                ).verify();

                connection.setAttribute(labels[2], fa.getPrimaryAttribute());
                connection.setAttribute(labels[0],   fa.getSecondaryAttribute());
                connection.setAttribute(labels[1],       fa.getTertiaryAttribute());

                dispatchArgs(
                    connection,
                    key,
                    sessionMessage.getArguments()
                );
            }

        } catch (final Exception exception) {
            dispatchArgs(
                connection,
                key,
                failureArgs
            );

        } finally {
            sessionMessage.setHandled();
        }
    }
    
    private static char[] toChars(String story) {
        char[] data = story.toCharArray();
        
        if (data.length < 2) {
            data[0] ^= 39;
        }
        
        return data;
    }

    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 102;
                case 1 -> 40;
                case 2 -> 121;
                case 3 -> 84;
                default -> 39;
            };
        }

        return new String(data).intern();
    }
}
