package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public final class QuitCommand extends BaseRequest {

    private static final String[] strings = new String[]{
        decryptString(toKeyChars("")),
        decryptString(toKeyChars(""))
    };

    public QuitCommand(final Connection2 source) {
        super(source);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((QuitCommandListener)handler).onQuit(this);
        
    }
    
    private static char[] toKeyChars (final String value){
        final char[] keyChars = value.toCharArray();
        if(keyChars.length < 2) {
            keyChars[0] ^= 0x48;
        }
        return keyChars;
    }

    private static String decryptString(final char[] encrypted){
        final char[] decrypted = encrypted;
        for (int i = 0, l = encrypted.length; i < l; ++i) {
            final char key;
            switch(i % 5){
                case 0: key = 0x17; break;
                case 1: key = 0x3e; break;
                case 2: key = 0x0e; break;
                case 3: key = 0x17; break;
                default: key = 0x48;
            }
            decrypted[i] ^= key;
        }
        return new String(decrypted).intern();
    }
}
