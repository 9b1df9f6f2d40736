package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.LinkedList;
import java.util.List;

public class BucketListing {

    private String bucket = null;
    private String prefix = null;
    private int maxKeys = -1;

    public BucketListing(String bucket, String prefix) {
        this(bucket, prefix, Integer.MAX_VALUE);
    }

    public BucketListing(String bucket, String prefix, int maxKeys) {
        this.bucket = bucket;
        this.prefix = prefix;
        this.maxKeys = maxKeys;
    }

    public void setPrefix(String prefix){

        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setBucket( String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setMaxKeys( int maxKeys) {
        this.maxKeys = maxKeys;
    }

    public int getMaxKeys() {
        return maxKeys;
    }

    public List<S3ObjectSummary> listObjects(S3Service s3Service) throws StorageException {
        boolean compat = S3Service.verbose;

        try {
            ListObjectsRequest request = new ListObjectsRequest();
            request.setBucketName(getBucket());
            request.setPrefix(getPrefix());
            request.setMaxKeys(getMaxKeys());

            AmazonS3 client = s3Service.getS3Client();
            List result = new LinkedList();
            ObjectListing items = client.listObjects(request);
            result.addAll(items.getObjectSummaries());

            while(items.isTruncated()) {
                items = client.listNextBatchOfObjects(items);
                result.addAll(items.getObjectSummaries());
                if (compat) {
                    break;
                }
            }
            return result;
        }
        catch (Exception e) {
            throw new StorageException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strings[3]);
        stringBuilder.append(strings[2]);
        stringBuilder.append(getBucket());
        stringBuilder.append(strings[0]);
        stringBuilder.append(strings[1]);
        stringBuilder.append(getMaxKeys());
        stringBuilder.append(strings[0]);
        stringBuilder.append(strings[4]);
        stringBuilder.append(getPrefix());
        return stringBuilder.toString();
    }

    private static final String[] strings = {
    decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey(""))
    };

    private static char[] decodeKey(String string) {
        char[] valueChars = string.toCharArray();
        if (valueChars.length < 2) {
            valueChars[0] ^= 112;
        }
        return valueChars;
    }

    private static String decodeText(char[] valueChars) {
        for (int idx = 0, len = valueChars.length; len > idx; ++idx) {
            valueChars[idx] ^= ((idx % 5) == 0) ? 71 :
                ((idx % 5) == 1) ? 48 :
                ((idx % 5) == 2) ? 69 :
                ((idx % 5) == 3) ? 57 :
                112;

        }
        return new String(valueChars).intern();
    }
}
