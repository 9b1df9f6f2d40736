package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.SuppressObfuscation;

import java.util.Date;

@SuppressObfuscation
public class TransferObjectVO {

    private final String id;

    private String name;
    private String path;
    private Date expirationDate;

    private boolean revoked;
    private boolean expired;

    private long downloadCount;

    private static final String[] strings = {
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
    };

    public static TransferObjectVO valueOf(AdHocTransferObject adHocTransferObject) {
        TransferObjectVO vo = new TransferObjectVO(generateHash(adHocTransferObject));
        vo.name = PathUtils.getFileName(adHocTransferObject.getPath());
        vo.path = PathUtils.getParentPath(adHocTransferObject.getPath());

        vo.expirationDate = adHocTransferObject.getTransferLimits().getExpirationDate();
        vo.downloadCount = adHocTransferObject.getDownloadCount();

        vo.revoked = adHocTransferObject.isRevoked();
        vo.expired = adHocTransferObject.isExpired();
        return vo;
    }

    static String generateHash(AdHocTransferObject adHocTransferObject) {
        return new MD5(adHocTransferObject.getId()).getHash();
    }

    private TransferObjectVO(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isExpired() {
        return expired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TransferObjectVO that = (TransferObjectVO) o;

        return id.equals(that.id);

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[3]);
        sb.append(strings[4]).append(id).append('\'');
        sb.append(strings[2]).append(name).append('\'');
        sb.append(strings[1]).append(path).append('\'');
        sb.append(strings[6]).append(downloadCount);
        sb.append(strings[5]).append(expirationDate);
        sb.append(strings[0]).append(revoked);
        sb.append(strings[7]).append(expired);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toKeyChars(String value) {
        char[] keyChars = value.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 63;
        }
        return keyChars;
    }

    private static String xorDecode(char[] keyChars) {
        for (int i = 0, l = keyChars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 63;
                    break;
            }
            keyChars[i] ^= key;
        }
        return new String(keyChars).intern();
    }
}
