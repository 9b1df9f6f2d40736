package com.elrorio.inet;

import com.elrorio.inet.vfs.VirtualFile;

public class TransferLimits {

    private final Integer uploadCountLimit;
    private final Integer downloadCountLimit;
    private final Long uploadSizeLimit;
    private final Long downloadSizeLimit;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public TransferLimits(
            Integer uploadCountLimit,
            Integer downloadCountLimit,
            Long uploadSizeLimit,
            Long downloadSizeLimit
    ) {
        this.uploadCountLimit = uploadCountLimit;
        this.downloadCountLimit = downloadCountLimit;
        this.uploadSizeLimit = uploadSizeLimit;
        this.downloadSizeLimit = downloadSizeLimit;
    }

    public void checkUpload(VirtualFile directory, int count) throws ConnectionException2 {
        if (!directory.getPermissions().isFileUploadingAllowed()) {
            throw new ConnectionException2();
        }
        checkUploadCount(count);
    }

    public void checkUploadCount(int count) throws ConnectionException2 {
        if (uploadCountLimit != null && count >= uploadCountLimit) {
            throw new ConnectionException2();
        }
    }

    public void checkDownload(VirtualFile file, int count) throws ConnectionException2 {
        if (!file.getPermissions().isFileDownloadingAllowed()) {
            throw new ConnectionException2();
        }
        if (downloadCountLimit != null && count >= downloadCountLimit) {
            throw new ConnectionException2();
        }
    }

    public void checkUploadSize(long bytes) throws ConnectionException2 {
        if (uploadSizeLimit != null && bytes >= uploadSizeLimit) {
            throw new ConnectionException2();
        }
    }

    public void checkDownloadSize(long bytes) throws ConnectionException2 {
        if (downloadSizeLimit != null && bytes >= downloadSizeLimit) {
            throw new ConnectionException2();
        }
    }

    public Long getUploadSizeLimit() {
        return uploadSizeLimit;
    }

    public Long getDownloadSizeLimit() {
        return downloadSizeLimit;
    }

    @Override
    public String toString() {
        return strings[0] + uploadSizeLimit + strings[3] + downloadSizeLimit + strings[1] + uploadCountLimit + strings[2] + downloadCountLimit + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 57;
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
