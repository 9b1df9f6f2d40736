package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlainTextCodec implements BodyRewriter{

    public String readBody(InputStream contentIn, String charset) throws IOException {
        byte[] data = IOTools.readFile(contentIn);
        return new String(data, charset);
    }

    public byte[] rewriteBytes(String body, String charset) throws IOException {
        return body.getBytes(charset);
    }

    public String rewriteStream(InputStream source, String charset) throws IOException{
        ByteArrayOutputStream data = readAll(source);
        return new String(data.getBuffer(), 0, data.size(), charset);
    }

    public void writeRewritten(String body, OutputStream target, String charset, int maxChunkLen) throws IOException{
        InputStream contentIn = new ByteArrayInputStream(body.getBytes(charset));
        byte[] chunk = new byte[maxChunkLen];
        int read;
        while((read = readChunk(contentIn, chunk)) > 0){
            ChunkedIo.writeChunk(chunk, read, target);
        } 
        ChunkedIo.writeTerminator(target);
    }

    protected ByteArrayOutputStream readAll(InputStream in) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] chunk;
        while((chunk = ChunkedIo.readChunk(in)) != null){
            result.write(chunk);
        } 
        return result;
    }

    protected int readChunk(InputStream in, byte[] chunk) throws IOException {
        int offset = 0;
        int length = chunk.length;
        int read;
        while(length > 0 && (read = in.read(chunk, offset, length)) != -1){
            offset += read;
            length -= read;
        }
        return offset;
    }

}
