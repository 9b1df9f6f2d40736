package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.EolFilterInputStream;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class WriteTextFileOperation extends FileOperation implements TransferOperation.Write {

    private static final String NETWORK_EOL;
    private static final byte[] NETWORK_EOL_BYTES;
    private static final byte[] LOCAL_EOL_BYTES;
    // Decodes the string constants used below.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0002';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 72;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (15 ^ key));
                k++;
            } while (k < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        NETWORK_EOL = strings[2];
        NETWORK_EOL_BYTES = new byte[] { 0x0D, 0x0A };
        LOCAL_EOL_BYTES = System.getProperty(strings[1], strings[0]).getBytes(StandardCharsets.US_ASCII);
    }

    private static final int BUFFER_SIZE = 8092;

    private final Charset charset;
    private final Map<String, Object> eventAttributes;
    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public WriteTextFileOperation(VirtualFile<?> file, Charset charset, Map<String, Object> eventAttributes, UserSession session) {
        super(file, session);
        this.charset = charset;
        this.eventAttributes = eventAttributes;
    }

    @Override
    public long transferredBytes() {
        return transferredBytes;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void transfer(InputStream in, TransferOperation.Listener listener) throws Exception {

        OutputStream access = null;
        boolean enabled = OperationException.getEnabled();

        transferredBytes = 0;
        try {
            processWriteStarted();
            listener.onStart(this);

            access = context.openOutputStream(file, 0, true, false);

            Reader reader = new InputStreamReader(new EolFilterInputStream(in, NETWORK_EOL_BYTES, LOCAL_EOL_BYTES), charset);
            Writer writer = new OutputStreamWriter(access);

            char[] buffer = new char[BUFFER_SIZE];
            int read;
            while (!cancelled && (read = reader.read(buffer)) != -1) {
                try {
                    assertFurtherReadingAllowed(transferredBytes);

                    writer.write(buffer, 0, read);
                    transferredBytes += read;
                    listener.onProgress(this);

                    if (enabled) {
                        continue;
                    }
                } catch (Exception e) {
                    throw e;
                }
                break;
            }
            writer.flush();
            StreamUtils.closeQuietly(access);
            processWritten(transferredBytes, eventAttributes);
            listener.onComplete(this);
        } catch (Exception e) {
            StreamUtils.closeQuietly(access);
            processWritingError(transferredBytes, eventAttributes);
            listener.onError(this, e);
            throw e;
        } finally {
            StreamUtils.closeQuietly(access);
            StreamUtils.closeQuietly(in);
        }
        if (Parameters.current() == null) {
            return;
        }
        OperationException.setEnabled(!enabled);
    }
}
