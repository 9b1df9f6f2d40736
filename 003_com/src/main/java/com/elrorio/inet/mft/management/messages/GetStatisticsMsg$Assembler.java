package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetStatisticsMsg$Assembler implements ManagerMsgAssembler {

    private static final String stringKey = decodeString(prepareChars(""));


    public int getMessageType() {
        return 80;
    }

    public Class getMessageClass() {
        return GetStatisticsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        BytesIo.writeString(((GetStatisticsMsg) msg).getDomainName(), stringKey, out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, stringKey);
        return new GetStatisticsMsg(connection, id, domainName);
    }

    private static char[] prepareChars(String str) {
        char[] arr = str.toCharArray();
        if(arr.length < 2) {
            arr[0] ^= '=';
        }
        return arr;
    }

    // XORs each char with a repeating five-value key.
    private static String decodeString(char[] arr) {
        for(int i = 0, len = arr.length; i<len; i++) {
            switch (i%5) {
                case 0:
                    arr[i] ^= ';';
                    break;
                case 1:
                    arr[i] ^= 'a';
                    break;
                case 2:
                    arr[i] ^= '?';
                    break;
                case 3:
                    arr[i] ^= 'Y';
                    break;
                default:
                    arr[i] ^= '=';
                    break;
            }
        }
        return new String(arr).intern();
    }

}
