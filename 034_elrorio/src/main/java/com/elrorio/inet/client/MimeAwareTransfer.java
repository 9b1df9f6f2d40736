package com.elrorio.inet.client;

import com.elrorio.inet.file.FileNode;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

final class MimeAwareTransfer extends FileTransfer {

    private static final int MODE_BINARY = 0;
    final RemoteFileClient session;

    private static final String PRIMARY_TYPE = decodeString(decodeChars(""));

    public MimeAwareTransfer(RemoteFileClient session) {
        super(session, 0);
        this.session = session;
    }

    @Override
    public void copyFile(FileNode source, FileNode target, long byteOffset) throws RenameException {
        FileTransfer transfer = selectTransfer(fileName);
        transfer.copyFile(source, target, byteOffset);
    }

    @Override
    public void retrieveTo(FileNode source, OutputStream out, long byteOffset) throws RenameException {
        FileTransfer transfer = selectTransfer(fileName);
        transfer.retrieveTo(source, out, byteOffset);
    }

    @Override
    public void appendFile(FileNode source, FileNode target, long byteOffset) throws RenameException {
        FileTransfer transfer = selectTransfer(fileName);
        transfer.appendFile(source, target, byteOffset);
    }

    @Override
    public void storeFrom(InputStream in, FileNode target, long byteOffset) throws RenameException {
        FileTransfer transfer = selectTransfer(fileName);
        transfer.storeFrom(in, target, byteOffset);
    }

    private FileTransfer selectTransfer(String fileName) {
        return isLineBased(fileName) ? ((FileTransfer) (new TextTransfer(session))) : ((FileTransfer) (new BinaryTransfer(session)));
    }

    private boolean isLineBased(String fileName) {
        String type = (new MimetypesFileTypeMap()).getContentType(fileName);
        try {
            return (new MimeType(type)).getPrimaryType().equals(PRIMARY_TYPE);
        } catch (MimeTypeParseException e) {
            return false;
        }
    }

    // Helpers that decode the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x3e;
        return ac;
    }

    private static String decodeString(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        for (int j = 0; i > j; j++) {
            char ac2[] = ac1;
            int k = j;
            char c = ac2[k];
            int l;
            switch (j % 5) {
            case 0: // '\0'
                l = 124;
                break;

            case 1: // '\001'
                l = 5;
                break;

            case 2: // '\002'
                l = 35;
                break;

            case 3: // '\003'
                l = 80;
                break;

            default:
                l = 62;
                break;
            }
            ac2[k] = (char)(c ^ l);
        }

        return (new String(ac1)).intern();
    }
}
