package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mftserver.operation.TagChangeListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsResource;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.Set;

public class TagChangeForwarder implements TagChangeListener {

    private final OperationContext2 session;
    final TagSubsystem tagSubsystem;

    public TagChangeForwarder(TagSubsystem tagSubsystem, OperationContext2 session) {
        this.tagSubsystem = tagSubsystem;
        Parameters.assertNotNull(session);
        this.session = session;
    }

    public void tagsChanged(EventContext context, Account account, VfsResource resource, Set<String> newTags) {

        TagChangedEvent event = new TagChangedEvent(context.getName(), session.remoteAddress,
                session.localAddress, session.sessionId, session.user, resource, newTags, true);

        context.post(event);
    }

    public void tagsChangeFailed(EventContext eventContext, Account account, VfsResource resource, Set<String> secondSet, Throwable throwable) {

        TagChangedEvent event = new TagChangedEvent(eventContext.getName(), session.remoteAddress,
                session.localAddress, session.sessionId, session.user, resource, secondSet, false);

        eventContext.post(event);
    }
}
