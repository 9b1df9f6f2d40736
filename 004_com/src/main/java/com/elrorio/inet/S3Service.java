package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Region;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class S3Service {
    private AmazonS3 s3Client = null;
    private EventListenerList listeners = null;
    public static boolean verbose;
    private static final String errorMessage = decodeChars(encodeChars(""));
    public S3Service(String accessKey, String secretKey) {
        this(new BasicAWSCredentials(accessKey, secretKey));
        this.listeners = new EventListenerList();
    }
    public S3Service(BasicAWSCredentials creds) {
        this.s3Client = new AmazonS3Client(creds);
        this.listeners = new EventListenerList();
    }
    public S3Service(BasicAWSCredentials creds, ClientConfiguration clientConfig) {
        this.s3Client = new AmazonS3Client(creds, clientConfig);
        this.listeners = new EventListenerList();
    }
    public EventListenerList getListeners() {
        return this.listeners;
    }
    public void addListener(S3ServiceListener listener) {
        this.listeners.add(S3ServiceListener.class, listener);
    }
    public void removeListener(S3ServiceListener listener) {
        this.listeners.remove(S3ServiceListener.class, listener);
    }
    public synchronized AmazonS3 getS3Client() {
        return this.s3Client;
    }
    public synchronized void setS3Client(AmazonS3 S3Client) {
        this.s3Client = S3Client;
    }
    public synchronized void uploadFile(String bucket, String key, File file) throws StorageException {
        (new S3Upload(bucket, key, file)).upload(this);
    }
    public synchronized void uploadFileWithFlag(String bucket, String key, File file, boolean uploadAsPublic) throws StorageException {
        (new S3Upload(bucket, key, file, uploadAsPublic)).upload(this);
    }
    public synchronized void uploadFromPath(String bucket, String key, String filePath) throws StorageException {
        (new S3Upload(bucket, key, new File(filePath))).upload(this);
    }
    public synchronized void uploadStream(String bucket, String key, InputStream inStream) throws StorageException {
        (new S3Upload(bucket, key, inStream)).upload(this);
    }
    public synchronized S3Object getObject(String bucketName, String objectName) throws StorageException {
        return (new S3ObjectFetch(bucketName, objectName)).fetch(this);
    }
    public synchronized S3FileRef downloadObject(String bucketName, String objectName, String filePath) throws StorageException {
        return (new S3ObjectFetch(bucketName, objectName)).download(this, filePath);
    }
    public synchronized List<S3ObjectSummary> listObjects(String bucketName, String prefix, int count) throws StorageException {
        return (new BucketListing(bucketName, prefix, count)).listObjects(this);
    }
    public synchronized List<S3ObjectSummary> listAllObjects(String bucketName, String prefix) throws StorageException {
        return (new BucketListing(bucketName, prefix, 2147483647)).listObjects(this);
    }
    public synchronized void deleteObject(String bucketName, String objectName) throws StorageException {
        (new S3ObjectReference(bucketName, objectName)).delete(this);
    }
    public synchronized void copyObject(String sourceBucket, String objectName, String targetBucket) throws StorageException {
        (new S3ObjectCopy(sourceBucket, objectName, targetBucket)).copyTo(this);
    }
    public synchronized List<Bucket> listBuckets() throws StorageException {
        return (new BucketLister()).listBuckets2(this);
    }
    public synchronized StatusInfo createBucket(String bucketName, Region region) throws StorageException {
        return (new BucketConfig(bucketName, region)).createBucketIfAbsent(this);
    }
    public synchronized void setBucketAccess(String bucketName, boolean deleteObjects) throws StorageException {
        (new BucketDeleter(bucketName, deleteObjects)).delete(this);
    }
    public synchronized void deleteAllObjects(String bucketName) throws StorageException {
        boolean verboseFlag = verbose;

        try {
            Iterator iterator = this.listObjects(bucketName, "", 2147483647).iterator();

            while(iterator.hasNext()) {
                S3ObjectSummary summary = (S3ObjectSummary)iterator.next();
                this.deleteObject(bucketName, summary.getKey());
                if(verboseFlag) {
                    break;
                }
            }

        } catch (Exception ex) {
            throw new StorageException(errorMessage, ex);
        }
    }
    public synchronized void setObjectAcl(String sourceBucket, String targetBucket) throws StorageException {
        (new S3BucketCopier(sourceBucket, targetBucket)).copyObjects(this);
    }
    public synchronized void createBucketInRegion(String sourceBucketName, String objectName, Region objectRegion) throws StorageException {
        (new CloudStorageLocation(sourceBucketName, objectName, objectRegion)).apply(this);
    }
    public synchronized ObjectMetadata getObjectMetadata(String bucketName, String objectName) throws StorageException {
        return (new S3ObjectReference2(bucketName, objectName)).fetchMetadata(this);
    }
    public synchronized boolean doesObjectExist(String bucketName, String objectName) {
        boolean doesExist = true;

        try {
            this.s3Client.getObjectMetadata(bucketName, objectName);
        } catch (AmazonServiceException ex) {
            if(ex.getStatusCode() == 404) {
                doesExist = false;
                if(!verbose) {
                    return doesExist;
                }
            }

            ex.printStackTrace();
            throw ex;
        }

        return doesExist;
    }

    private static char[] encodeChars(String text) {
        char[] symbols = text.toCharArray();
        if(symbols.length < 2) {
            symbols[0] ^= 3;
        }

        return symbols;
    }
    private static String decodeChars(char[] encoded) {
        int length = encoded.length;

        for(int i = 0; length > i; ++i) {
            int symbol = encoded[i];
            byte key;
            switch(i % 5) {
                case 0 : {
                    key = 59;
                    break;
                }
                case 1 : {
                    key = 69;
                    break;
                }
                case 2 : {
                    key = 66;
                    break;
                }
                case 3 : {
                    key = 24;
                    break;
                }
                default : {
                    key = 3;
                }
            }

            encoded[i] = (char)(symbol ^ key);
        }

        return (new String(encoded)).intern();
    }
}
