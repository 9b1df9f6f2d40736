package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Manager request to get the db drivers list.
 */
public class GetDBDriversMsg extends ManagerMsg {

    /**
     * Creates an instance of {@link GetDBDriversMsg} object for the specified connection.
     * Remote side will generate new id of this message to access server's side.
     *
     * @param connection {@link Session} object.
     * @return new instance of the {@link GetDBDriversMsg} object.
     */
    public static GetDBDriversMsg createOutgoing(Session connection) {
        return new GetDBDriversMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    /**
     * Create an instance of {@link GetDBDriversMsg} object with the specified id and connection.
     *
     * @param connection {@link Session} object.
     * @param id         message id.
     */
    public GetDBDriversMsg(Session connection, long id) {
        super(connection, id);
    }

    @Override
    public String getName() {
        return dbDriversStrings[1];
    }

    @Override
    public String getParametersString() {
        return dbDriversStrings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] dbDriversStrings = new String[]{decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x07;
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        char[] masks = new char[5];
        masks[3] = 0x39;
        masks[2] = 0x19;
        masks[4] = 0x07;
        masks[1] = 0x51;
        masks[0] = 0x0d;

        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= masks[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetDBDriversMsg event);
    }
}
