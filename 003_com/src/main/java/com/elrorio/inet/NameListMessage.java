package com.elrorio.inet;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NameListMessage
extends BaseMessage {
    public static final int TYPE_ID = 104;
    private final List names = new ArrayList();
    private static final String[] strings;

    public static BaseMessage readFrom(InputStream in, String charsetName) throws IOException {
        int flag = Counters.flag;
        long number = UInt32.readValue(in);
        ArrayList<EncryptedBlock2> list = new ArrayList<EncryptedBlock2>();
        int count = UInt32.readInt(in);
        int n = 0;
        while (n < count) {
            list.add(EncryptedBlock2.readFrom(in, charsetName));
            ++n;
            if (flag != 0) break;
        }
        NameListMessage message = new NameListMessage(list);
        message.setRequestId(number);
        return message;
    }

    public NameListMessage(List names) {
        super(104);
        Assert.notNull(names);
        this.names.addAll(names);
    }

    public EncryptedBlock2[] getNames() {
        return (EncryptedBlock2[])this.names.toArray(new EncryptedBlock2[0]);
    }

    @Override
    public void writeTo(OutputStream out, String charsetName) throws IOException {
        int flag = Counters.flag;
        super.writeTo(out, charsetName);
        new UInt32(this.names.size()).writeTo(out);
        for (EncryptedBlock2 name : (List<EncryptedBlock2>)this.names) {
            name.writeTo(out, charsetName);
            if (flag != 0) break;
        }
    }

    public String toString() {
        int flag = Counters.flag;
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[0]).append(strings[1]);
        int n = 0;
        while (n < this.names.size()) {
            buffer.append(this.names.get(n));
            if (n < this.names.size() - 1) {
                buffer.append(strings[2]);
            }
            ++n;
            if (flag != 0) break;
        }
        return buffer.toString();
    }

    static {
        String[] stringArray = new String[3];
        stringArray[0] = NameListMessage.decrypt(NameListMessage.toChars(""));
        stringArray[1] = NameListMessage.decrypt(NameListMessage.toChars(""));
        stringArray[2] = NameListMessage.decrypt(NameListMessage.toChars(""));
        strings = stringArray;
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 5);
        }
        return cArray;
    }

    // XORs each character with a key cycling over five values
    private static String decrypt(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 61;
                    break;
                }
                case 1: {
                    key = 2;
                    break;
                }
                case 2: {
                    key = 17;
                    break;
                }
                case 3: {
                    key = 63;
                    break;
                }
                default: {
                    key = 5;
                    break;
                }
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
