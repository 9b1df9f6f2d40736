package com.elrorio.inet.s3.storage;

import com.elrorio.inet.S3Exception;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A class for uploading files and streams to S3.
 */
public class S3Upload {
    private String bucketName = null;
    private String key = null;
    private File file = null;
    private boolean encrypted = false;
    private InputStream inputStream = null;
    private Hashtable<String, String> metadata = null;

    // Text used by this class, kept in encoded form
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[9];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        STRINGS = decoded;
    }

    /**
     * Constructor for uploading a file.
     * @param bucketName the bucket name
     * @param key the destination key
     * @param filename path and name of the file to upload
     */
    public S3Upload(String bucketName, String key, String filename) {
        this(bucketName, key, new File(filename), null, false);
    }


    /**
     * Constructor for uploading a file.
     * @param bucketName the bucket name
     * @param key the destination key
     * @param file java.io.File object for the file to upload
     */
    public S3Upload(String bucketName, String key, File file) {
        this(bucketName, key, file, null, false);
    }

    /**
     * Constructor for uploading a file with the option of encrypting on the server side.
     * @param bucketName the bucket name
     * @param key the destination key
     * @param file java.io.File object for the file to upload
     * @param encrypted if true the file will be encrypted on the server side
     */
    public S3Upload(String bucketName, String key, File file, boolean encrypted) {
        this(bucketName, key, file, null, encrypted);
    }

    /**
     * Constructor for uploading an input stream.
     * @param bucketName the bucket name
     * @param key the destination key
     * @param inputStream InputStream to be uploaded
     */
    public S3Upload(String bucketName, String key, InputStream inputStream) {
        this(bucketName, key, null, inputStream, false);
    }


    private S3Upload(String bucketName, String key, File file, InputStream inputStream, boolean encrypted) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
        this.encrypted = encrypted;
        metadata = new Hashtable<String, String>();
        this.inputStream = inputStream;
    }


    /**
     * Set this to true to enable the <code>x-amz-server-side-encryption</code>
     * header and have the file encrypted on the server side at Amazon's end.
     * @param encrypted true to encrypt on the server side, false otherwise.
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }


    /**
     * Gets the value of encrypted setting.
     * @return the current value of the encryption flag.
     */
    public boolean getEncrypted() {
        return encrypted;
    }


    /**
     * Set the bucket name.
     * @param bucketName the bucket name
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }


    /**
     * Get the bucket name.
     * @return the bucket name
     */
    public String getBucketName() {
        return bucketName;
    }


    /**
     * Get the object key.
     * @return the key
     */
    public String getKey() {
        return key;
    }


    /**
     * Set the object key.
     * @param key the key
     */
    public void setKey(String key) {
        this.key = key;
    }


    private File getFile() {
        return file;
    }


    private InputStream getInputStream() {
        return inputStream;
    }


    /**
     * Add metadata to the upload.
     * @param key metadata key
     * @param value metadata value
     * @throws S3Exception if the key has already been added
     */
    public void addMetadata(String key, String value) throws S3Exception {
        if (metadata.containsKey(key)) {
            throw new S3Exception(STRINGS[2] + key + STRINGS[1]);
        }
        metadata.put(key, value);
    }


    /**
     * Uploads a, file or stream synchronously, supplying a ProgressListener to receive updates.
     * @param s3p A previously constructed S3Connection
     * @param pl A ProgressListener to receive upload progress updates
     * @throws S3Exception on failure to upload
     */
    public void upload(S3Connection s3p, ProgressListener pl) throws S3Exception {
        try {
            PutObjectRequest putObjectRequest = null;
            if (getFile() != null) {
                putObjectRequest = new PutObjectRequest(getBucketName(), getKey(), getFile());
            }
            else if (getInputStream() != null) {
                putObjectRequest = (new PutObjectRequest(getBucketName(), getKey(), getInputStream(), null));
            }

            putObjectRequest.setProgressListener(pl);
            ObjectMetadata md = new ObjectMetadata();
            md.setUserMetadata(metadata);
            if (getFile() != null) {
                md.setContentLength(getFile().length());
            }
            if (getEncrypted()) {
                md.setServerSideEncryption(STRINGS[0]);
            }
            putObjectRequest.setMetadata(md);
            s3p.getClient().putObject(putObjectRequest);   

        }
        catch (Exception e) {
            throw new S3Exception(e.getMessage(), e);
        }
    }


    /**
     * Uploads a, file or stream synchronously.
     * @param s3p A previously constructed S3Connection
     * @throws S3Exception on failure to upload
     */
    public void upload(S3Connection s3p) throws S3Exception {
        try {
            PutObjectRequest putObjectRequest = null;
            if (getFile() != null) {
                putObjectRequest = new PutObjectRequest(getBucketName(), getKey(), getFile());
            }
            else if (getInputStream() != null) {
                putObjectRequest = (new PutObjectRequest(getBucketName(), getKey(), getInputStream(), null));
            }

            ObjectMetadata md = new ObjectMetadata();
            md.setUserMetadata(metadata);
            if (getFile() != null) {
                md.setContentLength(getFile().length());
            }
            if (getEncrypted()) {
                md.setServerSideEncryption(STRINGS[0]);
            }
            putObjectRequest.setMetadata(md);
            s3p.getClient().putObject(putObjectRequest);   

        }
        catch (Exception e) {
            throw new S3Exception(e.getMessage(), e);
        }
    }


    /**
     * Uploads a file or stream synchronously.
     * @param s3p A previously constructed S3Connection
     * @return the PutObjectResult object for this call
     * @throws S3Exception on failure to upload
     */
    public PutObjectResult uploadWithResult(S3Connection s3p) throws S3Exception {
        try {
            PutObjectRequest putObjectRequest = null;
            if (getFile() != null) {
                putObjectRequest = new PutObjectRequest(getBucketName(), getKey(), getFile());
            }
            else if (getInputStream() != null) {
                putObjectRequest = (new PutObjectRequest(getBucketName(), getKey(), getInputStream(), null));
            }

            ObjectMetadata md = new ObjectMetadata();
            md.setUserMetadata(metadata);
            if (file != null) {
                md.setContentLength(file.length());
            }
            if (getEncrypted()) {
                md.setServerSideEncryption(STRINGS[0]);
            }
            putObjectRequest.setMetadata(md);
            return s3p.getClient().putObject(putObjectRequest);   

        }
        catch (Exception e) {
            throw new S3Exception(e.getMessage(), e);
        }
    }


    /**
     * Uploads a file or stream synchronously, returning a result.
     * @param s3p A previously constructed S3Connection
     * @param p A ProgressListener which will receive progress updates
     * @return the PutObjectResult from the request
     * @throws S3Exception on failure to upload
     */
    public PutObjectResult uploadWithResult(S3Connection s3p, ProgressListener p) throws S3Exception {
        try {
            PutObjectRequest putObjectRequest = null;
            if (getFile() != null) {
                putObjectRequest = new PutObjectRequest(getBucketName(), getKey(), getFile());
            }
            else if (getInputStream() != null) {
                putObjectRequest = (new PutObjectRequest(getBucketName(), getKey(), getInputStream(), null));
            }

            ObjectMetadata md = new ObjectMetadata();
            md.setUserMetadata(metadata);
            if (file != null) {
                md.setContentLength(file.length());
            }
            if (getEncrypted()) {
                md.setServerSideEncryption(STRINGS[0]);
            }
            putObjectRequest.setMetadata(md);
            putObjectRequest.setProgressListener(p);
            return s3p.getClient().putObject(putObjectRequest);   

        }
        catch (Exception e) {
            throw new S3Exception(e.getMessage(), e);
        }
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[6]);
        sb.append(STRINGS[4]);
        sb.append(getBucketName());
        sb.append(STRINGS[5]);
        sb.append(STRINGS[3]);
        sb.append(getKey());
        sb.append(STRINGS[5]);
        sb.append(STRINGS[8]);
        sb.append(getFile());
        sb.append(STRINGS[5]);
        sb.append(STRINGS[7]);
        sb.append(getEncrypted());
        return sb.toString();
    }


    // Reverses the XOR encoding of the text table
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
