package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream
  extends InputStream
{

    private final InputStream source;
    private final boolean closeSource;
    private final DisconnectMenuItem listener;
    private long bytesRead;
    private static final String[] labels = {
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars(""))
    };

    public CountingInputStream(InputStream source, boolean closeSource, DisconnectMenuItem listener)
    {
        ArgumentChecks.requireNonNull(source);
        this.source = source;
        this.closeSource = closeSource;
        ArgumentChecks.requireNonNull(listener);
        this.listener = listener;
        bytesRead = 0L;
    }

    public CountingInputStream(InputStream source, boolean closeSource)
    {
        this(source, closeSource, DisconnectMenuItem.DEFAULT);
    }

    public CountingInputStream(InputStream source)
    {
        this(source, true);
    }

    @Override
    public int read()
            throws IOException
    {
        int local_res = source.read();
        if(local_res != -1){
            bytesRead++;
            listener.onRead(this, bytesRead);
        }
        return local_res;
    }

    @Override
    public int read(byte[] buf, int off, int len)
            throws IOException
    {
        int local_res = source.read(buf, off, len);
        if(local_res != -1){
            bytesRead += local_res;
            listener.onRead(this, bytesRead);
        }
        return local_res;
    }

    @Override
    public long skip(long len)
            throws IOException
    {
        long local_res = source.skip(len);
        bytesRead += local_res;
        listener.onRead(this, bytesRead);
        return local_res;
    }

    @Override
    public int available()
            throws IOException
    {
        return source.available();
    }

    @Override
    public void mark(int readlimit)
    {
        source.mark(readlimit);
    }

    @Override
    public void reset()
            throws IOException
    {
        source.reset();
    }

    @Override
    public boolean markSupported(){return source.markSupported();}

    @Override
    public void close()
            throws IOException
    {
        if(closeSource){source.close();}
        listener.onClose(this, bytesRead);
    }

    public long getBytesRead(){return bytesRead;}

    @Override
    public String toString(){
        return new StringBuilder().
                append(labels[2]).
                append(source).
                append(labels[0]).
                append(closeSource).
                append(labels[1]).
                append(bytesRead).
                append('}').
                toString();
    }

    private static char[] decodeChars(String str){
        char[] local_chars = str.toCharArray();
        if(local_chars.length < 2){local_chars[0] = ((char)(local_chars[0] ^ 0x44));}
        return local_chars;
    }

    // Reverses the XOR masking applied to constant strings.
    private static String decodeText(char[] local_chars){
        for(int local_j = 0; local_chars.length > local_j; local_j++){
            char local_c = local_chars[local_j];
            int local_x = 0;
            switch(local_j % 5){
                case 0:local_x = 102;break;
                case 1:local_x = 68;break;
                case 2:local_x = 26;break;
                case 3:local_x = 2;break;
                default:local_x = 68;break;
            }
            local_chars[local_j] = ((char)(local_c ^ local_x));
        }
        return new String(local_chars).intern();
    }

}
