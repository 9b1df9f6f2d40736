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

public class OutboundCopyTask extends AbstractTransferTask {

    private final OutputStream target2;
    private final int bufferSize;

    public OutboundCopyTask(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input, OutputStream output, UserSession session, VirtualFile<?> target, OutputStream target2, int bufferSize, TransferSettings listener) {
        super(messageConnection, rawConnection, input, output, session, target, listener);
        Parameters.assertNotNull(target2);
        this.target2 = target2;
        Parameters.assertGreater(bufferSize, 0L, bufferSizeMessage);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        session.uploadStarted(target);
        boolean b = AbstractTransferTask.getSessionFlag();
        bytesTransferred.set(0L);
        try {
            int len;
            byte[] buf = new byte[bufferSize];
            while ((len = input.read(buf)) != -1) {
                checkCancelled();
                reportStart(bytesTransferred.get());
                target2.write(buf, 0, len);
                bytesTransferred.addAndGet(len);
                if (b) {
                    return;
                }

                if (!b) {
                    continue;
                }
                break;
            }
            target2.flush();
            IoUtils.closeQuietly(target2);
            session.uploadCompleted(target, bytesTransferred.get());
            listener.transferCompleted(this);
        } catch (TransferException e) {
            IoUtils.closeQuietly(target2);
            session.uploadFailed(target, bytesTransferred.get());
            listener.transferCancelled(this);
        } catch (AccessDeniedException e) {
            IoUtils.closeQuietly(target2);
            session.uploadFailed(target, bytesTransferred.get());
            listener.transferDenied(this);
        } catch (Throwable t) {
            IoUtils.closeQuietly(target2);
            session.uploadFailed(target, bytesTransferred.get());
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
                    k = 0x10;
                    break;
                case 1:
                    k = 0x20;
                    break;
                case 2:
                    k = 0x47;
                    break;
                case 3:
                    k = 0x7f;
                    break;
                case 4:
                    k = 0x30;
                    break;
                case 5:
                    k = 0x03;
                    break;
                default:
                    k = 0x60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (0x65 ^ k));
            i++;
        } while (i < chars.length);
        bufferSizeMessage = new String(chars).intern();
    }
}
