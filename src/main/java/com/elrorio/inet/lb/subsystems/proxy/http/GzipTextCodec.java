package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipTextCodec extends PlainTextCodec {

    @Override
    public String readBody(InputStream contentIn, String charset) throws IOException {
        return super.readBody(new GZIPInputStream(contentIn), charset);
    }

    @Override
    public byte[] rewriteBytes(String body, String charset) throws IOException{
        byte[] data = super.rewriteBytes(body, charset);
        ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
        GZIPOutputStream gzOut = new GZIPOutputStream(dataOut);
        gzOut.write(data);
        gzOut.finish();
        gzOut.flush();
        return dataOut.toByteArray();
    }

    @Override
    public String rewriteStream(InputStream source, String charset) throws IOException {
        byte[] data = readAll(source).toByteArray();
        GZIPInputStream gzIn = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream plainOut = new ByteArrayOutputStream();
        IOTools.copy(gzIn, plainOut);
        return new String(plainOut.getBuffer(), 0, plainOut.size(), charset);
    }

    @Override
    public void writeRewritten(String body, OutputStream target, String charset, int maxChunkLen) throws IOException{
        ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
        GZIPOutputStream gzOut = new GZIPOutputStream(dataOut);
        IOTools.copy(new ByteArrayInputStream(body.getBytes(charset)), gzOut);
        gzOut.finish();
        gzOut.flush();
        InputStream contentIn =
                new ByteArrayInputStream(dataOut.getBuffer(), 0, dataOut.size());
        byte[] chunk = new byte[maxChunkLen];
        int read;
        while((read = readChunk(contentIn, chunk)) > 0){
            ChunkedIo.writeChunk(chunk, read, target);
        }
        ChunkedIo.writeTerminator(target);
    }
}
