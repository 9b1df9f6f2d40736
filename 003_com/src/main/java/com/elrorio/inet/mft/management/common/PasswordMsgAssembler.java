package com.elrorio.inet.mft.management.common;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PasswordMsgAssembler implements ManagerMsgAssembler {
    // message id
    public int getMessageType() {
        return 2;
    }

    // assembler message class
    public Class getMessageClass() {
        return PasswordMsg.class;
    }

    // writing parameters
    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        PasswordMsg worker = (PasswordMsg) msg;
        BytesIo.writeString(worker.getPassword(), strings, os);
    }

    // reading parameters
    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        String password = BytesIo.readString(is, strings);
        return new PasswordMsg(connection, id, password);
    }


    private static final String strings = decodeString(toKeyChars(""));

    private static char[] toKeyChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x18);
        }
        return chars;
    }

    private static String decodeString(char[] encryptedData) {
        final int length = encryptedData.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x2c);
                    break;
                case 1:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x4e);
                    break;
                case 2:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x10);
                    break;
                case 3:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x5e);
                    break;
                default:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x18);
                    break;
            }
        }
        return new String(encryptedData).intern();
    }

}
