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
        return label + Arrays.toString(groups) + '}';
    }

    public interface Handler {

        void handle(GroupsMessage message, ManagementConnection connection);
    }
    
    private static final String label ;
    static {
        char[] les;
        les = prepareChars(""); 
        label = decodeString(les); 
    }
    private static char[] prepareChars(String value) {
        char [] les = value.toCharArray();
        if (les.length < 2) {
            les[0] ^= 82;
        }
        return les;
    }
    private static String decodeString(char[] les) {
        char c;
        int len = les.length;
        int i = 0;
        while (len > i) {
            c = les[i];
            int k;
            switch (i % 5) {
              case (0):
                  k = 127; break;
              case (1):
                  k = 34; break;
              case (2):
                  k = 58; break;
              case (3):
                  k = 99; break;
              default:
                  k = 82;
            }
            les[i++] = (char) (c ^ k);
            len = les.length;
        }
        return (new String(les)).intern();
    }
}
