package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GroupsMsg extends ManagerMsg{

    private final Group groups[];

    public GroupsMsg(Session session, long id, Group groups[]) {
        super(session, id);
        Assert.notNull(groups);
        this.groups = groups;
    }

    public Group[] getGroups() {
        return groups;
    }

    @Override
    public String getName() {
        return names[1];
    }

    @Override
    public String getParametersString() {
        return names[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((GroupsMsg$Handler) handler).handle(this);
    }

    private static final String[] names = new String[] {decrypt(toXorChars("")), decrypt(toXorChars(""))};

    private static char[] toXorChars(String value) {
        char result[] = value.toCharArray();
        if (result.length >= 2)
            return result;
        else {
            result[0] = (char)(result[0] ^ '\003');
            return result;
        }
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String decrypt(char value[]) {
        int i = 0;
        for (int j = value.length; j > i; i++)
            value[i] = (char)(value[i] ^ ((i % 5) != 0 ? (i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? '\003' : 'H') : '`') : '<' : 'Y'));

        return (new String(value)).intern();
    }
}
