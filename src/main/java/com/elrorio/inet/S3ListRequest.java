package com.elrorio.inet;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.LinkedList;
import java.util.List;

public class S3ListRequest {

    private static final String[] strings;

    private String bucket = null;

    private String prefix = null;

    private int maxKeys = -1;

    public S3ListRequest(final String bucket, final String prefix, final int maxKeys) {
        this.bucket = bucket;
        this.prefix = prefix;
        this.maxKeys = maxKeys;
    }

    public S3ListRequest(final String bucket, final String prefix) {
        this(bucket, prefix, Integer.MAX_VALUE);
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setBucket(final String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return this.bucket;
    }

    public void setMaxKeys(final int maxKeys) {
        this.maxKeys = maxKeys;
    }

    public int getMaxKeys() {
        return this.maxKeys;
    }

    public List<S3ObjectSummary> listObjects(final S3Client client) throws InetException {
        final int[] arr = S3Client.getFlags();
        try {
            ListObjectsRequest request = new ListObjectsRequest();
            request.setBucketName(getBucket());
            request.setPrefix(getPrefix());
            request.setMaxKeys(getMaxKeys());

            final AmazonS3 amazonS3Client = client.getClient();

            final List<S3ObjectSummary> list = new LinkedList<S3ObjectSummary>();

            ObjectListing objectListing = amazonS3Client.listObjects(request);

            list.addAll(objectListing.getObjectSummaries());

            while (objectListing.isTruncated()) {
                objectListing = amazonS3Client.listNextBatchOfObjects(objectListing);
                list.addAll(objectListing.getObjectSummaries());

                if (arr != null) {
                    break;
                }
            }

            return list;
        } catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return strings[1] + strings[5] + getBucket() + strings[0] + strings[2] + getMaxKeys() + strings[3] + strings[4] + getPrefix();
    }


    // Decodes the class's string table.
    static {
        String[] values = new String[6];
        int n = 0;
        String string = "";
        int n3 = string.length();
        char c = '\u0004';
        int n4 = -1;
        char[] charArray;
        int n2;
        outer:
        while (true) {
            n2 = 107;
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
                    array[n7] ^= '/';
                }
                for (int k = n2, l = 0; length > l; ++l) {
                    int n8;
                    switch (l % 7) {
                        case 0:
                            n8 = 11;
                            break;
                        case 1:
                            n8 = 104;
                            break;
                        case 2:
                            n8 = 99;
                            break;
                        case 3:
                            n8 = 81;
                            break;
                        case 4:
                            n8 = 107;
                            break;
                        case 5:
                            n8 = 120;
                            break;
                        default:
                            n8 = 47;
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
                        c = '\u0007';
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
                n2 = 121;
                n4++;
                endIndex = n4 + c;
                substring = string.substring(n4, endIndex);
                n5 = 0;
            }
        }
        strings = values;
    }

}
