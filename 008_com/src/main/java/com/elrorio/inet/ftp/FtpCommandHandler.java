package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.ftp.a.CommandCodec;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.HexFormat;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FtpCommandHandler extends AbstractFtpHandler implements SourceEventHandler, RestartOffsetCommandHandler, RootRequestHandler, NoParamVisitor, ChangeDirectoryHandler, MakeDirectoryHandler, PathEventHandler, PrintWorkingDirectoryHandler, PrintWorkingDirectoryRequestHandler, DeleteFileHandler, DeleteFileRequestHandler, CommandVisitor, RenameFromHandler, RenameToHandler, TimestampedMessageHandler, TimestampedPathAltVisitor, TimestampedPathVisitor, PathMessageHandler, ChecksumHexHandler, ChecksumDataHandler {

    protected static final CommandCodec commandHandlers[];
    protected static final String attributeKey;
    private static final String[] strings;

    static {
        String[] values = new String[5];
        attributeKey = decodeToString(decodeToChars(""));
        values[0] = decodeToString(decodeToChars(""));
        values[1] = decodeToString(decodeToChars(""));
        values[2] = decodeToString(decodeToChars(""));
        values[3] = decodeToString(decodeToChars(""));
        values[4] = decodeToString(decodeToChars(""));
        strings = values;
        commandHandlers = new CommandCodec[] {
            new LongArgumentCodec(), new HeartbeatMessageCodec(), new NoParamCommandCodec(), new PathCommandCodec2(), new StringCodecC(), new StringReplyCodec(), new NoopCodec(), new SyncMessageCodec(), new SingleStringCodec(), new StringArgCommandCodec(), 
            new StringArgCodec2(), new FlagFreeCommandCodec(), new PathCodec(), new TimestampedNameCodec(), new ModifyTimeCodec(), new ModifiedMessageCodec(), new StringRequestCodec(), new RangeCommandCodec(), new FileInfoCodec()
        };
    }

    public FtpCommandHandler(RemoteFileSystem remotefilesystem) {
        super(remotefilesystem);
    }

    public void handle(SourceEvent payloadevent) {
        ConnectionContext connection = payloadevent.getSource();
        registerCommands(connection);
        bindEvents(connection);
    }

    public void handleAck(RestartOffsetCommand restartoffsetcommand) {
        ConnectionContext connectioncontext = restartoffsetcommand.getContext();
        try {
            checkOperation(connectioncontext);
            sendMessage(connectioncontext, 202);
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        finally {
            restartoffsetcommand.setHandled();
        }
    }

    @Override
    public void handleRootRequest(NoArgumentCommandA noargumentcommanda) {
        ConnectionContext connectioncontext = noargumentcommanda.getContext();
        handleChangeDirectory(new ParameterCommand(connectioncontext, VirtualPaths.parentDir()));
        noargumentcommanda.setHandled();
    }

    @Override
    public void handleRootCommand(NoParamCommand noparamcommand) {
        ConnectionContext connectioncontext = noparamcommand.getContext();
        handleChangeDirectory(new ParameterCommand(connectioncontext, VirtualPaths.parentDir()));
        noparamcommand.setHandled();
    }

    @Override
    public void handleChangeDirectory(ParameterCommand parametercommand) {
        ConnectionContext connectioncontext = parametercommand.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            waitForPending((EventContext) connectioncontext);
            fileSystem.createFile(transfersession, parametercommand.getArgument());
            sendMessage(connectioncontext, 250);
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            parametercommand.setHandled();
        }
    }

    @Override
    public void handleMakeDirectory(MakeDirectoryCommand makedirectorycommand) {
        ConnectionContext connectioncontext = makedirectorycommand.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = fileSystem.resolveFile(transfersession, makedirectorycommand.getPath());
            if (virtualfile.exists()) {
                throw new Exception(strings[0]);
            } else {
                fileSystem.makeDirectory(transfersession, makedirectorycommand.getPath());
                sendReply(connectioncontext, 257, resolvePath(virtualfile.getPath()));
                return;
            }
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            makedirectorycommand.setHandled();
        }
    }

    @Override
    public void handlePathEvent(PathEvent pathevent) {
        ConnectionContext connectioncontext = pathevent.getContext();
        handleMakeDirectory(new MakeDirectoryCommand(connectioncontext, pathevent.getPath()));
        pathevent.setHandled();
    }

    @Override
    public void handlePrintWorkingDirectory(NoArgumentCommandC noargumentcommandc) {
        ConnectionContext connectioncontext = noargumentcommandc.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            sendReply(connectioncontext, 257, resolvePath(transfersession.status.getDirectory().getPath()));
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        finally {
            noargumentcommandc.setHandled();
        }
    }

    @Override
    public void handlePrintWorkingDirectoryRequest(NoArgumentCommandB noargumentcommandb) {
        ConnectionContext connectioncontext = noargumentcommandb.getContext();
        handlePrintWorkingDirectory(new NoArgumentCommandC(connectioncontext));
        noargumentcommandb.setHandled();
    }

    @Override
    public void handleDeleteFile(ValidatedNameCommand validatednamecommand) {
        ConnectionContext connectioncontext = validatednamecommand.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            fileSystem.setReadOnly(transfersession, validatednamecommand.getText(), false);
            sendMessage(connectioncontext, 250);
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            validatednamecommand.setHandled();
        }
    }

    @Override
    public void handleDeleteFileRequest(ArgumentCommand argumentcommand) {
        ConnectionContext connectioncontext = argumentcommand.getContext();
        handleDeleteFile(new ValidatedNameCommand(connectioncontext, argumentcommand.getArgument()));
        argumentcommand.setHandled();
    }

    @Override
    public void handleRemoveDirectory(ArgumentCommand2 argumentcommand2) {
        ConnectionContext connectioncontext = argumentcommand2.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            fileSystem.removeFile(transfersession, argumentcommand2.getParameter());
            sendMessage(connectioncontext, 250);
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            argumentcommand2.setHandled();
        }
    }

    @Override
    public void handleRenameFrom(ArgCommand argcommand) {
        ConnectionContext connectioncontext = argcommand.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = fileSystem.resolveFile(transfersession, argcommand.getValue());
            connectioncontext.setAttribute(attributeKey, virtualfile);
            sendMessage(connectioncontext, 350);
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            argcommand.setHandled();
        }
    }

    @Override
    public void handleRenameTo(ValidatedArgCommand validatedargcommand) {
        ConnectionContext connectioncontext = validatedargcommand.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = (VirtualFile) connectioncontext.getAttribute(attributeKey);
            if (virtualfile == null) {
                sendMessage(connectioncontext, 503);
            } else {
                VirtualFile virtualfile1 = fileSystem.resolveFile(transfersession, validatedargcommand.getValue());
                fileSystem.renameFile(transfersession, virtualfile.getPath(), virtualfile1.getPath());
                sendMessage(connectioncontext, 250);
            }
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 553);
            return;
        }
        finally {
            connectioncontext.removeAttribute(attributeKey);
            validatedargcommand.setHandled();
        }
    }

    @Override
    public void handle(TimestampedNameMessage timestampedmessage) {
        ConnectionContext connectioncontext = timestampedmessage.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = fileSystem.resolveFile(transfersession, timestampedmessage.getFileName());
            Date date = timestampedmessage.getDate();
            if (date != null) {
                fileSystem.touchFile(transfersession, virtualfile, date.getTime());
                sendMessage(connectioncontext, 200);
            } else if (virtualfile.exists()) {
                long stamp = virtualfile.getModificationTime();
                SimpleDateFormat simpledateformat = stamp % 1000L == 0L ? new SimpleDateFormat(strings[4]) : new SimpleDateFormat(strings[3]);
                sendReply(connectioncontext, 213, simpledateformat.format(new Date(stamp)));
            } else {
                sendMessage(connectioncontext, 550);
            }
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            timestampedmessage.setHandled();
        }
    }

    @Override
    public void handleSetModificationTime(TimestampedPathAltCommand timestampedpathaltcommand) {
        ConnectionContext connectioncontext = timestampedpathaltcommand.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = fileSystem.resolveFile(transfersession, timestampedpathaltcommand.getPath());
            Date date = timestampedpathaltcommand.getDate();
            if (virtualfile.exists()) {
                fileSystem.touchFile(transfersession, virtualfile, date.getTime());
                sendReply(connectioncontext, 213, (new MessageFormat(strings[1])).format(new Object[] {
                    timestampedpathaltcommand.formatTimestamp(), virtualfile.getPath()
                }));
            } else {
                sendMessage(connectioncontext, 550);
            }
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            timestampedpathaltcommand.setHandled();
        }
    }

    @Override
    public void handleSetModificationTimeAlt(TimestampedPathCommand timestampedpathcommand) {
        ConnectionContext connectioncontext = timestampedpathcommand.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = fileSystem.resolveFile(transfersession, timestampedpathcommand.getPath());
            Date date = timestampedpathcommand.getDate();
            if (virtualfile.exists()) {
                fileSystem.touchFile(transfersession, virtualfile, date.getTime());
                sendReply(connectioncontext, 213, (new MessageFormat(strings[2])).format(new Object[] {
                    timestampedpathcommand.formatTimestamp(), virtualfile.getPath()
                }));
            } else {
                sendMessage(connectioncontext, 550);
            }
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            timestampedpathcommand.setHandled();
        }
    }

    @Override
    public void handleFileSize(PathMessage pathmessage) {
        ConnectionContext connectioncontext = pathmessage.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = fileSystem.resolveFile(transfersession, pathmessage.getPath());
            if (virtualfile.exists()) {
                sendReply(connectioncontext, 213, Long.toString(virtualfile.getSize()));
            } else {
                throw new Exception();
            }
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 550);
            return;
        }
        finally {
            pathmessage.setHandled();
        }
    }

    @Override
    public void handleChecksumHex(RangeCommand rangecommand) {
        ConnectionContext connectioncontext = rangecommand.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = fileSystem.resolveFile(transfersession, rangecommand.getPath());
            Long long1 = rangecommand.getStart();
            Long long2 = rangecommand.getEnd();
            InputStream input = virtualfile.openInputStream(long1 != null ? long1.longValue() : 0L);
            try {
              long checksum = StreamDigest.checksum(input, long2 != null ? long2.longValue() : 0x7fffffffffffffffL);
              sendReply(connectioncontext, 250, Long.toHexString(checksum));
            }
            finally {
                IOTools.close(input);
            }
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 450);
            return;
        }
        finally {
            rangecommand.setHandled();
        }
    }

    @Override
    public void handleChecksumData(RangeEvent rangeevent) {
        ConnectionContext connectioncontext = rangeevent.getContext();
        try {
            TransferSession transfersession = getOperation((EventContext) connectioncontext);
            checkOperationActive(transfersession);
            VirtualFile virtualfile = fileSystem.resolveFile(transfersession, rangeevent.getPath());
            Long long1 = rangeevent.getStart();
            Long long2 = rangeevent.getEnd();
            InputStream input = virtualfile.openInputStream(long1 != null ? long1.longValue() : 0L);
            try {
                byte dgst[] = StreamDigest.digest(input, long2 != null ? long2.longValue() : 0x7fffffffffffffffL);
                String text = HexFormat.formatData(dgst, "");
                sendReply(connectioncontext, 250, text);
            }
            finally {
                IOTools.close(input);
            }
        }
        catch (NotLoggedInException e) {
            sendMessage(connectioncontext, 530);
            return;
        }
        catch (Throwable t) {
            sendMessage(connectioncontext, 450);
            return;
        }
        finally {
            rangeevent.setHandled();
        }
    }

    protected void registerCommands(ConnectionContext connectioncontext) {
        enqueueReplies(connectioncontext, commandHandlers);
    }

    protected void bindEvents(ConnectionContext connectioncontext) {
        connectioncontext.bind(RestartOffsetCommand.class, this);
        connectioncontext.bind(NoArgumentCommandA.class, this);
        connectioncontext.bind(NoParamCommand.class, this);
        connectioncontext.bind(ParameterCommand.class, this);
        connectioncontext.bind(MakeDirectoryCommand.class, this);
        connectioncontext.bind(PathEvent.class, this);
        connectioncontext.bind(NoArgumentCommandC.class, this);
        connectioncontext.bind(NoArgumentCommandB.class, this);
        connectioncontext.bind(ValidatedNameCommand.class, this);
        connectioncontext.bind(ArgumentCommand.class, this);
        connectioncontext.bind(ArgumentCommand2.class, this);
        connectioncontext.bind(ArgCommand.class, this);
        connectioncontext.bind(ValidatedArgCommand.class, this);
        connectioncontext.bind(TimestampedNameMessage.class, this);
        connectioncontext.bind(TimestampedPathAltCommand.class, this);
        connectioncontext.bind(TimestampedPathCommand.class, this);
        connectioncontext.bind(PathMessage.class, this);
        connectioncontext.bind(RangeCommand.class, this);
        connectioncontext.bind(RangeEvent.class, this);
    }

    protected String resolvePath(String s) {
        if (s.length() == 0) {
            s = VirtualPaths.separator();
        }
        return "" + s + "";
    }

    private static char[] decodeToChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0X78;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeToString(char chars[]) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
          chars[i] = (char)(chars[i] ^
            ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 'x' : '\027') : 'd') : '@') : '-'));
        }
        return (new String(chars)).intern();
    }
}
