package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class SessionRequestHandler extends AbstractVfsHandlerRegistry
{
    private static final String[] strings = new String[]{
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars(""))
    };
    private static final String[] failureStrings = new String[]{
            xorDecodeToString(toXorChars(""))
    };

    public SessionRequestHandler(String path)
    {
        super(path);
    }

    public void handle(EncodedCommand command)
    {
        Session connection = command.getConnection();

        initHome(connection);

        if (command instanceof EncodedCredentials) {
            handleAuth((EncodedCredentials) command);
        } else {
            runBatch(connection, failureStrings, false);
        }

        command.setHandled();
    }

    private void handleAuth(EncodedCredentials command)
    {
        Session connection = command.getConnection();
        String password = command.getPassword();
        String username = command.getUsername();

        try {
            if (command.getError() != null) {
                dispatchMulti(connection, password, failureStrings);
                return;
            }

            FileEvent event = new FileEvent(connection, password, username, connection.getSession().getRemoteAddress()).complete();

            connection.setOption(strings[2], event.getAccount());
            connection.setOption(strings[0], event.getGroup());
            connection.setOption(strings[1], event.getFile());

            dispatch(connection, password, command.getResponse());
        }
        catch (Exception e) {
            dispatchMulti(connection, password, failureStrings);
        }
        finally {
            command.setHandled();
        }
    }

    // Applies the single-character key to short strings.
    private static char[] toXorChars(String text)
    {
        char[] arr = text.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 61;
        }
        return arr;
    }

    // Reverses the rotating XOR mask of an obfuscated string.
    private static String xorDecodeToString(char[] arr)
    {
        int i = 0;
        int length = arr.length;
        while ((length = length) > i) {
            switch (i % 5) {
                case 0:
                    arr[i] ^= 81;
                    break;
                case 1:
                    arr[i] ^= 66;
                    break;
                case 2:
                    arr[i] ^= 34;
                    break;
                case 3:
                    arr[i] ^= 105;
                    break;
                case 4:
                    arr[i] ^= 61;
                    break;
            }
            i++;
        }
        return new String(arr).intern();
    }
}
