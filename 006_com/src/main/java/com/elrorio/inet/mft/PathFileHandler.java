package com.elrorio.inet.mft;

import com.elrorio.inet.CreditMessage;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DataMessageListener;
import com.elrorio.inet.EndFileListener;
import com.elrorio.inet.EndFileMessage;
import com.elrorio.inet.FileAcceptedMessage;
import com.elrorio.inet.FileHeader;
import com.elrorio.inet.FileRejectedMessage;
import com.elrorio.inet.FileRejectionReason;
import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.ReceivedFile;
import com.elrorio.inet.RecordDataWriter;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.nio.file.Path;

class PathFileHandler extends SessionResultHandler implements DataMessageListener, EndFileListener {

    private final ServerSession session;
    private final FileHeader descriptor;
    private final ReceivedFile file;
    private final Path path;
    private final OutputStream output;
    private final int blockSize;
    private final OperationContext context;

    private int blocksLeft;
    private Throwable failure;

    PathFileHandler(ServerSession session, FileHeader descriptor, ReceivedFile file,
                    Path path, OutputStream output,
                    int blockSize, OperationContext context) {
        super(session);
        this.session = session;
        this.descriptor = descriptor;
        this.file = file;
        this.path = path;
        this.output = output;
        this.blockSize = blockSize;
        this.context = context;
        this.blocksLeft = this.blockSize;
    }

    @Override
    public void onData(DataMessage result, MessageConnection<PayloadMessage> connection) {
        try {
            if (failure == null) {
                RecordDataWriter.write(result.data, null, output);
            }
            sendAckIfDue(connection);
        } catch (Throwable cause) {
            session.handleError(cause);
            failure = cause;
        }
    }

    @Override
    public void onEndFile(EndFileMessage result, MessageConnection<PayloadMessage> connection) {
        boolean sendAfterFileWrite = FileSystemResultStore.isEnabled();

        IoUtils.closeQuietly(output);

        if(failure == null) {

            OperationContext opcontext = session.contextOf(connection);
            session.transferLog.fileReceivedToPath(descriptor, connection.localAddress(), connection.remoteAddress(), path.toString(), opcontext.user.getLogin(), opcontext.tradingPartner);

            session.responseStore.writeFile(file.responseLocation, file, path);
            session.send(new FileAcceptedMessage(false), connection);
            if(sendAfterFileWrite) {
                session.finishTransfer(connection);
                return;
            }
        }
        FileUtil.delete(path);
        session.send(new FileRejectedMessage(FileRejectionReason.UNSPECIFIED_REASON, errorMessage), connection);
        session.finishTransfer(connection);
    }

    @Override
    public void onSessionEnd(MessageConnection<PayloadMessage> connection) {
        IoUtils.closeQuietly(output);
    }

    // Sends a credit to the peer after every blockSize data messages.
    private void sendAckIfDue(MessageConnection<PayloadMessage> connection) {
        --blocksLeft;
        if (blocksLeft == 0) {
            session.send(new CreditMessage(), connection);
            blocksLeft = blockSize;
        }
    }

    private static final String errorMessage;
    static { errorMessage = decode("", 7); }

    // Decodes an obfuscated message.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
