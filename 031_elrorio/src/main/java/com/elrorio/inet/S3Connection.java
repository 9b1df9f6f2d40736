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
import java.util.List;

import javax.swing.event.EventListenerList;

public class S3Connection {

  private AmazonS3 s3Client = null;
  public static boolean verbose = false;

  public S3Connection(String key, String secretKey) {
    this(new BasicAWSCredentials(key, secretKey));
    this.listeners = new EventListenerList();
  }

  public S3Connection(BasicAWSCredentials credentials) {
    this.s3Client = new AmazonS3Client(credentials);
    this.listeners = new EventListenerList();
  }

  public S3Connection(BasicAWSCredentials credentials, ClientConfiguration configuration) {
    this.s3Client = new AmazonS3Client(credentials, configuration);
    this.listeners = new EventListenerList();
  }

  private EventListenerList listeners = null;

  public EventListenerList getListeners() {
    return this.listeners;
  }

  public void addTransferListener(TransferListener t) {
    this.listeners.add(TransferListener.class, t);
  }

  public void removeTransferListener(TransferListener t) {
    this.listeners.remove(TransferListener.class, t);
  }

  public synchronized AmazonS3 getS3Client() {
    return this.s3Client;
  }

  public synchronized void setS3Client(AmazonS3 client) {
    this.s3Client = client;
  }

  public synchronized void uploadFile(final String bucketName,
                                      final String key,
                                      final File file) throws ListException {

    S3ObjectUpload upload = new S3ObjectUpload(bucketName, key,file);
    upload.upload(this);

  }


  public synchronized void uploadFile(final String bucketName,
                                      final String key,
                                      final File file,
                                      final boolean createBucket) throws ListException {

    S3ObjectUpload upload = new S3ObjectUpload(bucketName, key,file,createBucket);
    upload.upload(this);

  }

  public synchronized void uploadFile(final String bucketName,
                                      final String key,
                                      final String filename) throws ListException {

    S3ObjectUpload upload = new S3ObjectUpload(bucketName, key,new File(filename));

    upload.upload(this);

  }

  public synchronized void uploadStream(final String bucketName,
                                        final String key,
                                        InputStream inputStream) throws ListException {
    S3ObjectUpload upload = new S3ObjectUpload(bucketName,key,inputStream);
    upload.upload(this);

  }

  public synchronized S3Object downloadObject(final String bucketName,
                                              final String key) throws ListException {

    S3Downloader downloader = new S3Downloader(bucketName,key);

    return (downloader.fetchObject(this));
  }

  public synchronized S3ObjectFile downloadToFile(final String bucketName,
                                                  final String key,
                                                  final String fileName) throws ListException {
    S3Downloader downloader = new S3Downloader(bucketName,key);

    return (downloader.download(this, fileName));
  }

  public synchronized List<S3ObjectSummary> listObjects(final String bucketName,
                                                        final String prefix,
                                                        final int maxKeys) throws ListException {
    S3ObjectLister lister = new S3ObjectLister(bucketName, prefix,maxKeys);

    return (lister.listObjects(this));
  }

  public synchronized List<S3ObjectSummary> listObjects(final String bucketName,
                                                        String prefix) throws ListException {
    S3ObjectLister lister = new S3ObjectLister(bucketName, prefix,Integer.MAX_VALUE);

    return (lister.listObjects(this));

  }

  public synchronized void deleteObject(final String bucketName,
                                        final String key) throws ListException {
    S3ObjectLocation location = new S3ObjectLocation(bucketName, key);

    location.delete(this);
  }

  public synchronized void copyObject(final String sourceBucket,
                                      final String sourceKey,
                                      final String targetBucket) throws ListException {
    S3ObjectCopy copier = new S3ObjectCopy(sourceBucket, sourceKey, targetBucket);

    copier.copy(this);

  }

  public synchronized List<Bucket> listBuckets() throws ListException {
    ListBucketsTask lister = new ListBucketsTask();

    return (lister.execute(this));
  }

  public synchronized UrlRequest createBucket(final String bucketName,
                                              final Region region) throws ListException {
    CreateBucketTask creator = new CreateBucketTask(bucketName, region);

    return (creator.execute(this));
  }

  public synchronized void setBucketVersioning(final String bucketName,
                                               final boolean enabled) throws ListException {
    BucketDeletion emptier = new BucketDeletion(bucketName, enabled);

    emptier.delete(this);
  }

  public synchronized void emptyBucket(final String bucketName) throws ListException {
    try {
      List<S3ObjectSummary> summaries = this.listObjects(bucketName, "", Integer.MAX_VALUE);

      for (S3ObjectSummary summary : summaries) {
        deleteObject(bucketName, summary.getKey());
        if(verbose)  return;
      }
    } catch (Exception e) {
      throw new ListException(errorMessage, e);
    }
  }


  public synchronized void setObjectAcl(final String bucketName,
                                        final String key) throws ListException {
    BucketCopier copier = new BucketCopier(bucketName,key);

    copier.copyObjects(this);

  }

  public synchronized void replicateObject(final String bucketName,
                                           final String key,
                                           final Region region) throws ListException {
    S3Target copier = new S3Target(bucketName,key,region);

    copier.deploy(this);
  }

  public synchronized ObjectMetadata getObjectMetadata(final String bucketName,
                                                       final String key) throws ListException {
    GetMetadataTask getter = new GetMetadataTask(bucketName, key);

    return (getter.execute(this));

  }


  public synchronized boolean doesObjectExist(final String bucketName,
                                              final String key)  {
    boolean result = true;
    try {
      this.s3Client.getObjectMetadata(bucketName, key);
    } catch (AmazonServiceException ase) {
      if(ase.getStatusCode()==404) {
        result = false;
        if (!verbose) {
          return result;
        }
      }
      ase.printStackTrace();
      throw ase;
    }

    return result;
  }

  private static final String errorMessage = decodeString(stringToChars(""));

  // ===========================================================================
  /**
   * Encodes a string to an array of characters.
   *
   * @param  string A string.
   *
   * @return An array of characters.
   */

  private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 61;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    int n = chars.length;

    for (int i = 0; n > i; ++i) {
      switch (i % 5) {
        case 0: {
          chars[i] ^= 62;

          break;
        }
        case 1: {
          chars[i] ^= 35;

          break;
        }
        case 2: {
          chars[i] ^= 95;

          break;
        }
        case 3: {
          chars[i] ^= 4;

          break;
        }
        default: {
          chars[i] ^= 61;
        }
      }
    }

    return (String.valueOf(chars).intern());
  }
}
