package com.elrorio.inet;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.LinkedList;
import java.util.List;

/**
 * This class provides a method to retrieve the listing of all
 * objects in a bucket.
 *
 * The bucket objects are retrieved using the bucket name, a prefix
 * and a maximum number of objects to retrieve. The prefix is
 * used to select objects represented by a key name beginning with
 * the prefix. The maximum number of object to retrieve is
 * used to set the maximum number of objects to return in a batch.
 * <p>&nbsp;</p>
 */
public class S3ObjectLister {
    // The bucket
    private String bucket = null;
    // The retrieval prefix
    private String prefix = null;
    // The maximum keys
    private int maxKeys = -1;
    private static final String[] strings = new String[] {
            /* 0 */decodeString(stringToChars("")),
            /* 1 */decodeString(stringToChars("")),
            /* 2 */decodeString(stringToChars("")),
            /* 3 */decodeString(stringToChars("")),
            /* 4 */decodeString(stringToChars("")),
    };

    /**
     * This constructor creates a <code>S3ObjectLister</code> instance
     * using a bucket, prefix and maximum number of objects to return
     * in one or more batches.
     *
     * @param bucket The bucket to retrieve
     * @param prefix The retrieval prefix
     * @param maxKeys The maximum number of object per retrieval
     * <p>&nbsp;</p>
     */
    public S3ObjectLister(String bucket, String prefix, int maxKeys) {
        this.bucket = bucket;
        this.prefix = prefix;
        this.maxKeys = maxKeys;
    }

    /**
     * This constructor creates a <code>S3ObjectLister</code> instance
     * using a bucket and prefix.
     *
     * @param bucket The bucket to retrieve
     * @param prefix The retrieval prefix
     * <p>&nbsp;</p>
     */
    public S3ObjectLister(String bucket, String prefix) {
        this(bucket, prefix, Integer.MAX_VALUE);
    }

    /**
     * Set the retrieval prefix
     *
     * @param prefix The retrieval prefix
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Get the retrieval prefix
     *
     * @return String The retrieval prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Set the bucket
     *
     * @param bucket The bucket to retrieve
     */
    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * Get the bucket
     *
     * @return String The bucket to retrieve
     */
    public String getBucket() {
        return bucket;
    }

    /**
     * Set the maximum number of objects to return in a
     * batch
     *
     * @param maxKeys The maximum number of object per retrieval
     */
    public void setMaxKeys(int maxKeys) {
        this.maxKeys = maxKeys;
    }

    /**
     * Get the maximum number of objects to return in a
     * batch
     *
     * @return the maximum number of objects to return in a batch
     */
    public int getMaxKeys() {
        return maxKeys;
    }

    /**
     * Get a list of all S3 object summaries in the bucket
     *
     * @param con The connection to Amazon S3
     * @return A list of S3 summary objects for all objects in the bucket
     * <p>&nbsp;</p>
     * @throws ListException thrown if listing a bucket fails
     */
    public List<S3ObjectSummary> listObjects(S3Connection con) throws
            ListException {
        boolean verbose = S3Connection.verbose;

        try {
            // Create a request and set the parameters specified by this
            // instance.
            ListObjectsRequest request = new ListObjectsRequest();

            request.setBucketName(getBucket());
            request.setPrefix(getPrefix());
            request.setMaxKeys(getMaxKeys());

            // Use the request to get the first batch of object summaries,
            // then keep fetching batches while the listing is truncated
            AmazonS3 s3client = con.getS3Client();
            List<S3ObjectSummary> objects = new LinkedList<S3ObjectSummary>();
            ObjectListing ol = s3client.listObjects(request);

            objects.addAll(ol.getObjectSummaries());

            for (; ol.isTruncated();) {
                ol = s3client.listNextBatchOfObjects(ol);
                objects.addAll(ol.getObjectSummaries());

                if (verbose) break;
            }

            return objects;
        } catch (Exception e) {
            throw new ListException(e.getMessage(), e);
        }
    }

    /**
     * Describes the bucket, maximum keys and prefix of this lister
     *
     * @return the description of this lister
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(strings[0]);
        sb.append(strings[2]);
        sb.append(getBucket());
        sb.append(strings[4]);
        sb.append(strings[3]);
        sb.append(getMaxKeys());
        sb.append(strings[4]);
        sb.append(strings[1]);
        sb.append(getPrefix());
        return sb.toString();
    }

    private static char[] stringToChars(String value) {
        char[] cipherText = value.toCharArray();

        if (cipherText.length < 2)
            cipherText[0] ^= 0x47;

        return cipherText;
    }

    private static String decodeString(char[] cipherText) {
        int length = cipherText.length;
        char[] excrypt = cipherText;

        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    excrypt[i] ^= 0x15;
                    break;

                case 1:
                    excrypt[i] ^= 0x5E;
                    break;

                case 2:
                    excrypt[i] ^= 0x11;
                    break;

                case 3:
                    excrypt[i] ^= 0x76;
                    break;

                default:
                    excrypt[i] ^= 0x47;
            }
        }

        return (new String(excrypt)).intern();
    }


}
