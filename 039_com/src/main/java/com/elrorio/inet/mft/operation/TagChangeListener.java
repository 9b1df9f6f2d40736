package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mftserver.operation.TransferOperation2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.Set;

public class TagChangeListener implements TransferOperation2 {

    private final ClientSession2 session;

    public TagChangeListener(final ClientSession2 session) {
        Parameters.assertNotNull(session);
        this.session = session;
    }

    @Override
    public void onTagsChanged(final EventContext eventContext, final Account account, final VirtualFile file, final Set<String> tags) {
        eventContext.post(
                new TagChangedEvent(
                        eventContext.getName(),
                        session.localAddress,
                        session.remoteAddress,
                        session.name,
                        session.account,
                        file,
                        tags,
                        true
                )
        );
    }

    @Override
    public void onTagsChangeFailed(final EventContext eventContext, final Account account, final VirtualFile file, final Set<String> tags, final Throwable ex) {
        eventContext.post(
                new TagChangedEvent(
                        eventContext.getName(),
                        session.localAddress,
                        session.remoteAddress,
                        session.name,
                        session.account,
                        file,
                        tags,
                        false
                )
        );
    }
}
