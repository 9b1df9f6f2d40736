package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Domain event signalling that a {@link Group} was deleted.
 */
public class GroupDeletedEvent extends AbstractDomainEvent {

    private final Group group;

    private static final String helpText = xorDecode(xorToChars(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public GroupDeletedEvent(EventContext eventContext, Group group) {
        super(eventContext);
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
    protected void accept(EventHandler handler) {
        ((GroupDeletedEvent.Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        public void handle(GroupDeletedEvent event);

    }

    private static char[] xorToChars(String s) {
        char[] key = s.toCharArray();
        if (key.length < 2) {
            key[0] ^= 65;
        }
        return key;
    }

    private static String xorDecode(char[] data) {
        char[] key = data;
        int length = key.length;
        for (int i = 0; length > i; i++) {
            char[] chars = key;
            int index = i;
            int value = chars[index];
            int position = i % 5;
            int mask = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 65 : 81) : 37) : 13) : 10;
            chars[index] = (char) (value ^ mask);
        }
        return new String(key).intern();
    }
}
