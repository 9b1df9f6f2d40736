package com.elrorio.inet;

import com.amazonaws.services.s3.model.ObjectMetadata;

public class S3MetadataRequest {

    private static final String[] strings;

    private String bucket = null;

    private String key = null;

    public S3MetadataRequest(final String bucket, final String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void setBucket(final String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return this.bucket;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public ObjectMetadata getMetadata(final S3Client client) throws InetException {
        try {
            return client.getClient().getObjectMetadata(getBucket(), getKey());
        } catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return strings[1] + strings[0] + getBucket() + strings[2] + strings[3] + getKey() + "";
    }


    // Decodes the class's string table.
    static {
        String[] values = new String[4];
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
                    array[n7] ^= 'L';
                }
                for (int k = n2, l = 0; length > l; ++l) {
                    int n8;
                    switch (l % 7) {
                        case 0:
                            n8 = 103;
                            break;
                        case 1:
                            n8 = 89;
                            break;
                        case 2:
                            n8 = 27;
                            break;
                        case 3:
                            n8 = 9;
                            break;
                        case 4:
                            n8 = 57;
                            break;
                        case 5:
                            n8 = 104;
                            break;
                        default:
                            n8 = 76;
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
                        c = '\u0004';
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
                n2 = 86;
                n4++;
                endIndex = n4 + c;
                substring = string.substring(n4, endIndex);
                n5 = 0;
            }
        }
        strings = values;
    }

}
