package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileView extends AbstractView {

    private final File file;

    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public FileView(String path) {
        this(new File(path));
    }

    public FileView(File file) {
        this.file = file;
        setContentType(STRINGS[2]);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        try {
            if (file != null) {
                render(new FileInputStream(file), response);
            } else {
                throw new FileNotFoundException();
            }
        } catch (FileNotFoundException e) {
            response.reset();
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            response.setContentLength(0);
        }
    }

    protected void render(FileInputStream source, HttpServletResponse response) {
        FileChannel input = null;
        WritableByteChannel output = null;
        try {
            input = source.getChannel();
            output = Channels.newChannel(response.getOutputStream());
            long totalLength = input.size();
            response.resetBuffer();
            setHeaders(response, totalLength);
            input.transferTo(0, totalLength, output);
        } catch (IOException e) {
            logger.log(Level.WARNING, STRINGS[0], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(input);
            IOTools.close(output);
        }
    }

    private void setHeaders(HttpServletResponse response, long totalLength) {
        response.setContentType(getContentType());
        response.setHeader(STRINGS[1], String.valueOf(totalLength));
        response.setStatus(HttpServletResponse.SC_OK);
    }

    // Single-character constants carry an extra mask.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // Removes the rotating XOR mask from a stored constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
