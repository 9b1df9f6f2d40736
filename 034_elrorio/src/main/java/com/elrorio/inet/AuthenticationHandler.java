package com.elrorio.inet;

public class AuthenticationHandler extends CommandRegistry {

    public AuthenticationHandler(String name) {
        super(name);
    }

    public void handle(AbstractTripleCommand command) {
        Session session = command.getFirst();

        // send a hello message
        sendHello(session);

        if (command instanceof AuthenticationRequest) {
            handleAuthRequest((AuthenticationRequest) command);
        }

        else {
            sendNames(session, defaultMessages, false);
        }

        command.setHandled();
    }

    private void handleAuthRequest(AuthenticationRequest request) {
        // check logon
        Session session = request.getFirst();
        String username = request.getFirstString();
        String password = request.getSignatureString();


        try {
            if (request.getCertificateString() != null) {
                restartSession(session, username, defaultMessages);
                return;
            }

            VfsEvent event = new VfsEvent(session, username, password, session.getChannel().getRemoteAddress()).await();
            session.setAttribute(accountAttributeKeys[2], event.getAccount());
            session.setAttribute(accountAttributeKeys[1], event.getGroup());
            session.setAttribute(accountAttributeKeys[0], event.getEntry());

            processLogin(session, username, request.getSecondString());
        }
        catch (Exception ex) {
            restartSession(session, username, defaultMessages);
        }
        finally {
            request.setHandled();
        }
    }

    private static final String[] defaultMessages = new String[] {decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 13;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i<(len = len); i++) {
            int key;
            switch (i%5) {
            case 0:
                key = 85;
                break;
            case 1:
                key = 24;
                break;
            case 2:
                key = 4;
                break;
            case 3:
                key = 117;
                break;
            default:
                key = 13;
                break;
            } 

            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] accountAttributeKeys = { decode(toChars(""))
        , decode(toChars(""))
        , decode(toChars(""))
    };

}
