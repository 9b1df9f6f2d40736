package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.OperationAbortedException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.VirtualFileOperations;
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

/**
 * Transfers contents of {@link java.io.Reader} (in a given character set, translated to a given character set) to
 * given {@link Writer}.
 */
public class TextUploadOperation extends AbstractTransfer {

    private final InputStream source;
    private final Charset sourceCharset;
    private final Charset targetCharset;
    private final int bufferSize;

    public TextUploadOperation(MessageConnection<com.elrorio.inet.ftp.FtpMessage> ftpConnection, SyncRawConnection syncConnection, InputStream inputStream,
            OutputStream output, VirtualFileOperations counter, OperationContext context, VirtualFile mount, InputStream source, Charset sourceCharset,
            Charset targetCharset, int bufferSize, OperationListener listener) {
        super(ftpConnection, syncConnection, inputStream, output, counter, context, mount, listener);
        boolean initialized = isInitialized();
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(sourceCharset);
        this.sourceCharset = sourceCharset;
        Parameters.assertNotNull(targetCharset);
        this.targetCharset = targetCharset;
        Parameters.assertGreater(bufferSize, 0, errorMessage);
        this.bufferSize = bufferSize;
        if (Parameters.getValue() != null) setInitialized(!initialized);
    }

    @Override
    public void run() {
        operation.fileClosed(context, target);
        boolean initialized = isInitialized();
        bytesTransferred = 0;
        try {
            InputStream filter = EolFilterInputStream.commonEolFilterStream(source, crlf);
            Reader reader = new InputStreamReader(filter, sourceCharset);
            CountingOutputStream count = new CountingOutputStream(output);
            Writer writer = new OutputStreamWriter(count, targetCharset);
            char[] buffer = new char[bufferSize];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                try {
                    checkCancelled();
                    reportProgress(bytesTransferred);
                } catch (OperationException2 e) {
                    throw unwrap(e);
                }
                writer.write(buffer, 0, read);
                bytesTransferred += read;
                if (initialized) return;
                if (!initialized) continue;
                break;
            }
            writer.flush();
            IoUtils.closeQuietly(source);
            operation.recordBytesRead(context, target, count.writtenBytes());
            listener.onComplete(this);
        } catch (OperationException2 oce) {
            IoUtils.closeQuietly(source);
            operation.recordBytesWritten(context, target, bytesTransferred);
            listener.onCancel(this);
        } catch (OperationAbortedException oae) {
            IoUtils.closeQuietly(source);
            operation.recordBytesWritten(context, target, bytesTransferred);
            listener.onFailure(this);
        } catch (Throwable e) {
            IoUtils.closeQuietly(source);
            operation.recordBytesWritten(context, target, bytesTransferred);
            listener.onError(this, e);
        }
    }

    private static final String errorMessage = "";

    private static OperationException2 unwrap(OperationException2 e) {
        return e;
    }

}
