package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class TextCopyTask extends AbstractTransferTask {

    private final InputStream source;
    private final Charset sourceCharset;
    private final Charset targetCharset;
    private final int chunkSize;

    public TextCopyTask(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input,
                        OutputStream output, UserSession session, VirtualFile<?> target, InputStream source, Charset sourceCharset,
                        Charset targetCharset, int chunkSize, TransferSettings listener) {
        super(messageConnection, rawConnection, input, output, session, target, listener);
        Parameters.assertNotNull(source);
        this.source = source;
        boolean b = AbstractTransferTask.isSessionFlagClear();
        Parameters.assertNotNull(sourceCharset);
        this.sourceCharset = sourceCharset;
        Parameters.assertNotNull(targetCharset);
        this.targetCharset = targetCharset;
        boolean b2 = b;
        Parameters.assertGreater(chunkSize, 0L, chunkSizeMessage);
        this.chunkSize = chunkSize;
        if (Parameters.getFlags() == null) {
            AbstractTransferTask.setSessionFlag(!b2);
        }
    }

    @Override
    public void run() {
        session.downloadStarted(target);
        boolean b = AbstractTransferTask.getSessionFlag();
        bytesTransferred.set(0L);
        try {
            Reader sourceReader = new InputStreamReader(EolFilterInputStream.commonEolFilterStream(source, crlfBytes), sourceCharset);
            CountingOutputStream countOut = new CountingOutputStream(this.output);
            Writer writer = new OutputStreamWriter(countOut, targetCharset);
            int len;
            char[] buf = new char[chunkSize];
            while ((len = sourceReader.read(buf)) != -1) {
                checkCancelled();
                reportProgress(bytesTransferred.get());
                writer.write(buf, 0, len);
                bytesTransferred.addAndGet(len);
                if (b) {
                    return;
                }

                if (!b) {
                    continue;
                }
                break;
            }
            writer.flush();
            IoUtils.closeQuietly(source);
            session.downloadCompleted(target, countOut.writtenBytes());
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

    private static final String chunkSizeMessage;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int k;
            switch(i % 7) {
                case 0:
                    k = 0x55;
                    break;
                case 1:
                    k = 0x03;
                    break;
                case 2:
                    k = 0x22;
                    break;
                case 3:
                    k = 0x28;
                    break;
                case 4:
                    k = 0x7f;
                    break;
                case 5:
                    k = 0x2d;
                    break;
                default:
                    k = 0x64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (0x28 ^ k));
            i++;
        } while (i < chars.length);
        chunkSizeMessage = new String(chars).intern();
    }
}
