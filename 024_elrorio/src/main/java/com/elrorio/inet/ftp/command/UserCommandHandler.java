package com.elrorio.inet.ftp.command;

import com.elrorio.inet.ftp.ArgCommand;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.util.connection.SSLSocketConnection;

public class UserCommandHandler extends AuthCommandHandler {

    public UserCommandHandler(SecureHandlerConfig config) {
        super(config);
    }

    @Override
    public void handle(ArgCommand userCommand) {
        SessionContext session = userCommand.getSession();

        closeAccount(session);

        if (!(session.getConnection() instanceof SSLSocketConnection)) {
            sendMessageById(session, 530);
        } else {
            session.setAttribute(pendingLoginKey, userCommand.getValue());

            sendMessageById(session, 331);
        }

        userCommand.setHandled();
    }

    private static final String pendingLoginKey = decodeString(decodeChars(""));

    // Prepares an encoded constant for decoding.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
