package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public final class GroupRequest implements Request<GroupRequestHandler> {

    private final String name;
    private Group group;

    public GroupRequest(String name) {
        this.name = name;
    }

    public boolean accept(GroupRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        Assert.notNull(group);
        this.group = group;
    }

    public String toString() {
        return strings[1] + name + '\'' + strings[0] + group + '}';
    }

    private static final String strings[] = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x3f;
        return ac;
    }

    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c = ac1[j];
            int k;
            switch (j % 5) {
                default:
                    k = 63;
                    break;

                case 1:
                    k = 88;
                    break;

                case 2:
                    k = 52;
                    break;

                case 3:
                    k = 95;
                    break;

                case 0:
                    k = 99;
                    break;
            }
            ac1[j] = (char) (c ^ k);
        }

        return (new String(ac1)).intern();
    }

}
