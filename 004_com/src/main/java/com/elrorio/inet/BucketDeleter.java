package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.model.DeleteBucketRequest;

/**
 * Delete a bucket.
 */
public class BucketDeleter {

    /**
     *  Name of the bucket to delete.
     */
    private String bucketName = null;

    /**
     *  Whether the bucket is emptied before deletion.
     */
    private boolean emptyBeforeDelete = false;

    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    
    /**
     * Constructor.
     *
     * @param bucketName
     *            Name of the bucket to delete.
     * @param emptyBeforeDelete
     *            Define if the bucket is emptied before delete.
     */
    public BucketDeleter(final String bucketName,
        final boolean emptyBeforeDelete) {
        this.bucketName = bucketName;
        this.emptyBeforeDelete = emptyBeforeDelete;
    }

    /**
     * Set the name of the bucket to delete.
     *
     * @param bucketName
     *            Name of the bucket to delete.
     */
    public void setBucketName(final String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Get the name of the bucket to delete.
     *
     * @return String the name of the bucket to delete.
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * Define if the bucket is emptied before delete.
     *
     * @param emptyBeforeDelete
     *            Define if the bucket is emptied before delete.
     */
    public void setEmptyBeforeDelete(final boolean emptyBeforeDelete) {
        this.emptyBeforeDelete = emptyBeforeDelete;
    }

    /**
     * Whether the bucket is emptied before delete.
     *
     * @return boolean true if the bucket is emptied before delete.
     */
    public boolean isEmptyBeforeDelete() {
        return emptyBeforeDelete;
    }

    /**
     * Deletes the bucket, emptying it first if requested.
     *
     * @param s3Service
     *            S3Service instance to use.
     * @throws StorageException
     *             An exception occured during the operation.
     */
    public void delete(final S3Service s3Service) throws StorageException {
        try {
            if (isEmptyBeforeDelete()) {
                s3Service.deleteAllObjects(getBucketName());
            }
            final DeleteBucketRequest deleteBucketRequest = new DeleteBucketRequest(
                getBucketName());
            s3Service.getS3Client().deleteBucket(deleteBucketRequest);
        } catch (Exception e) {
            throw new StorageException(e.getMessage(), e);
        }
    }

    /**
     * Return the definition of the object.
     *
     * @return A String representation of the object.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[3]);
        sb.append(strings[1]);
        sb.append(getBucketName());
        sb.append(strings[0]);
        sb.append(strings[2]);
        sb.append(isEmptyBeforeDelete());
        sb.append("");
        return sb.toString();
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 't');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch = chars[i];
            char key;
            switch (i % 5) {
                case 0:  key = 'y'; break;
                case 1:  key = '\u001B'; break;
                case 2:  key = '\u001F'; break;
                case 3:  key = '1'; break;
                default: key = 't';
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
