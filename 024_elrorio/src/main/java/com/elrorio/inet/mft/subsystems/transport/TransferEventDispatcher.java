package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.AsyncMessageConnection;

public class TransferEventDispatcher
implements ConnectionListener {
    private final String sessionName;
    private final EventContext eventContext;

    public TransferEventDispatcher(EventContext eventContext, String sessionName) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(sessionName);
        this.sessionName = sessionName;
    }

    public void onConnect(AsyncMessageConnection<Message2> aConnection) {
        UserConnectEvent currentConnection = new UserConnectEvent(this.eventContext, new NetConnectionWrapper(aConnection), this.sessionName);
        currentConnection.fire();
    }

    public void onDisconnect(AsyncMessageConnection<Message2> aConnection) {
        UserDisconnectEvent currentConnection = new UserDisconnectEvent(this.eventContext, new NetConnectionWrapper(aConnection), "");
        currentConnection.fire();
    }

    public void onLogin(AsyncMessageConnection<Message2> aConnection, Account account) {
        UserLoginEvent event = new UserLoginEvent(this.eventContext, new NetConnectionWrapper(aConnection), account.getUsername(), account, true, "");
        event.fire();
    }

    public void onAuthenticate(AsyncMessageConnection<Message2> aConnection, String userName, String password) {
        UserLoginEvent event = new UserLoginEvent(this.eventContext, new NetConnectionWrapper(aConnection), userName, null, false, password);
        event.fire();
    }

    public void onFileOpen(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, Account account) {
        DirectoryCreateEvent event = new DirectoryCreateEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, true);
        event.fire();
    }

    public void onFileClose(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, Account account) {
    }

    public void onFileModified(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, boolean clearText, Account account) {
        if (clearText) {
            DirectoryDeleteEvent directoryEvent = new DirectoryDeleteEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, true);
            directoryEvent.fire();
            if (EventConnectionPermissionProvider.singleDispatch == 0) {
                return;
            }
        }
        FileDeleteEvent event = new FileDeleteEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, true);
        event.fire();
    }

    public void onFileRenamed(AsyncMessageConnection<Message2> aConnection, VirtualFile aOldFile, VirtualFile target, Account account) {
        FileRenameEvent fileRenameEvent = new FileRenameEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aOldFile, true, target);
        fileRenameEvent.fire();
    }

    public void onFileDelete(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, Account account) {
        FileDownloadStartedEvent fileDownloadStartedEvent = new FileDownloadStartedEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, true);
        fileDownloadStartedEvent.fire();
    }

    public void onFileRead(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, long transferred, Account account) {
        FileDownloadEvent event = new FileDownloadEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, true, transferred);
        event.fire();
    }

    public void onFileWrite(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, long transferred, Account account) {
        FileDownloadEvent event = new FileDownloadEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, false, transferred);
        event.fire();
    }

    public void onDirectoryOpen(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, Account account) {
        FileUploadStartedEvent fileUploadStartedEvent = new FileUploadStartedEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, true);
        fileUploadStartedEvent.fire();
    }

    public void onDataSent(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, long transferred, Account account) {
        FileUploadEvent event = new FileUploadEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, true, transferred);
        event.fire();
    }

    public void onDataReceived(AsyncMessageConnection<Message2> aConnection, VirtualFile aFile, long transferred, Account account) {
        FileUploadEvent event = new FileUploadEvent(this.eventContext, new NetConnectionWrapper(aConnection), account, aFile, false, transferred);
        event.fire();
    }
}
