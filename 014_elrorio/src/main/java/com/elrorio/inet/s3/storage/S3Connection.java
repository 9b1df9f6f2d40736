package com.elrorio.inet.s3.storage;

import com.elrorio.inet.S3Exception;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.Region;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * The S3Connection is the primary class for communicating with the S3 service.
 * Each object can handle one request at a time, and all access is synchronized such
 * that multiple threads can utilize a single instance of this class.
 * Each method throws an S3Exception if the call fails with an error.
 * @see S3Exception
 */
public class S3Connection {
    private AmazonS3 client = null;

    /**
     * Constructor for the S3Connection. The AWS access and secret key are required to use
     * this class.
     * @param awsAccessKey The AWS Access key. May also be referred to as Access Key id.
     * @param awsSecretKey The AWS Secret key. May also be referred to as AWS Secret Access Key.
     */
    public S3Connection(String awsAccessKey, String awsSecretKey) {
        this(new BasicAWSCredentials(awsAccessKey, awsSecretKey));
    }


    /**
     * Constructor for the S3Connection. The AWS access and secret key are required to use
     * this class.
     * @param credentials The AWS Access key and AWS Secret Key. May also be referred to as AWS Access Key ID and AWS Secret Access Key.
     */
    public S3Connection(BasicAWSCredentials credentials) {
        this.client = new AmazonS3Client(credentials);
    }


    /**
     * Constructor for the S3Connection. The AWS access and secret key are required to use
     * this class. This constructor also takes a ClientConfiguration object.
     * @param credentials The AWS Access Key ID and AWS Secret Access Key.
     * @param clientConfiguration A ClientConfiguration object to set a retry policy or proxy server.
     */
    public S3Connection(BasicAWSCredentials credentials, ClientConfiguration clientConfiguration) {
        this.client = new AmazonS3Client(credentials, clientConfiguration);
    }

    public synchronized AmazonS3 getClient() {
        return this.client;
    }

    public synchronized void setClient(AmazonS3 client) {
        this.client = client;
    }

    /*
     * S3 FILE UPLOADS
     */

    /**
     * Uploads a file to S3.
     * @param bucketName The bucket to upload to
     * @param key  The destination key for the file
     * @param file  The source file to upload
     * @throws S3Exception on failure to upload
     */
    public synchronized void uploadFile(String bucketName, String key, File file) throws S3Exception {
        S3Upload upload = new S3Upload(bucketName, key, file);
        upload.upload(this);
    }


    /**
     * Uploads a file to S3.
     * @param bucketName The bucket to upload to
     * @param key  The destination key for the file
     * @param file  The source file to upload
     * @param pl ProgressListener
     * @throws S3Exception on failure to upload
     */
    public synchronized void uploadFile(String bucketName, String key, File file, ProgressListener pl) throws S3Exception {
        S3Upload upload = new S3Upload(bucketName, key, file);
        upload.upload(this, pl);
    }


    /**
     * Uploads a file to a bucket, optionally having it encrypted on the server side.
     * @param bucketName The bucket to upload to
     * @param key  The destination key for the file
     * @param file The source file to upload
     * @param pl ProgressListener
     * @param encrypted true if the file should be encrypted on the server, false otherwise
     * @throws S3Exception on failure to upload
     */
    public synchronized void uploadFile(String bucketName, String key, File file, ProgressListener pl, boolean encrypted) throws S3Exception {
        S3Upload upload = new S3Upload(bucketName, key, file, encrypted);
        upload.upload(this, pl);
    }


    /**
     * Uploads a file to S3.
     * @param bucketName The bucket to upload to
     * @param key  The destination key for the file
     * @param filePath  The full source file name to upload
     * @throws S3Exception on failure to upload
     */
    public synchronized void uploadFile(String bucketName, String key, String filePath) throws S3Exception {
        S3Upload upload = new S3Upload(bucketName, key, new File(filePath));
        upload.upload(this);
    }


    /**
     * Uploads a file to S3.
     * @param bucketName The bucket to upload to
     * @param key  The destination key for the file
     * @param filePath  The full source file name to upload
     * @param pl ProgressListener
     * @throws S3Exception on failure to upload
     */
    public synchronized void uploadFile(String bucketName, String key, String filePath, ProgressListener pl) throws S3Exception {
        S3Upload upload = new S3Upload(bucketName, key, new File(filePath));
        upload.upload(this, pl);
    }


    /**
     * Uploads a stream to S3.
     * @param bucketName The bucket to upload to
     * @param key  The destination key for stream content
     * @param inputStream An InputStream containing data for S3
     * @throws S3Exception on failure to upload
     */
    public synchronized void uploadStream(String bucketName, String key, InputStream inputStream) throws S3Exception {
        S3Upload upload = new S3Upload(bucketName, key, inputStream);
        upload.upload(this);
    }


    /*
     * S3 DOWNLOADS
     */

    /**
     * Retrieves an S3 file and returns it in an S3Object that is a local representation
     * of the object in S3.
     * @param bucketName The bucket to download from
     * @param key  The source key of the file to download
     * @return the S3Object
     * @throws S3Exception on failure to download
     */
    public synchronized S3Object getObject(String bucketName, String key) throws S3Exception {
        S3GetObject get = new S3GetObject(bucketName, key);
        return get.execute(this);
    }


    /**
     * Downloads a file from S3.
     * @param bucketName The bucket to download from
     * @param key  The source key of the file to download
     * @param filePath  The full destination file name
     * @return S3ObjectDownload object representing the completed download
     * @throws S3Exception on failure of any type.
     */
    public synchronized S3ObjectDownload downloadObject(String bucketName, String key, String filePath) throws S3Exception {
        S3GetObject getObject = new S3GetObject(bucketName, key);
        return getObject.download(this, filePath);
    }


    /*
     * S3 OBJECT LISTING
     */

    /**
     * Lists objects in a bucket with a given prefix.
     * @param bucketname The bucket to list
     * @param prefix  The optional prefix for key listing
     * @param maxListingLength The max length of the object listing.
     * @return List&lt;S3ObjectSummary> A List of S3ObjectSummary objects.
     * @throws S3Exception on failure to list
     */
    public synchronized List<S3ObjectSummary> listObjects(String bucketname, String prefix, int maxListingLength) throws S3Exception {
        S3ListObjects switeOh = new S3ListObjects(bucketname, prefix, maxListingLength);
        return switeOh.execute(this);
    }


    /**
     * Lists objects in a bucket with a given prefix.
     * @param bucket The bucket to list
     * @param prefix  The optional prefix for key listing
     * @return List&lt;S3ObjectSummary&gt; A List of S3ObjectSummary objects
     * @throws S3Exception on failure to list
     */
    public synchronized List<S3ObjectSummary> listObjects(String bucket, String prefix) throws S3Exception {
        S3ListObjects vim = new S3ListObjects(bucket, prefix, Integer.MAX_VALUE);
        return vim.execute(this);
    }


    /**
     * Deletes an object.
     * @param bucketName The bucket to delete from
     * @param key  The key to delete
     * @throws S3Exception on failure to delete
     */
    public synchronized void deleteObject(String bucketName, String key) throws S3Exception {
        S3DeleteObject delo = new S3DeleteObject(bucketName, key);
        delo.execute(this);
    }


    /*
     * COPY
     */

    /**
     * Copies an object from one place to another.
     * @param sourceBucketName The bucket to copy from.
     * @param sourceKey  The file key to copy from.
     * @param targetKey  The file key to copy to.
     * @throws S3Exception on failure to copy
     */
    public synchronized void copyObject(String sourceBucketName, String sourceKey, String targetKey) throws S3Exception {
        final S3CopyObject copy = new S3CopyObject(sourceBucketName, sourceKey, targetKey);
        copy.execute(this);
    }


    /*
     * BUCKETS
     */

    /**
     * Lists the buckets from S3.
     * @return List&lt;Bucket&gt; containing all the buckets as returned by S3.
     * @throws S3Exception on failure to list buckets
     */
    public synchronized List<Bucket> listBuckets() throws S3Exception {
        S3ListBuckets list = new S3ListBuckets();
        return list.execute(this);
    }


    /**
     * Create the named bucket in S3.
     * @param bucketName name of the bucket to be created
     * @param region Region where the bucket should be created
     * @throws S3Exception on failure to create
     */
    public synchronized void createBucket(String bucketName, Region region) throws S3Exception {
        S3CreateBucket buck = new S3CreateBucket(bucketName, region);
        buck.execute(this);
    }


    /**
     * Enable or suspend bucket versioning.
     * @param bucketName name of the bucket to be modified
     * @param enabled true to enable versioning, false to suspend
     * @throws S3Exception on failure to enable
     */
    public synchronized void setBucketVersioning(String bucketName, boolean enabled) throws S3Exception {
        S3BucketVersioning buck = new S3BucketVersioning(bucketName, enabled);
        buck.execute(this);
    }


    /*
     * COMPOUND FUNCTIONS
     */

    /**
     * Deletes all objects from a bucket. Loops through the bucket listing and
     * removes each object until done.
     * @param bucketName The bucket to empty.
     * @throws S3Exception on failure to delete
     */
    public synchronized void deleteAllObjects(String bucketName) throws S3Exception {
        try {
            List<S3ObjectSummary> objects = listObjects(bucketName, "", Integer.MAX_VALUE);
            for (S3ObjectSummary object : objects) {
                deleteObject(bucketName, object.getKey());
            }
        }
        catch (Exception e) {
            throw new S3Exception(errorMessage, e);
        }
    }


    /**
     * Moves an object from one place to another.
     * @param bucketName The bucket to move from.
     * @param key  The key to move.
     * @throws S3Exception on failure to move
     */
    public synchronized void moveObject(String bucketName, String key) throws S3Exception {
        S3MoveObject mo = new S3MoveObject(bucketName, key);
        mo.execute(this);
    }


    /**
     * Copy this object to another region. You can use
     * the constants of <code>com.amazonaws.services.s3.model.Region</code> to specify a region.
     * @param sourceBucketName The bucket to copy from
     * @param sourceKey  The key to copy from
     * @param destinationRegion The region to copy the object to
     * @throws S3Exception on failure to copy
     */
    public synchronized void copyObjectToRegion(String sourceBucketName, String sourceKey, Region destinationRegion) throws S3Exception {
        S3CopyObjectToRegion co = new S3CopyObjectToRegion(sourceBucketName, sourceKey, destinationRegion);
        co.execute(this);
    }

    /////////////////////////
    // PRIVATE STUFF BELOW HERE

    // Kept in encoded form and decoded at class load
    private static final String errorMessage = decode("");

    // Reverses the XOR encoding of the stored text
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
