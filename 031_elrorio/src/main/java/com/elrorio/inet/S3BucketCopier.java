package com.elrorio.inet;

import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.Iterator;

public class S3BucketCopier {
    private String sourceBucket = null;
    private String destinationBucket = null;
    private static final String[] strings;

    static {
        String[] encodedValues = new String[4];
        encodedValues[0] = decodeString(toXorBuffer(""));
        encodedValues[1] = decodeString(toXorBuffer(""));
        encodedValues[2] = decodeString(toXorBuffer(""));
        encodedValues[3] = decodeString(toXorBuffer(""));
        strings = encodedValues;
    }

    public S3BucketCopier(String sourceBucket, String destinationBucket) {
        this.sourceBucket = sourceBucket;
        this.destinationBucket = destinationBucket;
    }

    public void setSourceBucket(String str) {
        this.sourceBucket = str;
    }

    public String getSourceBucket() {
        return this.sourceBucket;
    }

    public void setDestinationBucket(String str) {
        this.destinationBucket = str;
    }

    public String getDestinationBucket() {
        return this.destinationBucket;
    }

    public void copyObjects(S3Service s3Service) throws S3Exception {
        boolean continueOnError = S3Service.verbose;
        try {
            Iterator iterator = new S3ListingQuery(getSourceBucket(), "").list(s3Service).iterator();
            while (iterator.hasNext()) {
                S3ObjectSummary obj = (S3ObjectSummary) iterator.next();
                s3Service.getS3Client().copyObject(new CopyObjectRequest(getSourceBucket(), obj.getKey(), getDestinationBucket(), obj.getKey()));
                if (continueOnError) {
                    return;
                }
            }
        } catch (Exception ex) {
            throw new S3Exception(ex.getMessage(), ex);
        }
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append(strings[3]).append(strings[2]);
        append.append(getSourceBucket()).append(strings[1]).append(strings[0]);
        append.append(getDestinationBucket()).append("");
        return append.toString();
    }

    private static char[] toXorBuffer(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 98);
        }
        return charArray;
    }

    private static String decodeString(char[] cArr) {
        int len = cArr.length;
        char[] buf = cArr;
        int i = 0;
        while (len > i) {
            char c = buf[i];
            int xorByte;
            switch (i % 5) {
                case 0:
                    xorByte = 64;
                    break;
                case 1:
                    xorByte = 96;
                    break;
                case 2:
                    xorByte = 89;
                    break;
                case 3:
                    xorByte = 40;
                    break;
                default:
                    xorByte = 98;
                    break;
            }
            buf[i] = (char) (c ^ xorByte);
            i++;
            len = len;
        }
        return new String(buf).intern();
    }
}
