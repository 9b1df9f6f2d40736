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

    private final File file;

    private static final String[] messages = new String[] {
            xorToString(""),
            xorToString(""),
            xorToString(""),
    };

    public FileView(String path) {
        this(new File(path));
    }

    public FileView(File file) {
        this.file = file;
        setContentType(messages[2]);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {

        if (file == null || !file.isFile()) {
            response.reset();
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            response.setContentLength(0);
            return;
        }

        FileChannel fileChannel = null;
        WritableByteChannel channel = null;
        try {
            response.resetBuffer();
            response.setContentType(getContentType());
            fileChannel = new FileInputStream(file).getChannel();
            channel = Channels.newChannel(response.getOutputStream());
            long size = fileChannel.size();
            response.setStatus(HttpServletResponse.SC_OK);
            response.setHeader(messages[0], String.valueOf(size));
            fileChannel.transferTo(0, size, channel);
        } catch (IOException e) {
            logger.log(Level.WARNING, messages[1], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(fileChannel);
            IOTools.close(channel);
        }
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x78;
                    break;
                case 1:
                    chars[i] ^= '^';
                    break;
                case 2:
                    chars[i] ^= '5';
                    break;
                case 3:
                    chars[i] ^= 'f';
                    break;
                case 4:
                    chars[i] ^= 0x6b;
                    break;
            }
        }
        return chars;
    }

}
