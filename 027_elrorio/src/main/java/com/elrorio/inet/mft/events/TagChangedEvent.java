package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.subsystems.NameSet;
import com.elrorio.inet.mft.transport.events.AbstractFileSystemEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;
import java.util.Set;

public class TagChangedEvent extends AbstractFileSystemEvent {

    private final NameSet newTag;

    public TagChangedEvent(EventContext context, Connection connection, Account account, VirtualFile file, NameSet newTag, boolean accessDenied) {
        super(context, connection, account, file, accessDenied);
        this.newTag = newTag;
    }

    public String[] getKeywords() {
        Set<String> set = newTag.getNames();
        return set.toArray(new String[set.size()]);
    }

    public String getNewTags() {
        String[] keywords = getKeywords();
        return Arrays.toString(keywords);
    }

    @Override
    protected void accept(EventHandler handler) {
        TagChangedEvent$Handler tagChangedEventHandler = (TagChangedEvent$Handler) handler;
        tagChangedEventHandler.handle(this);
    }
}
