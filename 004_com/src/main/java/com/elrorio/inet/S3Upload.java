package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Hashtable;

import javax.activation.FileDataSource;

public class S3Upload
{

    // Bucket name
    private String bucket = null;
    private String key = null;
    private File file = null;
    private boolean encrypted = false;
    private InputStream stream = null;
    private Hashtable<String,String> userMetadata = null;

    /**
     *
     * Convenience constructor which creates an <code>S3Upload</code> instance with the params
     * shown.<br />
     *
     * @param bucket	String
     * @param key		String
     * @param filePath	String
     *
     */
    public S3Upload(String bucket, String key, String filePath) {
        this(bucket, key, new File(filePath), null, false);
    }
    /**
     * Convenience constructor which creates an <code>S3Upload</code> instance with the params
     * shown.<br />
     *
     *
     * @param bucket	String
     * @param key		String
     * @param file		File
     */
    public S3Upload(String bucket, String key, File file) {
        this(bucket, key, file, null, false);
    }

    public S3Upload(String bucket, String key, File file, boolean encrypted) {
        this(bucket, key, file, null, encrypted);
    }

    public S3Upload(String bucket, String key, InputStream stream) {
        this(bucket, key, null, stream, false);
    }

    /**
     * Construct an <code>S3Upload</code> instance with bucket, key and either a local file or a stream.<br />
     *
     *
     * @param bucket	String
     * @param key		String
     * @param file		File
     * @param stream	InputStream
     * @param encrypted	boolean
     */
    private S3Upload(String bucket, String key, File file, InputStream stream, boolean encrypted)
    {
        this.bucket			= bucket;
        this.key			= key;
        this.file 			= file;
        this.encrypted 		= encrypted;
        this.userMetadata 		= new Hashtable<String,String>();
        this.stream = stream;

    }

    public void setEncrypted(boolean encrypted)
    {
        this.encrypted = encrypted;
    }

    /**
     * Is this file encrypted? <br />
     *
     * @return  boolean
     */
    public boolean isEncrypted()
    {
        return encrypted;
    }

    /**
     * Sets the bucket name.<br />
     *
     * @param bucket String
     *
     */
    public void setBucket(String bucket)
    {
        this.bucket = bucket;
    }

    /**
     * Returns the bucket name.<br />
     *
     * @return String
     *
     */
    public String getBucket()
    {
        return bucket;
    }

    /**
     * Returns the key for this object.<br />
     *
     * @return String
     *
     */
    public String getKey()
    {
        return this.key;
    }

    /**
     * Sets the key for this object.<br />
     *
     * @param key String
     *
     */

    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * Returns the file object to upload.<br />
     *
     * @return File
     *
     */
    private File getFile()
    {
        return file;
    }

    /**
     * Returns the stream to upload.<br />
     *
     * @return InputStream
     *
     */
    private InputStream getStream()
    {
        return stream;
    }

    /**
     * Adds user defined metadata for the associated file.
     *
     * @param key		String
     * @param value		String
     * @throws 			StorageException
     *
     */
    public void addUserMetadata(String key, String value) throws StorageException
    {
        if (this.userMetadata.containsKey(key) == false)
        {
            this.userMetadata.put(key, value);
            if (!S3Service.debug)
            {
                return;
            }
        }
        throw new StorageException(strings[8] + key + strings[9]);
    }

    /**
     *
     *
     * Perform the transfer - ie: Upload local file or stream to S3.<br />
     *
     *
     * @param s3 S3Service
     *
     * @throws StorageException
     *
     */
    public void upload(S3Service s3)	throws StorageException
    {
        boolean flag = S3Service.debug;
        // upload file
        try
        {
            com.amazonaws.services.s3.model.PutObjectRequest putObjectRequest = null;
            long fileBytes = 0;
            String absolutePath		= null;
            String objectName		= null;
            String folderName		= (new File(String.format(strings[0], bucket,key))).getParent().replace("", "");
            String contentType 		= null;

            if (null!=this.file)
            {
                fileBytes 				= this.file.length();
                absolutePath			= this.file.getAbsolutePath();
                objectName				= this.file.getName();
                contentType     		= guessContentType(this.file);

                putObjectRequest	= new com.amazonaws.services.s3.model.PutObjectRequest(bucket, key, this.file);
            }
            else if( getStream() != null  )
            {
                putObjectRequest = new com.amazonaws.services.s3.model.PutObjectRequest(bucket, key, getStream(), null);
                absolutePath = key;
                objectName = key;
                contentType = guessContentType(this.stream);
            }


            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setUserMetadata(userMetadata);
            objectMetadata.setContentType(contentType);

            if( this.file != null )
            {
                objectMetadata.setContentLength(this.file.length());
            }

            if(isEncrypted())
            {
                objectMetadata.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
            }
            if (null!=putObjectRequest)
            {
                putObjectRequest.setMetadata(objectMetadata);
            }
            UploadProgressListener progressListener = new UploadProgressListener(s3, fileBytes, absolutePath, objectName, folderName, 0);
            if (null!=putObjectRequest)
            {
                putObjectRequest.setProgressListener(progressListener);
            }
            s3.getS3Client().putObject(putObjectRequest);
            progressListener.fireEvent( new UploadEvent(s3, objectName, folderName, absolutePath));
        }
        catch(Exception e)
        {
            throw new StorageException(e.getMessage(), e);
        }
        if (com.elrorio.inet.Message.enabled)
        {
            S3Service.debug = !flag;
        }
    }

    public com.amazonaws.services.s3.model.PutObjectResult uploadForResult(S3Service s3)	throws StorageException
    {
        // upload file
        try
        {
            com.amazonaws.services.s3.model.PutObjectRequest putObjectRequest = null;
            long fileBytes = 0;
            String absolutePath		= null;
            String objectName		= null;
            String folderName		= (new File(String.format(strings[0], bucket,key))).getParent().replace("", "");
            String contentType 		= null;

            if (null!=this.file)
            {
                fileBytes 				= this.file.length();
                absolutePath			= this.file.getAbsolutePath();
                objectName				= this.file.getName();
                contentType     		= guessContentType(this.file);

                putObjectRequest	= new com.amazonaws.services.s3.model.PutObjectRequest(bucket, key, this.file);
            }
            else if( getStream() != null  )
            {
                putObjectRequest = new com.amazonaws.services.s3.model.PutObjectRequest(bucket, key, getStream(), null);
                absolutePath = key;
                objectName = key;
                contentType = guessContentType(this.stream);
            }


            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setUserMetadata(userMetadata);
            objectMetadata.setContentType(contentType);

            if( this.file != null )
            {
                objectMetadata.setContentLength(this.file.length());
            }

            if(isEncrypted())
            {
                objectMetadata.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
            }
            if (null!=putObjectRequest)
            {
                putObjectRequest.setMetadata(objectMetadata);
            }
            UploadProgressListener progressListener = new UploadProgressListener(s3, fileBytes, absolutePath, objectName, folderName, 0);
            if (null!=putObjectRequest)
            {
                putObjectRequest.setProgressListener(progressListener);
            }
            com.amazonaws.services.s3.model.PutObjectResult putObjectResult = s3.getS3Client().putObject(putObjectRequest);
            progressListener.fireEvent( new UploadEvent(s3, objectName, folderName, absolutePath));
            return putObjectResult;
        }
        catch(Exception e)
        {
            throw new StorageException(e.getMessage(), e);
        }
    }


    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[4]);
        sb.append(strings[5]);
        sb.append(this.bucket);
        sb.append(strings[2]);
        sb.append(strings[6]);
        sb.append(this.key);
        sb.append(strings[2]);
        sb.append(strings[3]);
        sb.append(this.file);
        sb.append(strings[2]);
        sb.append(strings[7]);
        sb.append(isEncrypted());
        return sb.toString();
    }

    /**
     * Guess content type from file
     */
    private String guessContentType(File file)	throws Exception
    {
        String contentType;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
        {
            contentType = URLConnection.guessContentTypeFromStream(in);
        }
        if(null==contentType)
        {
            contentType = URLConnection.guessContentTypeFromName(file.getName());
        }
        if (contentType==null)
        {
            FileDataSource fds = new FileDataSource(file);
            contentType = fds.getContentType();
        }
        return contentType;
    }

    /**
     * Guess content type from stream
     */
    private String guessContentType(InputStream stream)	throws Exception
    {
        String contentType = URLConnection.guessContentTypeFromStream(stream);
        if(null==contentType)
        {
            contentType = strings[1];
        }
        return contentType;
    }

    private static final String strings[] = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str)
    {
        char chars[] = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ '\067');
        }

        return chars;
    }

    private static String decodeString(char chars[])
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? '\022' : (i % 5 == 1 ? '\006' : (i % 5 == 2 ? '=' : (i % 5 == 3 ? '\030' : '\067')))));
        }
        return new String(chars).intern();
    }

}
