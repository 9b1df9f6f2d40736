package com.elrorio.inet.mft.transport;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DownloadListener;
import com.elrorio.inet.vfs.DownloadStartedListener;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.RenameListener;
import com.elrorio.inet.vfs.UploadAbortedListener;
import com.elrorio.inet.vfs.UploadStartedListener;
import com.elrorio.inet.vfs.UploadListener;
import com.elrorio.inet.vfs.VfsEvent;
import com.elrorio.inet.vfs.DataDownloadedEvent;
import com.elrorio.inet.vfs.DataUploadedEvent;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.VfsDirectoryChangeEvent;
import com.elrorio.inet.vfs.VfsDirectoryCreateEvent;
import com.elrorio.inet.vfs.FileUploadEvent2;
import com.elrorio.inet.vfs.FileDeleteEvent2;
import com.elrorio.inet.vfs.FileSeekEvent;
import com.elrorio.inet.vfs.FileCopyEvent;
import com.elrorio.inet.vfs.FileMoveEvent;
import com.elrorio.inet.vfs.VirtualLocalFile;
import com.elrorio.inet.vfs.FileRenameEvent2;
import com.elrorio.inet.vfs.DirectoryCreateEvent2;
import com.elrorio.inet.vfs.FileTruncateEvent;
import com.elrorio.inet.vfs.DataDownloadedListener;
import com.elrorio.inet.vfs.DataUploadedListener;
import com.elrorio.inet.vfs.DirectoryChangeListener;
import com.elrorio.inet.vfs.DirectoryCreateListener;
import com.elrorio.inet.vfs.DeleteListener;
import com.elrorio.inet.vfs.DownloadAbortedListener;
import com.elrorio.util.Assert;

public class DomainEventHandler implements EventHandler2, DirectoryCreateListener, DirectoryChangeListener, DeleteListener,
        RenameListener, DownloadStartedListener, DataDownloadedListener, DownloadListener, DownloadAbortedListener,
        UploadStartedListener, DataUploadedListener, UploadListener, UploadAbortedListener {

    private final Domain server;
    private static final String accountAttributeKey = xorDecode(xorChars(""));

    public DomainEventHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
    }

    public void handle(ItemEvent2 event) {
        Session item = event.getItem();
        item.bind(VfsDirectoryCreateEvent.class, this);
        item.bind(VfsDirectoryChangeEvent.class, this);
        item.bind(FileUploadEvent2.class, this);
        item.bind(FileMoveEvent.class, this);
        item.bind(FileCopyEvent.class, this);
        item.bind(DataDownloadedEvent.class, this);
        item.bind(FileSeekEvent.class, this);
        item.bind(FileDeleteEvent2.class, this);
        item.bind(DirectoryCreateEvent2.class, this);
        item.bind(DataUploadedEvent.class, this);
        item.bind(FileTruncateEvent.class, this);
        item.bind(FileRenameEvent2.class, this);
    }

    public void onDirectoryCreate(VfsDirectoryCreateEvent event) {
        Session connection = (Session)event.getContext();
        publishEvent(event, new DirectoryCreateEvent(
                server, connection.getSession(),
                event.getUser(), event.getPath(), event.getRealPath()));
    }

    public void onDirectoryChange(VfsDirectoryChangeEvent event) {
        Session connection = (Session) event.getContext();
        publishEvent(event, new DirectoryChangeEvent(
                server, connection.getSession(),
                event.getUser(), event.getPath(), event.getRealPath(), event.getTargetPath()));
    }

    public void onDelete(FileUploadEvent2 event) {
        Session connection = (Session) event.getContext();
        if (event.isOverwrite()) {
            publishEvent(event, new DirectoryDeleteEvent(
                    server, connection.getSession(),
                    event.getUser(), event.getPath(), event.getRealPath()));

        } else {
            publishEvent(event, new FileDeleteEvent(
                    server, connection.getSession(),
                    event.getUser(), event.getPath(), event.getRealPath()));
        }
    }

    public void onFileRename(FileMoveEvent event) {
        Session connection = (Session)event.getContext();
        publishEvent(event, new FileRenameEvent(
                                server, connection.getSession(),
                                event.getUser(), event.getPath(), event.getRealPath(), event.getTargetPath()));
    }

    public void onDownloadStarted(FileCopyEvent event) {
        Session connection = (Session) event.getContext();
        publishEvent(event, new FileDownloadStartedEvent(
                server, connection.getSession(),
                event.getUser(), event.getPath(), event.getRealPath()));
    }

    public void handle(DataDownloadedEvent event) {
        new DataDownloadedEvent(server,
                event.getUser(), event.getPath(), event.getSize(), event.getRealPath()).fire();
    }

    public void onDownload(FileSeekEvent event) {
        Session connection = (Session) event.getContext();
        publishEvent(event, new FileDownloadEvent(
                server, connection.getSession(),
                event.getUser(), event.getPath(), event.getRealPath(), event.getSize()));
    }

    public void onDownloadAborted(FileDeleteEvent2 event) {
        Session connection = (Session) event.getContext();
        publishEvent(event, new FileDownloadAbortedEvent(
                server, connection.getSession(),
                event.getUser(), event.getPath(), event.getRealPath()));
    }

    public void onUploadStarted(DirectoryCreateEvent2 event) {
        Session connection = (Session) event.getContext();
        publishEvent(event, new FileUploadStartedEvent(
                server, connection.getSession(),
                event.getUser(), event.getPath(), event.getRealPath()));
    }

    public void handle(DataUploadedEvent event) {
        new DataUploadedEvent(server,
                event.getUser(), event.getPath(), event.getSize(), event.getRealPath()).fire();
    }

    public void onUpload(FileTruncateEvent event) {
        Session connection = (Session) event.getContext();
        publishEvent(event, new FileUploadEvent(
                server, connection.getSession(),
                event.getUser(), event.getPath(), event.getRealPath(), event.getSize()));
    }

    public void onUploadAborted(FileRenameEvent2 event) {
        Session connection = (Session) event.getContext();
        publishEvent(event, new FileUploadAbortedEvent(
                server, connection.getSession(),
                event.getUser(), event.getPath(), event.getRealPath()));
    }

    private void publishEvent(VfsEvent event, AbstractDomainEvent domainEvent) {
        copyAttributes(event, domainEvent);
        domainEvent.fire();
    }

    private void copyAttributes(VfsEvent vfsEvent, AbstractDomainEvent event) {
        for (String key : vfsEvent.getAttributeNames()) {
            Object value = vfsEvent.getAttributeValue(key);
            event.setAttribute(key, value);
        }
    }

    private String getAccountLogin(Session connection2) {
        Account account = (Account)connection2.getAttribute(accountAttributeKey);
        return (account != null) ? account.getLogin() : null;
    }

    private String buildRootPath(VfsFile vfsFile){
        return PathResolver.normalize(vfsFile.getPath())+PathResolver.separator();
    }

    private String getLinkTarget(VfsFile vfsFile) {
        return (isLink(vfsFile)) ? ((VirtualLocalFile)vfsFile).getRealAbsolutePath() : "";
    }

    private boolean isLink(VfsFile vfsFile) {
        return vfsFile instanceof VirtualLocalFile;
    }

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length < 2) { // short strings get an extra xor on the first char
            chars[0] = (char) (chars[0] ^ 0x2B);
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        char[] chars = encoded;
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
            case 0: key = '\u001b'; break;
            case 1: key = 'I'; break;
            case 2: key = 'N'; break;
            case 3: key = 0x17; break;
            default: key = 0x2B;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
