package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;

public class InboundCopyTask extends AbstractTransferTask {

    private final InputStream source;
    private final int bufferSize;

    public InboundCopyTask(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input, OutputStream output, UserSession session, VirtualFile<?> target, InputStream source, int bufferSize, TransferSettings listener) {
        super(messageConnection, rawConnection, input, output, session, target, listener);
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertGreater(bufferSize, 0L, bufferSizeMessage);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        session.downloadStarted(target);
        boolean b = AbstractTransferTask.isSessionFlagClear();

        bytesTransferred.set(0L);
        try {
            int len;
            byte[] buf = new byte[bufferSize];
            while ((len = source.read(buf)) != -1) {
                checkCancelled();
                reportProgress(bytesTransferred.get());
                output.write(buf, 0, len);
                bytesTransferred.addAndGet(len);
                if (!b) {
                    return;
                }
                if (b) {
                    continue;
                }
                break;
            }
            output.flush();
            IoUtils.closeQuietly(source);
            session.downloadCompleted(target, bytesTransferred.get());
            listener.transferCompleted(this);
        } catch (TransferException e) {
            IoUtils.closeQuietly(source);
            session.downloadFailed(target, bytesTransferred.get());
            listener.transferCancelled(this);
        } catch (AccessDeniedException e) {
            IoUtils.closeQuietly(source);
            session.downloadFailed(target, bytesTransferred.get());
            listener.transferDenied(this);
        } catch (Throwable t) {
            IoUtils.closeQuietly(source);
            session.downloadFailed(target, bytesTransferred.get());
            listener.transferFailed(this, t);
        }
    }

    private static final String bufferSizeMessage;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int k;
            switch(i % 7) {
                case 0:
                    k = 0x35;
                    break;
                case 1:
                    k = 0x67;
                    break;
                case 2:
                    k = 0x1b;
                    break;
                case 3:
                    k = 0x30;
                    break;
                case 4:
                    k = 0x22;
                    break;
                case 5:
                    k = 0x63;
                    break;
                default:
                    k = 0x7c;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (0x65 ^ k));
            i++;
        } while (i < chars.length);
        bufferSizeMessage = new String(chars).intern();
    }
}
