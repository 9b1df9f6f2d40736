package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class GroupsMessage implements Message<GroupsMessage.Handler> {
    private Group[] groups;

    public GroupsMessage(Group[] groups) {
        Assert.notNull(groups);
        this.groups = groups;
    }

    public GroupsMessage() {
        this(new Group[0]);
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public Group[] getGroups() {
        return groups;
    }

    public void setGroups(Group[] groups) {
        Assert.notNull(groups);
        this.groups = groups;
    }

    public String toString() {
        return (new StringBuilder(label)).append(Arrays.toString(groups)).append('}').toString();
    }

    private static final String label = decodeText(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 7);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 26; break;
                case 1: key = 88; break;
                case 2: key = 15; break;
                case 3: key = 53; break;
                case 4: key = 7;  break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(GroupsMessage message, ManagementConnection conn);
    }
}
