/*
 * Turns virtual file system events raised on a session into domain-level transfer events. Creating
 * a session binds this object to twelve file system event types on that session. Each handler
 * reads the session from the event's context, takes the local and remote addresses and ports from
 * its connection and the login from its account option, and fires a matching directory or file
 * event for the domain. Reads map to download events and writes to upload events, while data-read
 * and data-written events are fired again as the same type with the domain attached.
 */
package com.elrorio.inet.mft.transport.common;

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
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DataReadEvent;
import com.elrorio.inet.vfs.events.DataWrittenEvent;
import com.elrorio.inet.vfs.events.DirectoryChangedEvent;
import com.elrorio.inet.vfs.events.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.events.FileDeletedEvent;
import com.elrorio.inet.vfs.events.FileReadAbortedEvent;
import com.elrorio.inet.vfs.events.FileReadEvent;
import com.elrorio.inet.vfs.events.FileReadStartedEvent;
import com.elrorio.inet.vfs.events.FileRenamedEvent;
import com.elrorio.inet.vfs.events.FileWriteAbortedEvent;
import com.elrorio.inet.vfs.events.FileWriteStartedEvent;
import com.elrorio.inet.vfs.events.FileWrittenEvent;
import com.elrorio.util.Assert;

public class FileSystemEventConverter implements SessionCreatedEvent.Handler,
        DirectoryCreatedEvent.Handler, DirectoryChangedEvent.Handler, FileDeletedEvent.Handler, FileRenamedEvent.Handler,
        FileReadStartedEvent.Handler, DataReadEvent.Handler, FileReadEvent.Handler, FileReadAbortedEvent.Handler,
        FileWriteStartedEvent.Handler, DataWrittenEvent.Handler, FileWrittenEvent.Handler, FileWriteAbortedEvent.Handler {

    private final Domain domain;

    public FileSystemEventConverter(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        // Every class object is resolved through classForName on the first session and read from
        // its static field afterwards; a name that cannot be loaded surfaces as a
        // NoClassDefFoundError.
        session.bind(directoryCreatedEventClass == null ? (directoryCreatedEventClass = classForName("com.elrorio.inet.vfs.events.DirectoryCreatedEvent")) : directoryCreatedEventClass, this);
        session.bind(directoryChangedEventClass == null ? (directoryChangedEventClass = classForName("com.elrorio.inet.vfs.events.DirectoryChangedEvent")) : directoryChangedEventClass, this);
        session.bind(fileDeletedEventClass == null ? (fileDeletedEventClass = classForName("com.elrorio.inet.vfs.events.FileDeletedEvent")) : fileDeletedEventClass, this);
        session.bind(fileRenamedEventClass == null ? (fileRenamedEventClass = classForName("com.elrorio.inet.vfs.events.FileRenamedEvent")) : fileRenamedEventClass, this);
        session.bind(fileReadStartedEventClass == null ? (fileReadStartedEventClass = classForName("com.elrorio.inet.vfs.events.FileReadStartedEvent")) : fileReadStartedEventClass, this);
        session.bind(dataReadEventClass == null ? (dataReadEventClass = classForName("com.elrorio.inet.vfs.events.DataReadEvent")) : dataReadEventClass, this);
        session.bind(fileReadEventClass == null ? (fileReadEventClass = classForName("com.elrorio.inet.vfs.events.FileReadEvent")) : fileReadEventClass, this);
        session.bind(fileReadAbortedEventClass == null ? (fileReadAbortedEventClass = classForName("com.elrorio.inet.vfs.events.FileReadAbortedEvent")) : fileReadAbortedEventClass, this);
        session.bind(fileWriteStartedEventClass == null ? (fileWriteStartedEventClass = classForName("com.elrorio.inet.vfs.events.FileWriteStartedEvent")) : fileWriteStartedEventClass, this);
        session.bind(dataWrittenEventClass == null ? (dataWrittenEventClass = classForName("com.elrorio.inet.vfs.events.DataWrittenEvent")) : dataWrittenEventClass, this);
        session.bind(fileWrittenEventClass == null ? (fileWrittenEventClass = classForName("com.elrorio.inet.vfs.events.FileWrittenEvent")) : fileWrittenEventClass, this);
        session.bind(fileWriteAbortedEventClass == null ? (fileWriteAbortedEventClass = classForName("com.elrorio.inet.vfs.events.FileWriteAbortedEvent")) : fileWriteAbortedEventClass, this);
    }

    public void handle(DirectoryCreatedEvent event) {
        // The cast requires the event's context to be the Session it was bound on; any other
        // context type fails with a ClassCastException.
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // Passes the connection's local and remote address and port, the login (null when none),
        // the directory name, the parent path ending in a separator, the real path if local, and
        // whether creation succeeded.
        new DirectoryCreateEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file), event.isSuccess()).fire();
    }

    public void handle(DirectoryChangedEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        VirtualFile destination = event.getDestination();
        // Unlike the other handlers, this passes full paths rather than a name and parent: both
        // the old and new directory get a separator appended, and each is followed by its own
        // local path.
        new DirectoryChangeEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getPath() + PathSystem.getSeparator(), getLocalPath(file), destination.getPath() + PathSystem.getSeparator(), getLocalPath(destination), event.isSuccess()).fire();
    }

    public void handle(FileDeletedEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // The event's directory flag decides between a directory delete and a file delete event;
        // both are built from the same fields.
        if (event.isDirectory()) {
            new DirectoryDeleteEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file), event.isSuccess()).fire();
        } else {
            new FileDeleteEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file), event.isSuccess()).fire();
        }
    }

    public void handle(FileRenamedEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // Only the destination's name is added after the source fields, so the event does not
        // carry the destination's parent or real path.
        new FileRenameEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file), event.getDestinationFile().getName(), event.isSuccess()).fire();
    }

    public void handle(FileReadStartedEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // Start and abort events carry no byte count or success flag; those appear only on the
        // completed download and upload events.
        new FileDownloadStartedEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file)).fire();
    }

    public void handle(DataReadEvent event) {
        // No session or connection is involved here: account, file, byte count and success are
        // copied into a new event of the same type that also carries the domain.
        new DataReadEvent(domain, event.getAccount(), event.getFile(), event.getBytes(), event.isSuccess()).fire();
    }
    
    public void handle(FileReadEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // The byte count and success flag come straight from the read event, so a failed read is
        // reported with whatever count the file system event holds.
        new FileDownloadEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file), event.getBytes(), event.isSuccess()).fire();
    }

    public void handle(FileReadAbortedEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // Fired when a read stops before completion, carrying the same identifying fields as the
        // start event.
        new FileDownloadAbortedEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file)).fire();
    }

    public void handle(FileWriteStartedEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // Writes are reported as uploads, just as reads become downloads.
        new FileUploadStartedEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file)).fire();
    }

        public void handle(DataWrittenEvent event) {
        // Same pass-through as for data reads, applied to written data.
        new DataWrittenEvent(domain, event.getAccount(), event.getFile(), event.getBytes(), event.isSuccess()).fire();
    }

    public void handle(FileWrittenEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // Upload completion carries the written byte count and success flag from the file system
        // event.
        new FileUploadEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file), event.getBytes(), event.isSuccess()).fire();
    }

    public void handle(FileWriteAbortedEvent event) {
        Session session = (Session) event.getContext();
        Connection connection = session.getConnection();
        VirtualFile file = event.getFile();
        // Aborted writes carry only the identifying fields, like aborted reads.
        new FileUploadAbortedEvent(domain, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), getUsername(session), file.getName(), getParent(file), getLocalPath(file)).fire();
    }

    /**
     * HELPERS
     */

    private String getUsername(Session session) {
        // The account is read from the session option named account; before one is set, the event
        // gets a null username.
        Account account = (Account) session.getOption("account");
        return account != null ? account.getLogin() : null;
    }

    private String getParent(VirtualFile file) {
        // Appends a separator to the parent path: if getParent gives /docs for /docs/a.txt and the
        // separator is /, the result is /docs/.
        return PathSystem.getParent(file.getPath()) + PathSystem.getSeparator();
    }

    private String getLocalPath(VirtualFile file) {
        // Only LocalFile instances have a real path; any other virtual file yields an empty string
        // rather than null.
        return isLocal(file) ? ((LocalFile) file).getRealPath() : "";
    }

    private boolean isLocal(VirtualFile file) {
        return file instanceof LocalFile;
    }

    /**
     * HELPERS
     */
    
    static Class classForName(String s) {
        // A missing class becomes a NoClassDefFoundError with the ClassNotFoundException as its
        // cause.
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
    
    /**
     * Cached class objects, null until the first session creation resolves each one; they are
     * static, so all instances share them.
     */
    static Class directoryCreatedEventClass;
    
    static Class directoryChangedEventClass;
    
    static Class fileDeletedEventClass;
    
    static Class fileRenamedEventClass;
    
    static Class fileReadStartedEventClass;
    
    static Class dataReadEventClass;

    static Class fileReadEventClass;
    
    static Class fileReadAbortedEventClass;
    
    static Class fileWriteStartedEventClass;
    
    static Class dataWrittenEventClass;

    static Class fileWrittenEventClass;
    
    static Class fileWriteAbortedEventClass;
}
