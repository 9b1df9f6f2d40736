package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PrivateKeyDownloadView extends AbstractView {
    private final byte[] keyData;
    private static final String downloadName;
    private static final String[] strings;

    static {
        String[] stringArray = new String[4];
        downloadName = PrivateKeyDownloadView.decodeXorChars(PrivateKeyDownloadView.toXorChars(""));
        stringArray[0] = PrivateKeyDownloadView.decodeXorChars(PrivateKeyDownloadView.toXorChars(""));
        stringArray[1] = PrivateKeyDownloadView.decodeXorChars(PrivateKeyDownloadView.toXorChars(""));
        stringArray[2] = PrivateKeyDownloadView.decodeXorChars(PrivateKeyDownloadView.toXorChars(""));
        stringArray[3] = PrivateKeyDownloadView.decodeXorChars(PrivateKeyDownloadView.toXorChars(""));
        strings = stringArray;
    }

    protected PrivateKeyDownloadView(byte[] keyData) {
        Assert.notNull(keyData);
        this.keyData = keyData;
        this.setContentType(strings[3]);
    }

    @Override
    public final void render(HttpServletRequest request, HttpServletResponse response) {
        response.reset();
        response.setContentType(this.getContentType());
        response.setHeader(strings[2], strings[1]);
        OutputStream out = null;
        try {
            out = response.getOutputStream();
            out.write(this.keyData);
            response.setStatus(200);
            response.setContentLength(this.keyData.length);
        } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[0], e);
            response.reset();
            response.setStatus(500);
        } finally {
            IOTools.close(out);
        }
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String str) {
        char c = 'e';
        char[] arrPc = str.toCharArray();
        int n = arrPc.length;
        if (1 >= n) {
            arrPc[0] = (char)(arrPc[0] ^ c);
        }
        return arrPc;
    }

    // XORs each character with a five-character repeating key.
    private static String decodeXorChars(char[] arrc) {
        int length = arrc.length;
        for (int i = 0; length > i; ++i) {
            char c2;
            switch (i % 5) {
                case 0: {
                    c2 = 'M';
                    break;
                }
                case 1: {
                    c2 = 't';
                    break;
                }
                case 2: {
                    c2 = '\u001c';
                    break;
                }
                case 3: {
                    c2 = ' ';
                    break;
                }
                case 4: {
                    c2 = 'e';
                    break;
                }
                default: {
                    c2 = 'e';
                }
            }
            arrc[i] = (char)(arrc[i] ^ c2);
        }
        return new String(arrc).intern();
    }
}
