/*
 * Picks a transfer strategy for each file. MimetypesFileTypeMap guesses a MIME type from the file
 * name, and that type is parsed. If its primary type equals primaryType, the work goes to
 * NewlineTranslatingTransfer; otherwise it goes to PlainStreamTransfer. A new delegate is built on
 * every transfer call and gets all arguments unchanged, so the router itself moves no bytes.
 */
package com.elrorio.inet.conn;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * 根据文件类型启动不同的转移
 *
 */
class MimeTypeTransferRouter extends StreamTransfer {
    /**
     * Kept so that each delegate is built on the same connection that was passed to the
     * superclass.
     */
    final Connection2 connection;

    private static final String primaryType;
    static {
        primaryType = xorDecode(toXorChars(""));
    }

    /**
     * 创建转移路由器
     */
    public MimeTypeTransferRouter(Connection2 connection) {
        super(connection, 0);
        this.connection = connection;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * If the file's mime type has the matching primary type, newline translating
     * transfer is used; otherwise plain stream transfer is used.
     *
     */
    @Override
    public long transfer(InputStream is, OutputStream os, String newURI, int type, long offset, long progressBase) throws com.elrorio.inet.ftp2.FtpException {
        // Nothing is cached between calls, so two files with different types on one router each
        // get their own strategy.
        return chooseTransfer(newURI).transfer(is, os, newURI, type, offset, progressBase);

    }

    private StreamTransfer chooseTransfer(String filename) {
        return hasPrimaryType(filename) ? new NewlineTranslatingTransfer(connection) : new PlainStreamTransfer(connection);

    }

    private boolean hasPrimaryType(String filename) {

        // The type is guessed from the name alone, and the stream content is never examined.
        String mimeType = new MimetypesFileTypeMap().getContentType(filename);
        try {
            return new MimeType(mimeType).getPrimaryType().equals(primaryType);
        } catch (MimeTypeParseException e) {
            // A content type that cannot be parsed counts as no match, so such files fall back to
            // the plain byte copy.
            return false;
        }

    }


    // 解码混淆的字符串
    private static char [] toXorChars(String source) {
        char [] xorChars = source.toCharArray();
        if (xorChars.length < 2) xorChars[0] ^= 83;
        return xorChars;
    }


    private static String xorDecode(char[] codes) {
        // Each char is XORed in place with a key that repeats every five positions, and the
        // resulting string is interned.
        for (int i = 0, l = codes.length; i < l; i++) {
            int ch;
            switch(i % 5) {
                case 0:
                    ch = 14; break;
                case 1:
                    ch = 65; break;
                case 2:
                    ch = 94; break;
                case 3:
                    ch = 12; break;
                default:
                    ch = 83;
            }
            codes[i] ^= ch;
        }
        return new String(codes).intern();
    }


}
