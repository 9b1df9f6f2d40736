package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.transfer.SubviewsRequest;
import com.elrorio.inet.transfer.ActionEventHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NoneServiceBinder implements ActionEventHandler {
    private static final String[] strings = new String[]{
        encrypt(decrypt("")),
        encrypt(decrypt(""))
    };
    public NoneServiceBinder(EventContext context) {
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);
        context.bind(SubviewsRequest.class, this);
    }

    @Override
    public void handle(SubviewsRequest request) {
        AuthHandler handler = new NoneAuthHandler();
        request.addSubview(new NoneAuthSubview(handler));
    }

    // First step of the string table decoding: flips a one-character string with a fixed key
    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        int key = 115;
        if(chars.length < 2) chars[0] ^= key;
        return chars;
    }

    // Second step: XORs every character with a repeating five-value key
    private static String encrypt(char[] string) {
        char[] chars = string;
        for(int i = 0, len = chars.length; i < len; i++) {
            int a;
            switch (i % 0x05) {
                case 0 :
                    a = 76;
                    break;
                case 1 :
                    a = 85;
                    break;
                case 2 :
                    a = 64;
                    break;
                case 3 :
                    a = 25;
                    break;
                default : // 4
                    a = 115;
            }
            chars[i] ^= a;
        }
        return new String(chars).intern();
    }
}
