package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GroupsMsg extends ManagerMsg {

    private final Group[] groups;

    public GroupsMsg(Session connection, long id, Group[] groups) {
        super(connection, id);
        Assert.notNull(groups);
        this.groups = groups;
    }

    public Group[] getGroups() {
        return groups;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[0] + id;
    }

    @Override
    protected void accept(EventHandler h) {
        ((GroupsMsg$Handler) h).handle(this);
    }

    private static final String[] labels = {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    private static char[] prepareChars(String str) {
        char[] arr = str.toCharArray();
        if(arr.length < 2) {
            arr[0] ^= 'O';
        }
        return arr;
    }

    // XORs each char with a repeating five-value key.
    private static String decodeString(char[] arr) {
        for(int i = 0, len = arr.length; i<len; i++) {
            switch (i%5) {
                case 0:
                    arr[i] ^= ']';
                    break;
                case 1:
                    arr[i] ^= '=';
                    break;
                case 2:
                    arr[i] ^= 'u';
                    break;
                case 3:
                    arr[i] ^= '7';
                    break;
                default:
                    arr[i] ^= 'O';
                    break;
            }
        }
        return new String(arr).intern();
    }

}
