package com.elrorio.inet;

import com.elrorio.inet.vfs.VirtualFile;

public class TransferLimits {

    private final Integer maxUploads;
    private final Integer maxDownloads;
    private final Long maxUploadBytes;
    private final Long maxDownloadBytes;

    public TransferLimits(Integer maxUploads, Integer maxDownloads, Long maxUploadBytes, Long maxDownloadBytes) {
        this.maxUploads = maxUploads;
        this.maxDownloads = maxDownloads;
        this.maxUploadBytes = maxUploadBytes;
        this.maxDownloadBytes = maxDownloadBytes;
    }

    public void checkUploadAllowed(VirtualFile virtualFile, int alreadyUploaded) throws LimitException {
        if (!virtualFile.getPermissions().isFileUploadingAllowed()) {
            throw new LimitException();
        }

        checkUploadCount(alreadyUploaded);
    }

    public void checkUploadCount(int alreadyUploaded) throws LimitException {
        if ((maxUploads != null) && (alreadyUploaded >= maxUploads)) {
            throw new LimitException();
        }
    }

    public void checkDownloadAllowed(VirtualFile virtualFile, int alreadyDownloaded) throws LimitException {
        if (!virtualFile.getPermissions().isFileDownloadingAllowed()) {
            throw new LimitException();
        }

        if ((maxDownloads != null) && (alreadyDownloaded >= maxDownloads)) {
            throw new LimitException();
        }
    }

    public void checkUploadBytes(long alreadyUploadedBytes) throws LimitException {
        if ((maxUploadBytes != null) && (alreadyUploadedBytes >= maxUploadBytes)) {
            throw new LimitException();
        }
    }

    public void checkDownloadBytes(long alreadyDownloadedBytes) throws LimitException {
        if ((maxDownloadBytes != null) && (alreadyDownloadedBytes >= maxDownloadBytes)) {
            throw new LimitException();
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(encodedStrings[3]);
        sb.append(maxUploadBytes);
        sb.append(encodedStrings[2]).append(maxDownloadBytes);
        sb.append(encodedStrings[0]).append(maxUploads);
        sb.append(encodedStrings[1]).append(maxDownloads).append('}');
        return sb.toString();
    }
    private static final String[] encodedStrings = {xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor(""))};
    private static char[] toCharArrayXor(String s) {
        char[] ca = s.toCharArray();
        if(ca.length < 2) {
            ca[0] ^= '|';
        }
        return ca;
    }

    // XORs each character with a five-character repeating key
    private static String xorDecode(char[] input) {
        int length = input.length;
        char[] chars = input;
        for(int i = 0; length > i; i++) {
            char ch = chars[i];
            char key;
            switch(i % 5) {
                case 0:
                    key = '5';
                    break;
                case 1:
                    key = 'L';
                    break;
                case 2:
                    key = '{';
                    break;
                case 3:
                    key = 'K';
                    break;
                default:
                    key = '|';
                    break;
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
