package com.elrorio.inet;

public class ProtocolHandler extends CommandDispatcher {

    private static final Handler3[] handlers = {
        new PrimaryHandler(), new SecondaryHandler()
    };
    private static final String[] strings = new String[]{
        decryptString(toKeyChars("")),
        decryptString(toKeyChars(""))
    };

    @Override
    public void handle(final SessionEvent event) {
        final Connection2 connection = event.getConnection();
        connection.bind(TargetedCommand.class, this);
        dispatch(connection, handlers);
    }

    @Override
    protected void reject(final Connection2 connection, final long id) {
        new KeyValueCommand(connection, id, 8, strings[1], strings[0]).send();
    }

    private static char[] toKeyChars (final String value){
        final char[] keyChars = value.toCharArray();
        if(keyChars.length < 2) {
            keyChars[0] ^= 0x04;
        }
        return keyChars;
    }

    private static String decryptString(final char[] encrypted){
        final char[] decrypted = encrypted;
        for (int i = 0, l = encrypted.length; i < l; ++i) {
            final char key;
            switch(i % 5){
                case 0: key = 0x6f; break;
                case 1: key = 0x34; break;
                case 2: key = 0x10; break;
                case 3: key = 0x77; break;
                default: key = 0x04;
            }
            decrypted[i] ^= key;
        }
        return new String(decrypted).intern();
    }
}
