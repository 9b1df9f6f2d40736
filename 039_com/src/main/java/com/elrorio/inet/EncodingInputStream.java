package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;

public class EncodingInputStream extends InputStream {

    private final InputStream source;
    private final byte[] buffer;
    private final HeaderList encoder;
    private final ByteArrayOutputStream encodedOutput;
    private final ByteArrayInputStream readBuffer;
    private boolean finished;
    private static final String BUFFER_SIZE_MESSAGE;

    static {
        // the message is kept encoded and decoded once when the class is loaded
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (16 ^ mask));
            index++;
        } while (index < chars.length);
        BUFFER_SIZE_MESSAGE = new String(chars).intern();
    }

    public EncodingInputStream(InputStream source, int bufferSize, HeaderList encoder) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertGreater(bufferSize, 0L, BUFFER_SIZE_MESSAGE);
        buffer = new byte[bufferSize];
        Parameters.assertNotNull(encoder);
        this.encoder = encoder;
        encodedOutput = new ByteArrayOutputStream();
        readBuffer = ByteArrayInputStream.empty();
    }

    @Override
    public int read() throws IOException {
        fillBuffer();
        return readBuffer.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        fillBuffer();
        return readBuffer.read(b, off, len);
    }

    private void fillBuffer() throws IOException {
        if (readBuffer.available() <= 0 && !finished) {
            encodedOutput.reset();
            int bytesRead = source.read(buffer);
            if (bytesRead != -1) {
                RecordIo.write(new Chunk(buffer, 0, bytesRead), encodedOutput);
                readBuffer.put(encodedOutput.buffer(), 0, encodedOutput.position());
            } else {
                // source exhausted: write the closing chunk followed by the headers
                RecordIo.write(Chunk.end(), encodedOutput);
                readBuffer.put(encodedOutput.buffer(), 0, encodedOutput.position());
                HeaderCodec.writeHeaders(encoder.toArray(), encodedOutput);
                readBuffer.put(encodedOutput.buffer(), 0, encodedOutput.position());
                finished = true;
            }
        }
    }

}
