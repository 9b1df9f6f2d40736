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

    private static final String[] decodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public FileView(String path) {
        this(new File(path));
    }

    public FileView(File file) {
        this.file = file;
        setContentType(decodedStrings[1]);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        if (file != null && file.isFile()) {
            FileChannel channel = null;
            WritableByteChannel wbc = null;
            try {
                response.resetBuffer();
                channel = new FileInputStream(file).getChannel();
                wbc = Channels.newChannel(response.getOutputStream());
                long length = channel.size();
                response.setStatus(HttpServletResponse.SC_OK);
                response.setContentLength((int) length);
                channel.transferTo(0, length, wbc);
            } catch (IOException e) {
                logger.log(Level.WARNING, decodedStrings[0], e);
                response.reset();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } finally {
                IOTools.close(channel);
                IOTools.close(wbc);
            }
        } else {
            response.reset();
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            response.setContentLength(0);
        }
    }

    private static char[] encodeChars(String plainText) {
        char[] result = plainText.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 0x51);
        return result;
    }

    private static String decodeString(char[] encodedChars) {
        char[] result = encodedChars;
        for (int i = 0, length = result.length; length > i; i++) {
            final int j;
            switch (i % 5) {
                case 0:
                    j = 0x3D;
                    break;
                case 1:
                    j = 0x3C;
                    break;
                case 2:
                    j = 0x34;
                    break;
                case 3:
                    j = 0x78;
                    break;
                default:
                    j = 0x51;
                    break;
            }
            result[i] = (char) (result[i] ^ j);
        }
        return new String(result).intern();
    }
}
