package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * This class specifies an event fired when a {@link Group} on the data store is deleted
 */
public class GroupDeletedEvent extends AbstractDomainEvent {

    private final Group group;

    public GroupDeletedEvent(EventContext context, Group group) {
        super(context);
        Assert.notNull(group);
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    public String getGroupName() {
        return group.getName();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(GroupDeletedEvent event);
    }

    private static final String helpName;

    static {
        helpName = decode(prepare(""));
    }

    public static Resources getHelp() {
        return new Resources(helpName);
    }

    // Reverses the XOR masking applied to string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
