package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.MessageAuditor;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VfsEntry;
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
    private static final int BUFFER_SIZE = 8092;

    static {
        // Decodes the encoded string constants used below
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 2;
        int index = -1;
        while (true) {
            index++;
            char[] chunk = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 6;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chunk[position] = (char) (chunk[position] ^ (93 ^ key));
                position++;
            } while (position < chunk.length);
            strings[count++] = new String(chunk).intern();
            index += chunkLength;
            if (index >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        NETWORK_EOL = strings[0];
        NETWORK_EOL_BYTES = new byte[]{0x0D, 0x0A}; // CRLF
        LOCAL_EOL_BYTES = System.getProperty(strings[2], strings[1]).getBytes(StandardCharsets.US_ASCII);
    }

    private final Charset charset;
    private final Map<String, Object> eventAttributes;

    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public WriteTextFileOperation(VfsEntry file,
                                  MessageAuditor messageAuditor,
                                  OperationContext2 operationContext,
                                  Charset charset,
                                  Map<String, Object> eventAttributes) {
        super(file, messageAuditor, operationContext);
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
    public void transfer(InputStream inputStream, TransferOperation.Listener listener) throws Exception {
        OutputStream ostream = null;
        int state = Validator.ValidationException.getState();
        transferredBytes = 0;
        try {
            processWriteStarted();
            listener.onStart(this);

            ostream = operationService.openOutputStream(operationContext, file, 0, true, false);
            Reader reader = new InputStreamReader(new EolFilterInputStream(inputStream, NETWORK_EOL_BYTES, LOCAL_EOL_BYTES), charset);
            Writer writer = new OutputStreamWriter(ostream);

            char[] buf = new char[BUFFER_SIZE];

            int n;
            do {
                if (cancelled) {
                    break;
                }
                n = reader.read(buf);
                if (n == -1) {
                    break;
                }
                assertFurtherReadingAllowed(transferredBytes);

                writer.write(buf, 0, n);

                transferredBytes += n;
                listener.onProgress(this);

            } while (state == 0);

            writer.flush();
            StreamUtils.closeSilently(ostream);

            processWritten(transferredBytes, eventAttributes);

            listener.onComplete(this);

        } catch (Exception e) {
            StreamUtils.closeSilently(ostream);

            processWritingError(transferredBytes, eventAttributes);

            listener.onError(this, e);

            throw e;

        } finally {
            StreamUtils.closeSilently(ostream);
            StreamUtils.closeSilently(inputStream);
        }
        try {
            if (Parameters.current() == null) {
                Validator.ValidationException.setState(state = state + 1);
            }
            return;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
