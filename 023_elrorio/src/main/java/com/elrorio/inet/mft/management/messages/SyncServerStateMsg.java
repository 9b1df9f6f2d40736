/*
 * Carries a manager configuration and a substitution string across a manager Session.
 * createOutgoing fires a GetIdRequest on the connection for a fresh id.
 * SyncServerStateMsg$Assembler builds incoming copies with the id it is handed, and both paths
 * pass the constructor's null checks. accept routes the message to a Handler, and the two strings
 * decoded at class load serve getName and getParametersString, in reverse index order from
 * StoreResourceMsg.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SyncServerStateMsg extends ManagerMsg {

    private ManagerConfiguration managerConfiguration;
    private String substitution;

    /**
     * The id comes from the GetIdRequest fired here, not from the caller.
     */
    public static SyncServerStateMsg createOutgoing(Session connection, ManagerConfiguration managerConfiguration, String substitution) {
        long id = (new GetIdRequest(connection)).fire().getId();
        return new SyncServerStateMsg(connection, id, managerConfiguration, substitution);
    }

    /**
     * Shared by createOutgoing and the assembler's restore, so sent and received messages pass the
     * same null checks.
     */
    public SyncServerStateMsg(Session connection, long id, ManagerConfiguration managerConfiguration, String substitution) {
        super(connection, id);
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public ManagerConfiguration getManagerConfiguration() {
        return managerConfiguration;
    }

    public String getSubstitution() {
        return substitution;
    }

    /**
     * Uses index 1 of strings; index 0 serves as the parameters prefix.
     */
    public String getName() {
        return strings[1];
    }

    /**
     * Concatenates the index-0 string with the id; for id 7 the result is that string followed by
     * 7.
     */
    public String getParametersString() {
        return strings[0] + id;
    }

    /**
     * Requires the handler to implement SyncServerStateMsg.Handler; any other EventHandler makes
     * the cast throw a ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    private static final String[] strings = {fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= (char)0x4;
        }
        return chars;
    }

    /**
     * Decodes in place, XORing position i with one of five masks chosen by i mod 5, so positions
     * 0, 5 and 10 share a mask. The result is interned.
     */
    private static String fromXorChars(char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        for(int i = 0; i < length; i++) {
            char[] target = buffer;
            int index = i;
            int value = target[index];
            int keyIndex = i % 5;
            int key;
            switch(keyIndex) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 4;
            }
            char decoded = (char)(value ^ key);
            target[index] = decoded;
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SyncServerStateMsg event);
    }
}
