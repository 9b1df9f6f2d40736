package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.BooleanValue;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SyncServerStateMsg$Assembler implements ManagerMsgAssembler {
    private static final String tag = decode(decodeChars(""));

    public int getMessageType() {
        return 29;
    }

    public Class getMessageClass() {
        return SyncServerStateMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        SyncServerStateMsg syncServerStateMsg = (SyncServerStateMsg) msg;
        XmlObjectAssembler.store(syncServerStateMsg.getManagerConfiguration(), os);
        BytesIo.writeString(syncServerStateMsg.getSubstitution(), tag, os);
        BooleanValue.writeFlag(syncServerStateMsg.isForceStart(), os);
    }

    public ManagerMsg restore(Session conn, long id, InputStream is) throws IOException {
        ManagerConfiguration config = (ManagerConfiguration) XmlObjectAssembler.restore(is);
        String substitution = BytesIo.readString(is, tag);
        boolean forceStart = BooleanValue.readFlag(is);
        return new SyncServerStateMsg(conn, id, config, substitution, forceStart);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '<';
        }

        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int i = 0; (length = length) > i; ++i) {
            int index = i;

            char key;
            switch (i % 5) {
                case 0:
                    key = 'O';
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = '~';
                    break;
                case 3:
                    key = '-';
                    break;
                default:
                    key = '<';
            }

            result[index] = (char) (result[i] ^ key);
        }

        return new String(result).intern();
    }
}
