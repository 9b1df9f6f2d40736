package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {
    private static final String DAV_HEADER = decodeString(xorChars(""));
    private static final String ALLOW_HEADER = decodeString(xorChars(""));
    private static final String MS_AUTHOR_VIA_HEADER = decodeString(xorChars(""));
    private static final String[] encodedStrings = new String[] {decodeString(xorChars("")), decodeString(xorChars(""))};

    public void handle(SessionEvent se) {
        Connection2 con = se.getConnection();
        con.setAttribute(encodedStrings[0], OptionsMsg.class);
        con.bind(OptionsMsg.class, this);
    }

    public void handle(OptionsMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse resp = msg.getResponse();

        try {
            String uri = this.getRelativePath(req);
            VirtualFile file = this.resolvePath(uri, msg.getConnection());
            resp.addHeader(DAV_HEADER, encodedStrings[1]);
            resp.addHeader(ALLOW_HEADER, this.getAllowedMethods(file));
            resp.addHeader(MS_AUTHOR_VIA_HEADER, DAV_HEADER);
        } catch (Throwable e) {
            this.sendError(resp, 500);
        } finally {
            msg.setHandled();
        }

    }

    // Single-character strings get an extra XOR before the main decoding.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }

        return chars;
    }

    // Decodes a string by XOR-ing each character with a repeating five-value key.
    private static String decodeString(char[] cc) {
        char[] cb = cc;
        int cbLength = cc.length;

        for(int i = 0; cbLength > i; ++i) {
            int keyIndex = i % 5;
            int ch = cb[i];
            int code = 4;
            switch (keyIndex) {
                case 0:
                    code = 113;
                    break;
                case 1:
                    code = 51;
                    break;
                case 2:
                    code = 105;
                    break;
                case 3:
                    code = 64;
            }

            cb[i] = (char)(ch ^ code);
        }

        return (new String(cb)).intern();
    }
}
