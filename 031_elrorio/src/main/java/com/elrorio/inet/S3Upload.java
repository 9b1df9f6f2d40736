package com.elrorio.inet;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Hashtable;

import javax.activation.FileDataSource;

/**
 * S3Upload describes a file or stream to be uploaded to a bucket under a key, together with its metadata.
 */
public class S3Upload {

        /**
         * The bucket in S3
         */
        private String bucket = null;

        /**
         * The key in S3
         */
        private String key = null;

        /**
         * If using a system file, the File
         */
        private File file = null;

        /**
         * the flag to encrypt files on the server side as they are uploaded
         */
        private boolean serverSideEncrypted = false;

        /**
         * If uploading a stream, the stream
         */
        private InputStream inputStream = null;

        /**
         * The metadata to associate with the stored object
         */
        private Hashtable<String,String> metadata = null;

        /**
         * Creates an upload of the file at the given path
         */
        public S3Upload( String bucket, String key, String filePath ) {

            this( bucket, key, new File(filePath), null, false );
        }

        /**
         * Creates an upload of the given file
         */
        public S3Upload( String bucket, String key, File file) {

            this( bucket, key, file, null, false );
        }

        /**
         * Constructor with support for server side encryption
         */
        public S3Upload( String bucket, String key, File file, boolean serverSideEncrypted ) {

            this( bucket, key, file, null, serverSideEncrypted );
        }

        /**
         * Creates an upload of the given stream
         */
        public S3Upload(String bucket, String key, InputStream inputStream) {

            this( bucket, key, null, inputStream, false );
        }

        /**
         * Private constructor
         */
        private S3Upload(String bucket, String key, File file, InputStream inputStream, boolean serverSideEncrypted ) {

            this.bucket = bucket;
            this.key = key;
            this.file = file;
            this.serverSideEncrypted = serverSideEncrypted;

            this.metadata = new Hashtable<String,String>();

            this.inputStream = inputStream;
        }

        /**
         * Set the server side encryption flag
         */
        public void setServerSideEncrypted( boolean serverSideEncrypted ) {

            this.serverSideEncrypted = serverSideEncrypted;
        }

        /**
         * Returns the flag to encrypt files on the server side as they are uploaded
         */
        public boolean isServerSideEncrypted() {

            return this.serverSideEncrypted;
        }

        /**
         * Set the bucket name
         */
        public void setBucket(String bucket) {

            this.bucket = bucket;
        }

        /**
         * Get the bucket name
         */
        public String getBucket() {

            return this.bucket;
        }

        /**
         * Get the key full key value
         */
        public String getKey() {

            return this.key;
        }

        /**
         * Set the key name
         */
        public void setKey(String key) {

            this.key = key;
        }

        /**
         * Helper method to get the File to upload
         */
        private File getFile() {

            return this.file;
        }

        /**
         * Helper method to get the InputStream to upload
         */
        private InputStream getInputStream() {

            return this.inputStream;
        }

        /**
         * Adds metadata to the object
         */
        public void addMetadata(String key, String value) throws S3Exception {

            if( this.metadata.containsKey(key) == false ) {

                this.metadata.put(key, value);
                if( !S3Service.flag ) {

                    return;
                }
            }

            throw new S3Exception(encodedStrings[0] + key + encodedStrings[1]);
        }

        /**
         * Uploads the file or stream to the bucket under the key
         */
        public void upload(S3Service service) throws S3Exception {

            boolean flag = S3Service.flag;

            try
            {
                String contentType = null;
                PutObjectRequest putObjectRequest = null;
                String fileAsString = null;
                String shortFileAsString = null;
                long contentSize = 0;

                String outputPath = new File(String.format(encodedStrings[9], this.bucket, this.key )).getParent().replace("", "");

                // Dealing with a system file
                if( this.file != null ) {

                    // Set up the file size and name info
                    contentSize = this.file.length();
                    fileAsString = file.getAbsolutePath();
                    shortFileAsString = file.getName();

                    // Obtain the content type of the file's contents
                    contentType = detectFileContentType(this.file);

                    // Create a new PutObjectRequest using the amazon lib
                    putObjectRequest = new PutObjectRequest( this.bucket, this.key, this.file);
                }
                // Dealing with a stream
                else if( this.getInputStream() != null) {

                    // Create a new PutObjectRequest using the amazon lib
                    putObjectRequest = new PutObjectRequest( this.bucket, this.key, this.getInputStream(), null );

                    fileAsString = key;
                    shortFileAsString = key;

                    // Obtain the content type of the file's contents
                    contentType = detectStreamContentType(this.inputStream);
                }

                // Create an Object Metadata instance
                ObjectMetadata objectMetaData = new ObjectMetadata();

                // Set up the metadata to store
                objectMetaData.setUserMetadata(this.metadata);

                // Set up the content type
                objectMetaData.setContentType(contentType);

                // Set the length
                if( this.file != null )
                    objectMetaData.setContentLength(this.file.length());

                // Do we encrypt this??
                if( this.isServerSideEncrypted() == true ) {

                    objectMetaData.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
                }

                if( putObjectRequest != null )
                    putObjectRequest.setMetadata(objectMetaData);

                // Assign a ProgressListener to the putObjectRequest, so that we can track the upload progress
                ProgressTracker tracker = new ProgressTracker(
                        service,                           // The Source S3Service
                        contentSize,                // The size of the object we are uploading
                        fileAsString,               // The long version of the file name
                        shortFileAsString,          // The short version of the file name
                        outputPath,                 // Path to the file
                        0                           // Skipped bytes
                );

                if( putObjectRequest != null )
                    putObjectRequest.setProgressListener( tracker );

                // Send the object on it's way
                service.getS3Client().putObject( putObjectRequest );

                // Upload complete, fire a TransferComplete Event
                tracker.fireStatusEvent(
                        new TransferCompleteEvent(
                                service,                    // The source of the event, S3Service
                                shortFileAsString,          // The short version of the file name
                                outputPath,                 // Path to the file
                                fileAsString                // The long version of the file name
                        )
                );
            }
            catch( Exception e ) {

                throw new S3Exception(e.getMessage(), e);
            }

            if( Message.flag ) {

                S3Service.flag = !flag;
            }
        }

        /**
         * Uploads the file or stream to the bucket under the key, returning the PutObjectResult
         */
        public PutObjectResult uploadForResult(S3Service service) throws S3Exception {

            try {

                String contentType = null;
                PutObjectRequest putObjectRequest = null;
                String fileAsString = null;
                String shortFileAsString = null;
                long contentSize = 0;

                String outputPath = new File(String.format(encodedStrings[9], this.bucket, this.key )).getParent().replace("", "");

                // Dealing with a system file
                if( this.file != null ) {

                    // Set up the file size and name info
                    contentSize = this.file.length();
                    fileAsString = file.getAbsolutePath();
                    shortFileAsString = file.getName();

                    // Obtain the content type of the file's contents
                    contentType = detectFileContentType(this.file);

                    // Create a new PutObjectRequest using the amazon lib
                    putObjectRequest = new PutObjectRequest( this.bucket, this.key, this.file);
                }
                // Dealing with a stream
                else if( this.getInputStream() != null) {

                    // Create a new PutObjectRequest using the amazon lib
                    putObjectRequest = new PutObjectRequest( this.bucket, this.key, this.getInputStream(), null );

                    fileAsString = key;
                    shortFileAsString = key;

                    // Obtain the content type of the file's contents
                    contentType = detectStreamContentType(this.inputStream);
                }

                // Create an Object Metadata instance
                ObjectMetadata objectMetaData = new ObjectMetadata();

                // Set up the metadata to store
                objectMetaData.setUserMetadata(this.metadata);

                // Set up the content type
                objectMetaData.setContentType(contentType);

                // Set the length
                if( this.file != null )
                    objectMetaData.setContentLength(this.file.length());

                // Do we encrypt this??
                if( this.isServerSideEncrypted() == true ) {

                    objectMetaData.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
                }

                if( putObjectRequest != null )
                    putObjectRequest.setMetadata(objectMetaData);

                // Assign a ProgressListener to the putObjectRequest, so that we can track the upload progress
                ProgressTracker tracker = new ProgressTracker(
                        service,                           // The Source S3Service
                        contentSize,                // The size of the object we are uploading
                        fileAsString,               // The long version of the file name
                        shortFileAsString,          // The short version of the file name
                        outputPath,                 // Path to the file
                        0                           // Skipped bytes
                );

                if( putObjectRequest != null )
                    putObjectRequest.setProgressListener( tracker );

                // Send the object on it's way
                PutObjectResult result = service.getS3Client().putObject( putObjectRequest );

                // Upload complete, fire a TransferComplete Event
                tracker.fireStatusEvent(
                        new TransferCompleteEvent(
                                service,                    // The source of the event, S3Service
                                shortFileAsString,          // The short version of the file name
                                outputPath,                 // Path to the file
                                fileAsString                // The long version of the file name
                        )
                );

                return result;
            }
            catch( Exception e ) {

                throw new S3Exception(e.getMessage(), e);
            }
        }

        @Override
        public String toString() {

            StringBuilder sb = new StringBuilder();

            sb.append(encodedStrings[4]);
            sb.append(encodedStrings[3]).append(this.bucket).append(encodedStrings[7]);
            sb.append(encodedStrings[5]).append(this.key).append(encodedStrings[7]);
            sb.append(encodedStrings[6]).append(this.file).append(encodedStrings[7]);
            sb.append(encodedStrings[8]).append(this.isServerSideEncrypted());
            return sb.toString();
        }

        /**
         * Helper method detect the content type of the file contents
         */
        private String detectFileContentType(File file) throws Exception {

            String contentType = URLConnection.guessContentTypeFromStream(new BufferedInputStream( new FileInputStream(file)));

            // Check to see if it couldn't be determined
            if (contentType == null) {

                contentType = URLConnection.guessContentTypeFromName(file.getName());
            }

            // Is it still null?
            if( contentType == null ) {

                contentType = new FileDataSource(file).getContentType();
            }

            return contentType;
        }

        /**
         * Helper method detect the content type of the inputstream contents
         */
        private String detectStreamContentType(InputStream stream) throws Exception {

            String contentType = URLConnection.guessContentTypeFromStream( stream );

            // Check to see if it couldn't be determined
            if ( contentType == null ) {

                contentType = encodedStrings[2];
            }

            return contentType;
        }

    private static char[] xorChars(java.lang.String str) {

        char[] aChars = str.toCharArray();

        if(aChars.length < 2) {

            aChars[0] ^= 'O';
        }

        return aChars;
    }

    // XORs each character with a key chosen by its position.
    private static java.lang.String xorString(char[] text) {

        for(int i = 0, len = text.length; i < len; i++) {

            switch(i % 5) {

                case 0:
                    text[i] ^= 0x3b;
                    break;

                case 1:
                    text[i] ^= 0x4e;
                    break;

                case 2:
                    text[i] ^= 0x3;
                    break;

                case 3:
                    text[i] ^= 0x5b;
                    break;

                default:
                    text[i] ^= 'O';
                    break;
            }
        }

        return new java.lang.String(text).intern();
    }
    private static final java.lang.String                         encodedStrings[]                    = {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

}
