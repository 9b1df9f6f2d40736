package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public final class GroupRequest implements Request<GroupRequestHandler> {

    private final String path;
    private Group group;

    public GroupRequest(String path) {

        this.path = path;
    }

    public boolean accept(GroupRequestHandler handler, EventContext context)
            throws RequestException {
        return handler.handle5(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getPath() {
        return path;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {

        Assert.notNull(group);

        this.group = group;
    }

    private static final String[] labels = new String[]{
            decode(prepare("")),
            decode(prepare(""))
    };

    public String toString() {
        return labels[1] + path + '\'' + labels[0] + group + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 10;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
