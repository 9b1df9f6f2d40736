package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileSystem;

public abstract class ProtocolContext implements MessageHandler {

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    private static final String[] ENCODING = {decode(prepare("")), decode(prepare(""))};

    //~ Methods ----------------------------------------------------------------------------------------------------

    protected void registerAll(Connection2 connection, Handler3[] requestHandlers) {
        for (int i = 0; i < requestHandlers.length; i++) {
            register(connection, requestHandlers[i]);
        }
    }

    protected void register(Connection2 connection, Handler3 requestHandler) {
        final Integer integer = new Integer(requestHandler.getId());
        connection.setAttribute(integer, requestHandler);
        final Class[] bindTypes = requestHandler.getBindTypes();
        for (int i = 0; i < bindTypes.length; i++) {
            connection.setAttribute(bindTypes[i], requestHandler);
        }
    }

    protected VirtualFileSystem getFileSystem(Connection2 connection) {
        return (VirtualFileSystem) connection.getAttribute(ENCODING[0]);
    }

    protected Account getAccount(Connection2 connection) {
        return (Account) connection.getAttribute(ENCODING[1]);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 117;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
