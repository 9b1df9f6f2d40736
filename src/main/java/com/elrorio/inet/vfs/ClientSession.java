package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.net.TransportAddress;

import java.util.Collection;

public class ClientSession {

    public final TransportAddress localAddress;
    public final TransportAddress remoteAddress;
    public Integer maxDownloads;
    public Integer maxUploads;
    public Long maxDownloadBytes;
    public Long maxUploadBytes;
    public boolean allowDownloads;
    public boolean allowUploads;
    public Account account;
    public Collection<Group> groups;
    public TransferState transferState;
    public int downloadCount;
    public int uploadCount;
    public long bytesDownloaded;
    public long bytesUploaded;
    public boolean active;

    public ClientSession(TransportAddress localAddress, TransportAddress remoteAddress) {
        Assert.notNull(localAddress);
        this.localAddress = localAddress;

        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public void applyAccountLimits() {
        maxDownloads = minOf(maxDownloads, account.getMaxDownloadsPerSession());
        maxUploads = minOf(maxUploads, account.getMaxUploadsPerSession());
    }

    public void clearSession() {
        account = null;
        groups = null;
        transferState = null;
    }

    private Integer minOf(Integer defaultLimit, Integer accountLimit) {
        return defaultLimit != null && accountLimit != null
                ? Integer.valueOf(Math.min(defaultLimit.intValue(), accountLimit.intValue()))
                : defaultLimit != null ? defaultLimit : accountLimit;
    }

    public boolean canDownload() {
        return maxDownloads == null
                || maxDownloads.intValue() > downloadCount;
    }

    public boolean canUpload() {
        return maxUploads == null
                || maxUploads.intValue() > uploadCount;
    }

    @Override
    public String toString() {
        return strings[3]+localAddress+strings[10]+remoteAddress+strings[4]+maxDownloads+strings[8]+maxUploads+strings[0]+maxDownloadBytes+strings[14]+maxUploadBytes+strings[12]+allowDownloads+strings[7]+allowUploads+strings[9]+(null!=account?account.getLogin():"")+strings[6]+groups+strings[11]+transferState+strings[2]+downloadCount+strings[15]+uploadCount+strings[1]+bytesDownloaded+strings[13]+bytesUploaded+strings[5]+active+'}';
    }

    private static final int[] offset = new int[]{124, 36, 19, 104, 86};

    private static final String[] strings;
    static {
        String[] encryptedStrings = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        for (int i = 0; i < encryptedStrings.length; i++) {
            encryptedStrings[i] = decrypt(toChars(encryptedStrings[i]));
        }
        strings = encryptedStrings;
    }

    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decrypt(char[] buf) {
        char[] decData = buf;
        for (int i = 0, len = decData.length; i < len; i++) decData[i] ^= offset[i % 5];
        return new String(decData).intern();
    }
}
