package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetWebConfigurationMsg extends ManagerMsg {

    public static GetWebConfigurationMsg createOutgoing(Session connection) {
        return new GetWebConfigurationMsg(
                connection,
                new GetIdRequest(connection).fire().getId());
    }

    public GetWebConfigurationMsg(Session connection, long id) {
        super(connection, id);
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1] + id;
    }

    @Override
    protected void accept(EventHandler h) {
        ((GetWebConfigurationMsg$Handler) h).handle(this);
    }

    private static final String[] labels = {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    private static char[] prepareChars(String str) {
        char[] arr = str.toCharArray();
        if(arr.length < 2) {
            arr[0] ^= '`';
        }
        return arr;
    }

    // XORs each char with a repeating five-value key.
    private static String decodeString(char[] arr) {
        for(int i = 0, len = arr.length; i<len; i++) {
            switch (i%5) {
                case 0:
                    arr[i] ^= 'e';
                    break;
                case 1:
                    arr[i] ^= 'O';
                    break;
                case 2:
                    arr[i] ^= 'W';
                    break;
                case 3:
                    arr[i] ^= '\u0014';
                    break;
                default:
                    arr[i] ^= '`';
                    break;
            }
        }
        return new String(arr).intern();
    }

}
