/*
 * Chooses between text and binary transfer for each file. transmit looks up the file name's
 * content type in a JavaBeans Activation file-type map and parses it. If the primary type equals
 * textType, it hands the whole call, arguments unchanged, to a new text mode; otherwise it hands
 * it to a new binary mode. A fresh type map and a fresh mode object are created on every call, so
 * no state carries over between files.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

class Ftps$AutoMode extends Ftps$TransferMode {

    public Ftps$AutoMode(Ftps client_) {
        // Passes mode code 0 to the base class; the text mode passes 1 and the binary mode passes
        // 2.
        super(client_, 0);
        client = client_;
    }

    @Override
    public long transmit(InputStream is, OutputStream os, String filename, int type, long size, long resumeMarker) throws FtpException {
        return selectMode(filename).transmit(is, os, filename, type, size, resumeMarker);
    }

    // Picks text or binary transfer from the file's MIME type
    private Ftps$TransferMode selectMode(String filename) {
        return!isTextType(filename) ? new Ftps$BinaryMode(client) : new Ftps$TextMode(client);
    }

    /**
     * Only the file name is used; the file's contents are never inspected.
     */
    private boolean isTextType(String pathname) {
        javax.activation.MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
        String type = typeMap.getContentType(pathname);

        try {
            MimeType type1 = new MimeType(type);
            return type1.getPrimaryType().equals(textType);
        }
        catch (MimeTypeParseException e) {
            // A content type that MimeType cannot parse makes the method return false, so the file
            // goes through the binary mode.
            return false;
        }
    }

    final Ftps client;
    /**
     * Compared against the parsed primary type, so only the part before the slash decides the
     * mode.
     */
    private static final String textType = decodeString(decodeChars(""));

    // XOR-decodes an obfuscated string constant
    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char)(ac[0] ^ '\020');
        return ac;
    }

    /**
     * Each character is XORed with one of five keys chosen by index modulo 5, and the result is
     * interned.
     */
    private static String decodeString(char ac[])
    {
        for(int i = 0; i < (ac = ac).length; i++)
            switch(i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(ac[i] ^ 50);
                break;

            case 1: // '\001'
                ac[i] = (char)(ac[i] ^ 95);
                break;

            case 2: // '\002'
                ac[i] = (char)(ac[i] ^ 59);
                break;

            case 3: // '\003'
                ac[i] = (char)(ac[i] ^ 10);
                break;

            default:
                ac[i] = (char)(ac[i] ^ 16);
                break;
            }

        return (new String(ac)).intern();
    }
}
