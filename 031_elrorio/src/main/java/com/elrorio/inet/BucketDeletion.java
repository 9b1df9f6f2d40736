package com.elrorio.inet;

import com.amazonaws.services.s3.model.DeleteBucketRequest;

/**
 * A class for encapsulating a request to a filesystem connector, to delete a
 * bucket.
 *
 */
public class BucketDeletion {

    // Members

    private String bucketName = null;
    private boolean emptyFirst = false;
    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // Constructors

    public BucketDeletion(String target, boolean recursive) {
        this.bucketName = target;
        this.emptyFirst = recursive;
    }

    // Public Methods

    /**
     * Sets the bucket name.
     *
     * @param bucketName the new bucket name
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns the bucket name.
     * @return the bucket name
     */
    public String getBucketName() {
        return this.bucketName;
    }

    /**
     * Sets the flag indicating whether existing contents must be deleted first
     * (if set to true).
     *
     * @param emptyFirst the new flag
     */
    public void setEmptyFirst(boolean emptyFirst) {
        this.emptyFirst = emptyFirst;
    }

    /**
     * Returns the flag indicating whether existing contents must be deleted
     * first (if set to true).
     *
     * @return the flag indicating whether the bucket's contents must be flushed
     *         first
     */
    public boolean isEmptyFirst() {
        return this.emptyFirst;
    }

    /**
     * Deletes the specified bucket, emptying it first if "empty first" is set.
     * Any failure is rethrown as a ListException.
     *
     * @param s3c the connection used to delete the bucket
     */
    public void delete(S3Connection s3c) throws ListException {
        try {
            if (isEmptyFirst()) {
                String bucket;
                bucket = getBucketName();
                s3c.emptyBucket(bucket);
            }
            String bucketName;
            bucketName = getBucketName();
            DeleteBucketRequest dbr = new DeleteBucketRequest(bucketName);
            s3c.getS3Client().deleteBucket(dbr);
        } catch (Exception e) {
            throw new ListException(e.getMessage(), e);
        }
    }

    /**
     * Returns a String representation.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(strings[2]);
        sb.append(getBucketName());
        sb.append(strings[0]);
        sb.append(strings[3]);
        sb.append(isEmptyFirst());
        sb.append("");
        return sb.toString();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0x13; }
        return chars;
    }

    private static String decodeString(char[] string) {
        char[] chars = string;
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 0x33 : i % 5 == 1 ? 0x7e : i % 5 == 2 ? 0x6e : i % 5 == 3 ? 0x66 : 0x13);
        }

        return new String(chars).intern();
    }
}
