package com.elrorio.inet;

import com.amazonaws.services.s3.model.DeleteBucketRequest;

/**
 * Deletes bucket in Amazon S3 server.
 */
public class BucketDeleter {

    private String bucketName = null;

    private boolean emptyFirst = false;

    /**
     * Creates new instance. By default bucket name and empty first flag initialized with null and false accordingly.
     *
     * @param bucketName bucket name
     * @param emptyFirst if true, then before removing bucket, removing all objects which stored there
     */
    public BucketDeleter(String bucketName, boolean emptyFirst) {
        this.bucketName = bucketName;
        this.emptyFirst = emptyFirst;
    }

    /**
     * Updates the bucket name to delete.
     *
     * @param bucketName bucket name
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns bucket name which would be deleted during execute.
     *
     * @return bucket name
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * If equal to <pre>true</pre>, then will try to empty bucket first and then remove it, otherwise will
     * remove it directly.
     *
     * @param emptyFirst empty first flag
     */
    public void setEmptyFirst(boolean emptyFirst) {
        this.emptyFirst = emptyFirst;
    }

    /**
     * Returns empty first flag.
     *
     * @return empty first flag
     */
    public boolean isEmptyFirst() {
        return emptyFirst;
    }

    /**
     * Executes bucket deletion. If bucket is not empty and empty first flag is <pre>true</pre>, then will try to
     * remove all objects which stored in a bucket, then bucket.
     *
     * @param s3Service S3Service instance
     * @throws S3Exception if error occur during removing objects from bucket or bucket itself
     */
    public void execute(S3Service s3Service) throws S3Exception {
        try {
            if (isEmptyFirst()) {
                s3Service.deleteBucket(getBucketName());
            }

            //remove bucket only if empty first operation was successful
            DeleteBucketRequest deleteBucketRequest = new DeleteBucketRequest(getBucketName());
            s3Service.getS3Client().deleteBucket(deleteBucketRequest);
        } catch (Exception e) {
            throw new S3Exception(e.getMessage(), e);
        }
    }

    /**
     * Returns the bucket name and empty first flag as a string,
     *
     * @return string representation of this object state
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(MESSAGES[1])
                .append(MESSAGES[0])
                .append(getBucketName())
                .append(MESSAGES[3])
                .append(MESSAGES[2])
                .append(isEmptyFirst())
                .append("");
        return builder.toString();
    }

    private static final String[] MESSAGES = {
        decrypt(decodeChars("")),
        decrypt(decodeChars("")),
        decrypt(decodeChars("")),
        decrypt(decodeChars("")),
    };

   // Decodes an obfuscated string constant.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 55);
      }

      return chars;
   }

   private static String decrypt(char[] chars) {
      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 13;
            break;
         case 1:
            key = 11;
            break;
         case 2:
            key = 80;
            break;
         case 3:
            key = 110;
            break;
         default:
            key = 55;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }
}
