package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mftserver.operation.TagChangeListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.util.Set;

public class TagChangeNotifier implements TagChangeListener {

    private String tagName;
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private Account account;

    public TagChangeNotifier(
            String tagName,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            Account account)
    {
        this.tagName = tagName;
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.account = account;
    }

    @Override
    public void onTagAdded(EventContext eventContext, Account account, VirtualFile file, Set<String> tags) {
        eventContext.post(new TagChangedEvent(eventContext.getName(), localAddress, remoteAddress, tagName, this.account, file, tags, true));
    }

    @Override
    public void onTagFailed(EventContext eventContext, Account account, VirtualFile file, Set<String> tags, Throwable cause) {
        eventContext.post(new TagChangedEvent(eventContext.getName(), localAddress, remoteAddress, tagName, this.account, file, tags, false));
    }
}
