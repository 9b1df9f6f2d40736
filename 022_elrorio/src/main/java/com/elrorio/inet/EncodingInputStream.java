package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;

public class EncodingInputStream extends InputStream
{

    private final InputStream source;
    private final byte[] readBuffer;
    private final BlockSink encoder;
    private final ByteArrayOutputStream outputBuffer;
    private final ByteArrayInputStream pending;
    private boolean finished;

    public EncodingInputStream(InputStream source, int bufferSize, BlockSink encoder)
    {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertGreater(bufferSize, 0L, sizeMessage);
        this.readBuffer = new byte[bufferSize];
        Parameters.assertNotNull(encoder);
        this.encoder = encoder;
        this.outputBuffer = new ByteArrayOutputStream();
        this.pending = ByteArrayInputStream.empty();
    }

    public int read() throws IOException
    {
        fillBuffer();
        return pending.read();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        fillBuffer();
        return pending.read(b, off, len);
    }

    private void fillBuffer() throws IOException
    {
        if (pending.available() > 0)
        {
            return;
        }

        if (finished)
        {
            return;
        }

        outputBuffer.clear();

        int read = source.read(readBuffer);
        if (read != -1)
        {
            ByteBlock block = new ByteBlock(readBuffer, 0, read);
            BlockCodec.write(block, outputBuffer);
            pending.setData(outputBuffer.buffer(), 0, outputBuffer.length());
            return;
        }

        BlockCodec.write(ByteBlock.empty(), outputBuffer);
        pending.setData(outputBuffer.buffer(), 0, outputBuffer.length());

        FrameUtil.write(encoder.supply(), outputBuffer);
        pending.setData(outputBuffer.buffer(), 0, outputBuffer.length());

        finished = true;
    }

    private static final String sizeMessage;

    // Decodes the packed message string
    static
    {
        char[] chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++)
        {
            int mask;
            switch (k % 7)
            {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (4 ^ mask));
        }
        sizeMessage = new String(chars).intern();
    }
}
