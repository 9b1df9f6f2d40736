package com.elrorio.inet;

import com.amazonaws.services.s3.model.CopyObjectRequest;

public class S3ObjectCopy {

    private static final String[] strings;

    private String bucket = null;
    private String key = null;

    private String newKey = null;

    public S3ObjectCopy(final String bucket, final String key, final String newKey) {
        this.bucket = bucket;
        this.key = key;
        this.newKey = newKey;
    }

    public String getBucket() {
        return this.bucket;
    }

    public void setBucket(final String bucket) {
        this.bucket = bucket;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getNewKey() {
        return this.newKey;
    }

    public void setNewKey(final String newKey) {
        this.newKey = newKey;
    }

    public void copy(final S3Client s3Client) throws InetException {
        try {
            CopyObjectRequest request = new CopyObjectRequest(
                    getBucket(),
                    getKey(),
                    getBucket(),
                    getNewKey());

            s3Client.getClient().copyObject(request);

            s3Client.deleteObject(getBucket(), getKey());
        } catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return strings[5] + strings[0] + getBucket() + strings[3] + strings[4] + getKey() + strings[1] + strings[2] + getNewKey();

    }


    // Decodes the class's string table.
    static {
        String[] values = new String[6];
        int n = 0;
        String string = "";
        int n3 = string.length();
        char c = '\u0007';
        int n4 = -1;
        char[] charArray;
        int n2;
        outer:
        while (true) {
            n2 = 38;
            n4++;
            int endIndex = n4 + c;
            String substring = string.substring(n4, endIndex);
            int n5 = -1;
            while (true) {
                charArray = substring.toCharArray();
                int length;
                if ((length = charArray.length) < 2) {
                    final char[] array = charArray;
                    final int n7 = 0;
                    array[n7] ^= '=';
                }
                for (int k = n2, l = 0; length > l; ++l) {
                    int n8;
                    switch (l % 7) {
                        case 0:
                            n8 = 37;
                            break;
                        case 1:
                            n8 = 14;
                            break;
                        case 2:
                            n8 = 61;
                            break;
                        case 3:
                            n8 = 87;
                            break;
                        case 4:
                            n8 = 70;
                            break;
                        case 5:
                            n8 = 88;
                            break;
                        default:
                            n8 = 61;
                            break;
                    }
                    int n9 = n8;
                    int n10 = k;
                    final char[] charArray2 = charArray;
                    final int n11 = l;
                    charArray2[n11] = (char)(charArray2[n11] ^ (n10 ^ n9));
                }
                substring = new String(charArray).intern();
                switch (n5) {
                    default:
                        values[n++] = substring;
                        n4 += c;
                        if (n4 < n3) {
                            c = string.charAt(n4);
                            continue outer;
                        }
                        string = "";
                        n3 = string.length();
                        c = '\u0011';
                        n4 = -1;
                        break;
                    case 0:
                        values[n++] = substring;
                        n4 += c;
                        if (n4 < n3) {
                            c = string.charAt(n4);
                            break;
                        }
                        break outer;
                }
                n2 = 71;
                n4++;
                endIndex = n4 + c;
                substring = string.substring(n4, endIndex);
                n5 = 0;
            }
        }
        strings = values;
    }

}
