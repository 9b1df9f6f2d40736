package com.elrorio.inet;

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
    public static boolean continueOnError = false;
    private static final String errorMessage = decodeString(decodeChars(""));


    public S3Service(String awsAccessKey, String awsSecretKey) {
        this(new BasicAWSCredentials(awsAccessKey, awsSecretKey));

        listeners = new EventListenerList();
    }

    public S3Service(BasicAWSCredentials credentials) {
        s3Client = new AmazonS3Client(credentials);
        listeners = new EventListenerList();
    }

    public S3Service(BasicAWSCredentials credentials, ClientConfiguration config) {
        s3Client = new AmazonS3Client(credentials, config);
        listeners = new EventListenerList();
    }

    public EventListenerList getListeners() {
        return listeners;
    }

    public void addTransferListener(ProtocolEventListener listener) {
        listeners.add(ProtocolEventListener.class, listener);
    }

    public void removeTransferListener(ProtocolEventListener listener) {
        listeners.remove(ProtocolEventListener.class, listener);
    }

    public synchronized AmazonS3 getS3Client() {
        return s3Client;
    }

    public synchronized void setS3Client(AmazonS3 s3Client) {
        this.s3Client = s3Client;
    }

    public synchronized void uploadFile(String bucketName, String fileName, File file) throws S3Exception {
        new S3Upload(bucketName, fileName, file).upload(this);
    }

    public synchronized void uploadFile(String bucketName, String fileName, File file, boolean encrypt) throws S3Exception {
        new S3Upload(bucketName, fileName, file, encrypt).upload(this);
    }

    public synchronized void uploadFilePath(String bucketName, String fileName, String path) throws S3Exception {
        new S3Upload(bucketName, fileName, new File(path)).upload(this);
    }

    public synchronized void uploadStream(String bucketName, String fileName, InputStream inputStream) throws S3Exception {
        new S3Upload(bucketName, fileName, inputStream).upload(this);
    }

    public synchronized S3Object getObject(String bucketName, String fileName) throws S3Exception {
        return new S3GetTask(bucketName, fileName).fetch(this);
    }

    public synchronized S3FileEntry downloadObject(String bucketName, String fileName, String destination) throws S3Exception {
        return new S3GetTask(bucketName, fileName).download(this, destination);
    }

    public synchronized List<S3ObjectSummary> listObjects(String bucketName, String baseURL, int count) throws S3Exception {
        return new S3ListingQuery(bucketName, baseURL, count).list(this);
    }

    public synchronized List<S3ObjectSummary> listObjects(String bucketName, String baseURL) throws S3Exception {
        return new S3ListingQuery(bucketName, baseURL, 2147483647).list(this);
    }

    public synchronized void deleteObject(String bucketName, String fileName) throws S3Exception {
        new S3ObjectReference(bucketName, fileName).delete(this);
    }

    public synchronized void copyObject(String sourceBucketName, String sourceObjectName, String destinationObjectName) throws S3Exception {
        new S3ObjectCopier(sourceBucketName, sourceObjectName, destinationObjectName).copyObject2(this);
    }

    public synchronized List<Bucket> listBuckets() throws S3Exception {
        return new BucketLister().listBuckets2(this);
    }

    public synchronized NamedFlag createBucket(String bucketName, Region region) throws S3Exception {
        return new BucketSpec(bucketName, region).ensureBucket(this);
    }

    public synchronized void configureBucket(String bucketName, boolean recursive) throws S3Exception {
        new BucketDeleter(bucketName, recursive).execute(this);
    }

    public synchronized void deleteBucket(String bucketName) throws S3Exception {
        boolean flag = continueOnError;
        try {
            Iterator iterator = listObjects(bucketName, "", Integer.MAX_VALUE).iterator();
            do {
                if(!iterator.hasNext())
                    break;
                deleteObject(bucketName, ((S3ObjectSummary) iterator.next()).getKey());
            } while(!flag);
        } catch (Exception exception) {
            throw new S3Exception(errorMessage, exception);
        }
    }

    public synchronized void updateObject(String src, String dst) throws S3Exception {
        new S3BucketCopier(src, dst).copyObjects(this);
    }

    public synchronized void copyObjectToRegion(String bucketName, String objectName, Region region) throws S3Exception {
        new BucketConfig(bucketName, objectName, region).configure(this);
    }

    public synchronized ObjectMetadata getObjectMetadata(String bucketName, String fileName) throws S3Exception {
        return new S3Location(bucketName, fileName).fetchMetadata(this);
    }

    public synchronized boolean doesObjectExist(String bucketName, String fileName) {
        //Tries to get metadata, and checks the error code.

        boolean flag1 = true;
        try {
            s3Client.getObjectMetadata(bucketName, fileName);
            return flag1;
        } catch (AmazonServiceException e) {
            if (e.getStatusCode() == 404) {
                flag1 = false;
                if (!continueOnError)
                    return flag1;
            }
            e.printStackTrace();
            throw e;
        }
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x66;
        return ac;
    }

    // XOR-decodes a string constant
    private static String decodeString(char[] ac) {
        int i1 = ac.length;
        char ac1[] = ac;
        for(int i = 0; i < i1; i++) {
            char ac2[];
            char c = (ac2 = ac1)[i];
            switch(i % 5) {
                default:
                    c ^= 0x66;
                    break;
                case 0:
                    c ^= 0x7b;
                    break;
                case 1:
                    c ^= 0x58;
                    break;
                case 2:
                    c ^= 0x64;
                    break;
                case 3:
                    c ^= 1;
                    break;
                case 4:
                    c ^= 0x66;
                    break;
            }
            ac2[i] = c;
            ac1 = ac2;
        }
        return (new String(ac1)).intern();
    }
}
