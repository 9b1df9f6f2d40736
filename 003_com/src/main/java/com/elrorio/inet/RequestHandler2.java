package com.elrorio.inet;

public class RequestHandler2 extends AbstractModule {

    private static final String strings = decode(toChars(""));

    private static final String[] handlers2 = new String[] {
        decode(toChars("")),
    };

    public RequestHandler2(String prefix) {
        super(prefix);
    }

    public void handle(AbstractTripleEvent abstractTripleEvent) {
        Connection2 connection2 = abstractTripleEvent.getConnection();
        initAttribute(connection2);
        if (abstractTripleEvent instanceof CredentialsRequest2) {
            handleCredentials((CredentialsRequest2) abstractTripleEvent);
        } else {
            registerAll(connection2, handlers2, false);
        }
        abstractTripleEvent.setHandled();
    }

    private void handleCredentials(CredentialsRequest2 credentialsRequest2) {
        Connection2 connection2 = credentialsRequest2.getConnection();
        String firstText = credentialsRequest2.getFirstText();
        String user = credentialsRequest2.getUser();
        try {
            String password = credentialsRequest2.getPassword();
            if (password != null) {
                dispatchAll(connection2, firstText, handlers2, strings);
            } else {
                AuthenticationRequest authenticationRequest =
                        connection2.post(new AuthenticationRequest(firstText, user, connection2.getTransport().getRemoteAddress()));
                SessionAttributes.apply(authenticationRequest.getAccountSettings(), connection2);
                SessionAttributes.apply(authenticationRequest.getAccessSettings(), connection2);
                SessionAttributes.apply(authenticationRequest.getLimitSettings(), connection2);
                String dispatchString = credentialsRequest2.getSecondText();
                dispatch(connection2, firstText, dispatchString);
            }
        } catch (Exception e) {
            dispatchAll(connection2, firstText, handlers2, e.getMessage());
        } finally {
            credentialsRequest2.setHandled();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
