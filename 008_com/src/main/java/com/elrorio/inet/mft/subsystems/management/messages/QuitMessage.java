package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class QuitMessage implements Message<QuitMessage.Handler> {

    private static final String text = decryptString(prepareKey(""));


    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }


    @Override
    public String toString() {
        return text;
    }


    public interface Handler extends Message.HandlerBase {
        void handle(QuitMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 7;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 112 : i % 5 == 1 ? 54 : i % 5 == 2 ? 118 : i % 5 == 3 ? 40 : 7;
        }
        return new String(keyString).intern();
    }
}
