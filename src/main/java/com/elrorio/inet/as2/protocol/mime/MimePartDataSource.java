package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

class MimePartDataSource implements DataSource {
 
    private final MimeBodyPart part;
    
    // Decodes the message used when an output stream is requested.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch(i % 7) {
            case 0:
                mask = 12;
                break;
                
            case 1:
                mask = 11;
                break;
                
            case 2:
                mask = 109;
                break;
                
            case 3:
                mask = 52;
                break;
                
            case 4:
                mask = 30;
                break;
                
            case 5:
                mask = 86;
                break;
                
            default:
                mask = 35;
                break;
            }
            chars[i] = (char) (chars[i] ^ (17 ^ mask));
            i++;
        } while (i < chars.length);
        OUTPUT_STREAM_MESSAGE = new String(chars).intern();
    }

    MimePartDataSource(MimeBodyPart part) {
        Parameters.assertNotNull(part);
        
        this.part = part;
    }

    @Override
    public boolean writeAllowed() {
        return false;
    }

    @Override
    public boolean readAllowed() {
        return true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            return part.getInputStream();
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(OUTPUT_STREAM_MESSAGE);
    }
    
    private static final String OUTPUT_STREAM_MESSAGE;
    
}
