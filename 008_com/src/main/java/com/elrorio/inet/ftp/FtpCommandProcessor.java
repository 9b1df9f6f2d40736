package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.ftp.command.TransferDirection;
import com.elrorio.inet.ftp.secure.ProtectionBufferSize;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.UserQuotaException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.io.OutputStream;

public class FtpCommandProcessor extends AbstractFtpHandler implements SourceEventHandler, StringCommandHandler,
        PositionCommandHandler, ValidatedTextCommandHandler, DeleteFileHandler, ArgumentHandler, NoArgCommandVisitor {
    protected static final CommandCodec[] handlers;
    private static final String message;

    static {
        // Unmask the reply text.
        final char[] chars = "".toCharArray();
        if (chars.length < 2) {
            final char[] target = chars;
            final int first = 0;
            target[first] ^= 0x7f;
        }
        final char[] masked = chars;
        final int length = masked.length;
        int index = 0;
        final int limit = length;
        while (limit > index) {
            final char[] buffer = masked;
            final int position = index;
            buffer[position] ^= ((index % 5 == 0) ? 106 : ((index % 5 == 1) ? 79 : ((index % 5 == 2) ? 68 : ((index % 5 == 3) ? 108 : 127))));
            ++index;
        }
        message = new String(masked).intern();
        handlers = new CommandCodec[]{new TextCodec(), new LongArgCodec(), new PathCommandAltCodec(),
                new PayloadCommandCodec(), new StoreUniqueCodec()};
    }

    public FtpCommandProcessor(final RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    public void handle(final SourceEvent payloadEvent) {
        final ConnectionContext connectionContext = payloadEvent.getSource();
        this.installHandlers(connectionContext);
        this.bindEvents(connectionContext);
    }

    public void handleRetrieve(final StringCommand stringCommand) {
        final ConnectionContext context = stringCommand.getContext();
        OutputStream outputStream = null;
        try {
            final TransferSession operation = this.getOperation(context);
            this.checkOperationActive(operation);
            final VirtualFile resolveFile = this.fileSystem.resolveFile(operation, stringCommand.getValue());
            final long size = resolveFile.getSize();
            outputStream = this.fileSystem.openFileWriteStream(operation, resolveFile, size);
            final TransferTask execute = this.execute(context, TransferDirection.CLIENT_SERVER, resolveFile.getPath());
            execute.startSending(outputStream,
                    new TransferCompletionHandler2(this.fileSystem, operation, context, resolveFile, execute, false));
        } catch (NotLoggedInException e) {
            this.sendMessage(context, 530);
        } catch (Throwable t) {
            IOTools.close(outputStream);
            this.sendMessage(context, 450);
        } finally {
            ProtectionBufferSize.setBufferSize(0L, context);
            stringCommand.setHandled();
        }
    }

    public void handleRestart(final PositionCommand positionCommand) {
        final ConnectionContext context = positionCommand.getContext();
        try {
            this.checkOperation(context);
            ProtectionBufferSize.setBufferSize(positionCommand.getPosition(), context);
            this.sendMessage(context, 350);
        } catch (NotLoggedInException e) {
            this.sendMessage(context, 530);
        } finally {
            positionCommand.setHandled();
        }
    }

    public void handleStore(final ValidatedTextCommand validatedTextCommand) {
        final ConnectionContext context = validatedTextCommand.getContext();
        InputStream inputStream = null;
        try {
            final TransferSession operation = this.getOperation(context);
            this.checkOperationActive(operation);
            final VirtualFile resolveFile = this.fileSystem.resolveFile(operation, validatedTextCommand.getText());
            final long bufferSize = ProtectionBufferSize.getBufferSize(context);
            inputStream = this.fileSystem.openFileReadStream(operation, resolveFile, bufferSize);
            final TransferTask execute = this.execute(context, TransferDirection.SERVER_CLIENT, resolveFile.getPath());
            execute.startReceiving(inputStream, new TransferListener(this.fileSystem, operation, context, resolveFile, execute));
        } catch (NotLoggedInException e) {
            this.sendMessage(context, 530);
        } catch (UserQuotaException ex) {
            this.sendReply(context, 450, FtpCommandProcessor.message);
        } catch (Throwable t) {
            IOTools.close(inputStream);
            this.sendMessage(context, 450);
        } finally {
            ProtectionBufferSize.setBufferSize(0L, context);
            validatedTextCommand.setHandled();
        }
    }

    public void handleAppend(final DeleteFileCommand deleteFileCommand) {
        final ConnectionContext context = deleteFileCommand.getContext();
        OutputStream outputStream = null;
        try {
            final TransferSession operation = this.getOperation(context);
            this.checkOperationActive(operation);
            final VirtualFile resolveFile = this.fileSystem.resolveFile(operation, deleteFileCommand.getPath());
            final long bufferSize = ProtectionBufferSize.getBufferSize(context);
            outputStream = this.fileSystem.openFileWriteStream(operation, resolveFile, bufferSize);
            final TransferTask execute = this.execute(context, TransferDirection.CLIENT_SERVER, resolveFile.getPath());
            execute.startSending(outputStream,
                    new TransferCompletionHandler2(this.fileSystem, operation, context, resolveFile, execute, false));
        } catch (NotLoggedInException e) {
            this.sendMessage(context, 530);
        } catch (Throwable t) {
            IOTools.close(outputStream);
            this.sendMessage(context, 450);
        } finally {
            ProtectionBufferSize.setBufferSize(0L, context);
            deleteFileCommand.setHandled();
        }
    }

    public void handleStoreUnique(final ArgumentCommand3 argumentCommand3) {
        final ConnectionContext context = argumentCommand3.getContext();
        OutputStream outputStream = null;
        try {
            final TransferSession operation = this.getOperation(context);
            this.checkOperationActive(operation);
            final VirtualFile file = this.fileSystem.createUniqueFile(operation, operation.status.getCurrentDirectory().getPath(),
                    argumentCommand3.getPath());
            outputStream = this.fileSystem.openFileWriteStream(operation, file, 0L);
            final TransferTask execute = this.execute(context, TransferDirection.CLIENT_SERVER, file.getPath());
            execute.startSending(outputStream,
                    new TransferCompletionHandler2(this.fileSystem, operation, context, file, execute, true));
        } catch (NotLoggedInException e) {
            this.sendMessage(context, 530);
        } catch (Throwable t) {
            IOTools.close(outputStream);
            this.sendMessage(context, 450);
        } finally {
            ProtectionBufferSize.setBufferSize(0L, context);
            argumentCommand3.setHandled();
        }
    }

    public void handleAbort(final NoArgumentCommand noArgumentCommand) {
        final ConnectionContext context = noArgumentCommand.getContext();
        ProtectionBufferSize.setBufferSize(0L, context);
    }

    protected void installHandlers(final ConnectionContext connectionContext) {
        this.enqueueReplies(connectionContext, FtpCommandProcessor.handlers);
    }

    protected void bindEvents(final ConnectionContext connectionContext) {
        connectionContext.bind(StringCommand.class, this);
        connectionContext.bind(PositionCommand.class, this);
        connectionContext.bind(ValidatedTextCommand.class, this);
        connectionContext.bind(DeleteFileCommand.class, this);
        connectionContext.bind(ArgumentCommand3.class, this);
        connectionContext.bind(NoArgumentCommand.class, this);
    }
}
