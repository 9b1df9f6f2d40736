package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.ftp.transfer.TransferOperation;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadView extends AbstractView {

    protected final TransferSession context;

    private final String filename;
    private final long contentLength;
    private final InputStream source;
    private final TransferListener listener;

    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public DownloadView(String filename, long contentLength, InputStream source, TransferSession context, TransferListener listener) {
        Assert.isValidString(filename);
        this.filename = filename;

        this.contentLength = contentLength;

        Assert.notNull(source);
        this.source = source;

        Assert.notNull(context);
        this.context = context;

        this.listener = listener != null ? listener : new NullListener();
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        ServletOutputStream sos = null;
        try {
            sos = response.getOutputStream();
            response.reset();
            setHeaders(request, response);
            new StreamCopier().compressCopy(source, sos, listener);
            response.flushBuffer();
        } catch (IOException e) {
            logger.log(Level.WARNING, STRINGS[14], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(source);
            IOTools.close(sos);
        }
    }

    private void setHeaders(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
        response.setHeader(STRINGS[10], String.valueOf(contentLength));
        response.setHeader(STRINGS[12], STRINGS[9] + filenameCDParameter(request.getHeader(STRINGS[11])));
        response.setContentType(STRINGS[13]);
        response.setStatus(HttpServletResponse.SC_OK);
    }

    // Picks the filename format and encoding from markers found in the header value.
    private String filenameCDParameter(String headerValue) throws UnsupportedEncodingException {
        boolean containsFirstMarker = headerValue.contains(STRINGS[8]);
        boolean containsSecondMarker = headerValue.contains(STRINGS[2]);
        boolean keepRawFilename = headerValue.contains(STRINGS[7]) && !containsSecondMarker;
        boolean useSimpleFormat = !containsFirstMarker && !containsSecondMarker && !keepRawFilename;

        String encodedFilename = filename;
        if (!keepRawFilename) {
            encodedFilename = URLEncoder.encode(filename, STRINGS[6]).replaceAll(STRINGS[4], STRINGS[3]);
        }

        return STRINGS[0] + String.format(useSimpleFormat ? STRINGS[1] : STRINGS[5], encodedFilename);
    }

    // Single-character constants carry an extra mask.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Removes the rotating XOR mask from a stored constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private class NullListener implements TransferListener {
        public void dataTransferred(TransferOperation operation, long bytesTransferred, long totalBytes) throws TransferException {
        }

        public void transferCompleted(TransferOperation operation, long totalBytes, Throwable throwable) {
        }
    }
}
