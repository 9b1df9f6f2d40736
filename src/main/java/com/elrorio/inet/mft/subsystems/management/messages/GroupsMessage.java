package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class GroupsMessage implements Message<GroupsMessage.Handler> {
    private Group[] groups;
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public GroupsMessage(Group[] groups) {
        Assert.notNull(groups);

        this.groups = groups;
    }

    public GroupsMessage() {}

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

    @Override
    public String toString() {
        return TO_STRING_PREFIX + ArrayTools.toString(groups) + '}';
    }

    // Strings shorter than two characters get their first character XORed with the last key byte.
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // XORs each character with a repeating five-byte key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GroupsMessage message, ManagementConnection connection);
    }
}
