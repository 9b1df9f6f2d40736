package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.IOException;
import java.io.InputStream;

public class BlockInputStream extends InputStream
{

    private final InputStream source;
    private final BlockSink sink;
    private final ByteArrayInputStream buffer;
    private boolean finished;

    public BlockInputStream(InputStream source, BlockSink sink)
    {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(sink);
        this.sink = sink;

        this.buffer = ByteArrayInputStream.empty();
    }

    public int read() throws IOException
    {
        fillBuffer();
        return buffer.read();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        fillBuffer();
        return buffer.read(b, off, len);
    }

    private void fillBuffer() throws IOException
    {
        if (buffer.available() > 0)
        {
            return;
        }

        if (finished)
        {
            return;
        }

        ByteBlock source = BlockCodec.read(this.source);
        if (source != null)
        {
            buffer.setData(source.data, source.offset, source.length);
            return;
        }

        Chunk[] chunks = FrameUtil.read(this.source);
        for (int i = 0, limit = chunks.length; i < limit; i++)
        {
            Chunk chunk = chunks[i];
            sink.accept(chunk);
        }

        finished = true;
    }
}
