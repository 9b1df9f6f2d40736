package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mftserver.operation.SearchListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.util.Set;

/**
 * {@code TagChangeListener} posts a {@code TagChangedEvent} for each search result.
 *
 * @see SearchListener
 */
public class TagChangeListener implements SearchListener {

    private String userName;
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private Account account;

    public TagChangeListener(String userName, TransportAddress localAddress, TransportAddress remoteAddress, Account account) {
        this.userName = userName;
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.account = account;
    }

    /**
     * Posts a successful {@code TagChangedEvent}.
     *
     * @param context the event context
     * @param account the {@code VirtualFile} item account
     * @param file the {@code VirtualFile} item
     * @param tags the current item tags
     */
    @Override
    public void onSearchComplete(EventContext context, Account account, VirtualFile file, Set<String> tags) {
        context.post(new TagChangedEvent(context.getName(), localAddress, remoteAddress, userName, this.account, file, tags, true));
    }

    /**
     * Posts a failed {@code TagChangedEvent}.
     * @param context the event context
     * @param account the {@code VirtualFile} item account
     * @param file the {@code VirtualFile} item
     * @param tags the current item tags
     * @param throwable the cause of the failure
     */
    @Override
    public void onSearchError(EventContext context, Account account, VirtualFile file, Set<String> tags, Throwable throwable) {
        context.post(new TagChangedEvent(context.getName(), localAddress, remoteAddress, userName, this.account, file, tags, false));
    }
}
