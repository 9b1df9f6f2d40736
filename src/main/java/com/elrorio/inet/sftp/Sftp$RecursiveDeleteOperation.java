package com.elrorio.inet.sftp;

import com.elrorio.util.Guard;

import java.util.Enumeration;

public class Sftp$RecursiveDeleteOperation {

    private final String path;
    private Sftp sftp;
    private static final String skippedName;

    public Sftp$RecursiveDeleteOperation(String path) {
        Guard.notNull(path);
        this.path = path;
    }

    public Sftp$RecursiveDeleteOperation applyTo(Sftp sftp) throws SftpException {
        Guard.notNull(sftp);
        this.sftp = sftp;
        deleteTree(path);
        return this;
    }

    private void deleteTree(String path) throws SftpException {
        String currentDir = sftp.getDir();
        sftp.setDir(path);
        for (Enumeration iterator = sftp.getDirListing(); iterator.hasMoreElements();) {
            SftpFile sftpFile = (SftpFile) iterator.nextElement();
            String fileName = sftpFile.getFilename();
            boolean skipped = skippedName.equals(fileName) || ".".equals(fileName);
            if (sftpFile.isDirectory() && !skipped) {
                deleteTree(fileName);
            } else if (!sftpFile.isDirectory()) {
                sftp.deleteFile(fileName);
            }
        }
        sftp.setDir(currentDir);
        sftp.deleteDir(path);
    }

    static {
        // decode the string constant
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 7) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 58;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 61;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (106 ^ key));
        }
        skippedName = new String(chars).intern();
    }
}
