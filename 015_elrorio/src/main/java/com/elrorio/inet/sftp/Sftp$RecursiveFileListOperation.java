package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class Sftp$RecursiveFileListOperation {

    private final String path;
    private Sftp sftp;
    private List<SftpFile> fileList;
    private static final String TEXT = decode("");

    public Sftp$RecursiveFileListOperation(String path) {
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    public Sftp$RecursiveFileListOperation applyTo(Sftp sftp) throws SftpException {
        Preconditions.checkNotNull(sftp);
        this.sftp = sftp;
        fileList = new LinkedList<SftpFile>();
        collectFiles(path);
        return this;
    }

    public List<SftpFile> files() {
        return fileList;
    }

    private void collectFiles(String path) throws SftpException {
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
                collectFiles(filename);
            }
            else {
                fileList.add(file);
            }
        }
        sftp.setDir(previousDirectory);
    }

    // Removes the repeating five-value XOR mask from an embedded string.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
