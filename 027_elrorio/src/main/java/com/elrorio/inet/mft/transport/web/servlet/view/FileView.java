package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileView extends AbstractView {
    private static final String[] headers;
    private final File file;

    static {
        headers = new String[3];
        headers[0] = unscramble(toScrambledChars(""));
        headers[1] = unscramble(toScrambledChars(""));
        headers[2] = unscramble(toScrambledChars(""));
    }

    public FileView(String s) {
        this(new File(s));
    }

    public FileView(File file) {
        this.file = file;
        setContentType(headers[2]);
    }

    public void render(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) {
        if(file == null || !file.isFile()) {
            httpservletresponse.reset();
            httpservletresponse.setStatus(404);
            httpservletresponse.setContentLength(0);
            return;
        }

        {FileChannel filechannel=null;
        WritableByteChannel writablebytechannel=null;
        try {
            httpservletresponse.resetBuffer();
            httpservletresponse.setContentType(getContentType());
        filechannel = (new FileInputStream(file)).getChannel();
        writablebytechannel = Channels.newChannel(httpservletresponse.getOutputStream());
            long l = filechannel.size();
            httpservletresponse.setStatus(200);
            httpservletresponse.setHeader(headers[0], String.valueOf(l));
            filechannel.transferTo(0L, l, writablebytechannel);
            } catch (IOException ioexception) {
            logger.log(Level.WARNING, headers[1], ioexception);
            httpservletresponse.reset();
            httpservletresponse.setStatus(500);
            return;
        }
        finally {
            IOTools.close(filechannel);
            IOTools.close(writablebytechannel);
        }
    }}

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            int i = 0;
            char c = chars[i];
            int j = 'I';
            int k = c ^ j;
            chars[i] = (char)k;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        int i = chars.length;
        char[] result = chars;
        int j = 0;
        while(i > j) {
            char[] target = result;
            int k = j;
            char c = target[k];
            int l = j % 5;
            int key = 'I';

            switch (l) {
                case 0:
                    key = '\003';
                    break;

                case 1:
                    key = '+';
                    break;

                case 2:
                    key = 'P';
                    break;

                case 3:
                    key = 'T';
                    break;
            }
            int mask = key;
            int code = c;
            int xored = code ^ mask;
            char decoded = (char)xored;
            target[k] = decoded;
            j++;
            i = result.length;
        }
        String s = new String(result);
        String interned = s.intern();
        return interned;
    }
}
