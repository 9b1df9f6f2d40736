package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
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
    private static final int BUFFER_SIZE = 8092;

    private final Charset charset;
    private final Map<String, Object> eventAttributes;
    private volatile long transferredBytes;
    private volatile boolean cancelled;

    static {
        // Decodes the packed string constants: the first chunk is two chars long, each later one is prefixed with its length
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 26;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 109;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        NETWORK_EOL = strings[0];
        NETWORK_EOL_BYTES = new byte[]{13, 10};
        LOCAL_EOL_BYTES = System.getProperty(strings[2], strings[1]).getBytes(StandardCharsets.US_ASCII);
    }

    public WriteTextFileOperation(VirtualFile file, VfsOperations operationService, TransferSession operationContext, Charset charset, Map<String, Object> eventAttributes) {
        super(file, operationService, operationContext);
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
    public void transfer(InputStream stream, TransferOperation.Listener listener) throws Exception {
        OutputStream out = null;
        transferredBytes = 0;

        try {
            processWriteStarted();
            listener.onStart(this);
            out = operationService.openFileForWrite(operationContext, file, 0, true, false);
            Reader in = new InputStreamReader(new EolFilterInputStream(stream, NETWORK_EOL_BYTES, LOCAL_EOL_BYTES), charset);
            Writer writer = new OutputStreamWriter(out);
            char[] buffer = new char[BUFFER_SIZE];
            int len;
            while (!cancelled && ((len = in.read(buffer)) != -1)) {
                assertFurtherReadingAllowed(transferredBytes);
                writer.write(buffer, 0, len);
                transferredBytes += len;
                listener.onProgress(this);
            }
            writer.flush();
            IoUtils.closeQuietly(out);
            processWritten(transferredBytes, eventAttributes);
            listener.onComplete(this);
        } catch (Exception e) {
            IoUtils.closeQuietly(out);
            processWritingError(transferredBytes, eventAttributes);
            listener.onError(this, e);
            throw e;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(stream);
        }
    }
}
