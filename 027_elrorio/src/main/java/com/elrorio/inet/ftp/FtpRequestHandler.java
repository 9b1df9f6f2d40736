package com.elrorio.inet.ftp;

import com.elrorio.util.EventSource;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.handler.SessionAttributes;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.inet.vfs.FileDownloadEvent;
import com.elrorio.inet.vfs.FileUnavailableException;
import com.elrorio.inet.vfs.FileUploadEvent;
import com.elrorio.inet.vfs.UploadStartEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;

public class FtpRequestHandler extends HandlerBase implements EventBinder, ConnectionListener, LongMessageVisitor, ArgCommandVisitor, CommandSink, ArgCommandBHandler, EventSource {
    protected static final Codec2[] handlers = {new TertiaryMessageCodec(), new LongCodec(), new NameCodec(), new StringCodecD(), new ValueCodec()};

    protected void registerHandlers(FtpSession session) {
        addBatch(session, handlers);
    }

    protected void bindEvents(FtpSession session) {
        session.bind(TextEvent.class, this);
        session.bind(LongMessage.class, this);
        session.bind(ArgCommand.class, this);
        session.bind(RemoveDirectoryCommand.class, this);
        session.bind(ArgCommandB.class, this);
        session.bind(NoArgumentMessage.class, this);
    }

    public void handle(com.elrorio.inet.ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        registerHandlers(session);
        bindEvents(session);
    }

    public void handleRetrieve(TextEvent textEvent) {
        FtpSession session = textEvent.getSession();
        try {
            Account account = requireAccount(session);
            VirtualFile file = requireVfsRoot(session).resolve(textEvent.getText());
            checkReadAccess(session, account, file);
            checkAdminAccess(session, file);
            OutputStream output = file.openOutputStream(file.getSize());
            FtpTransferTask transferTask = startTask(session);
            new UploadStartEvent(session, account, file).fire();
            transferTask.startWriting(output, new TransferCompletionHandler(session, account, file, transferTask, false));
        } catch (NotLoggedInException e) {
            sendMessageById(session, 530);
        } catch (PermissionException e2) {
            sendMessageById(session, 552);
        } catch (FileUnavailableException e3) {
            sendMessageById(session, 450);
        } catch (HandleException e4) {
        } catch (Throwable th) {
            sendMessageById(session, 450);
        } finally {
            SessionAttributes.setTimestamp(0L, session);
            textEvent.setHandled();
        }
    }

    public void handleRestart(LongMessage longMessage) {
        FtpSession session = longMessage.getSession();
        try {
            requireVfsRoot(session);
            SessionAttributes.setTimestamp(longMessage.getValue(), session);
            sendMessageById(session, 350);
        } catch (NotLoggedInException e) {
            sendMessageById(session, 530);
        } finally {
            longMessage.setHandled();
        }
    }

    public void handleStore(ArgCommand argCommand) {
        FtpSession session = argCommand.getSession();
        try {
            Account account = requireAccount(session);
            VirtualFile file = requireVfsRoot(session).resolve(argCommand.getArgument());
            checkWriteAccess(session, account, file);
            checkAdminAccess(session, file);
            InputStream input = file.openInputStream(SessionAttributes.getTimestamp(session));
            FtpTransferTask transferTask = startTask(session);
            new DownloadStartEvent(session, account, file).fire();
            transferTask.startReading(input, new TransferCompletionListener(session, account, file, transferTask));
        } catch (NotLoggedInException e) {
            sendMessageById(session, 530);
        } catch (PermissionException e2) {
            sendMessageById(session, 552);
        } catch (HandleException e3) {
        } catch (Throwable th) {
            sendMessageById(session, 450);
        } finally {
            SessionAttributes.setTimestamp(0L, session);
            argCommand.setHandled();
        }
    }

    public void handleAppend(RemoveDirectoryCommand removeDirectoryCommand) {
        FtpSession session = removeDirectoryCommand.getSession();
        try {
            Account account = requireAccount(session);
            VirtualFile file = requireVfsRoot(session).resolve(removeDirectoryCommand.getPath());
            checkReadAccess(session, account, file);
            checkAdminAccess(session, file);
            OutputStream output = file.openOutputStream(SessionAttributes.getTimestamp(session));
            FtpTransferTask transferTask = startTask(session);
            new UploadStartEvent(session, account, file).fire();
            transferTask.startWriting(output, new TransferCompletionHandler(session, account, file, transferTask, false));
        } catch (NotLoggedInException e) {
            sendMessageById(session, 530);
        } catch (FileUnavailableException e2) {
            sendMessageById(session, 450);
        } catch (PermissionException e3) {
            sendMessageById(session, 552);
        } catch (HandleException e4) {
        } catch (Throwable th) {
            sendMessageById(session, 450);
        } finally {
            SessionAttributes.setTimestamp(0L, session);
            removeDirectoryCommand.setHandled();
        }
    }

    public void handleStoreUnique(ArgCommandB argCommandB) {
        FtpSession session = argCommandB.getSession();
        try {
            Account account = requireAccount(session);
            VirtualFile file = requireVfsRoot(session).getCurrentDirectory().createUniqueFile(argCommandB.getArgument());
            checkReadAccess(session, account, file);
            checkAdminAccess(session, file);
            OutputStream output = file.openOutputStream(0L);
            FtpTransferTask transferTask = startTask(session);
            new UploadStartEvent(session, account, file).fire();
            transferTask.startWriting(output, new TransferCompletionHandler(session, account, file, transferTask, true));
        } catch (NotLoggedInException e) {
            sendMessageById(session, 530);
        } catch (FileUnavailableException e2) {
            sendMessageById(session, 450);
        } catch (PermissionException e3) {
            sendMessageById(session, 552);
        } catch (HandleException e4) {
        } catch (Throwable th) {
            sendMessageById(session, 450);
        } finally {
            SessionAttributes.setTimestamp(0L, session);
            argCommandB.setHandled();
        }
    }

    public void handleNoop(NoArgumentMessage noArgumentMessage) {
        FtpSession session = noArgumentMessage.getSession();
        SessionAttributes.setTimestamp(0L, session);
    }

    protected void checkWriteAccess(FtpSession session, Account account, VirtualFile file) throws PermissionException {
        try {
            SessionAttributes.getSession(session).checkSource(file, SessionAttributes.getRetryCount(session));
            session.post(new FileDownloadEvent(account, file));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    protected void checkReadAccess(FtpSession session, Account account, VirtualFile file) throws PermissionException, FileUnavailableException {
        try {
            SessionAttributes.getSession(session).checkTarget(file, SessionAttributes.getCounter(session));
            session.post(new FileUploadEvent(account, file));
        } catch (FileUnavailableException e) {
            throw e;
        } catch (Exception e2) {
            throw new PermissionException(e2);
        }
    }
}
