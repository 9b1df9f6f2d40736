package com.elrorio.inet.sftp;

import com.elrorio.util.Guard;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class Sftp$RecursiveFileListOperation {

    private final String path;
    private Sftp sftp;
    private List<SftpFile> files;
    private static final String skippedName;

    public Sftp$RecursiveFileListOperation(String path) {
        Guard.notNull(path);
        this.path = path;
    }

    public Sftp$RecursiveFileListOperation applyTo(Sftp sftp) throws SftpException {
        Guard.notNull(sftp);
        this.sftp = sftp;
        files = new LinkedList<>();
        listTree(path);
        return this;
    }

    public List<SftpFile> files() {
        return files;
    }

    private void listTree(String path) throws SftpException {
        String currentDir = sftp.getDir();
        sftp.setDir(path);
        for (Enumeration iterator = sftp.getDirListing(); iterator.hasMoreElements(); ) {
            SftpFile sftpFile = (SftpFile) iterator.nextElement();
            String fileName = sftpFile.getFilename();
            boolean skipped = skippedName.equals(fileName) || ".".equals(fileName);
            if (sftpFile.isDirectory() && !skipped) {
                listTree(fileName);
            }
            if (!sftpFile.isDirectory()) {
                files.add(sftpFile);
            }
        }
        sftp.setDir(currentDir);
    }

    static {
        // decode the string constant
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 7) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 79;
                    break;
                case 4:
                    key = 84;
                    break;
                case 5:
                    key = 77;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (93 ^ key));
        }
        skippedName = new String(chars).intern();
    }
}
