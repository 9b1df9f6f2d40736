package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;

import java.util.Enumeration;

public class Sftp$RecursiveDeleteOperation {

    private final String path;
    private Sftp sftp;
    private static final String TEXT = decode("");

    public Sftp$RecursiveDeleteOperation(String path) {
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    public Sftp$RecursiveDeleteOperation applyTo(Sftp sftp) throws SftpException {
        Preconditions.checkNotNull(sftp);
        this.sftp = sftp;
        deleteRecursive(path);
        return this;
    }

    private void deleteRecursive(String path) throws SftpException {
        String previousDirectory = sftp.getDir();
        sftp.setDir(path);
        Enumeration<SftpFile> files = sftp.getDirListing();
        while (files.hasMoreElements()) {
            SftpFile file = files.nextElement();
            String filename = file.getFilename();
            if (file.isDirectory()) {
                if (TEXT.equals(filename) || ".".equals(filename)) {
                    continue;
                }
                deleteRecursive(filename);
            }
            else {
                sftp.deleteFile(filename);
            }
        }
        sftp.setDir(previousDirectory);
        sftp.deleteDir(path);
    }

    // Removes the repeating five-value XOR mask from an embedded string.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
