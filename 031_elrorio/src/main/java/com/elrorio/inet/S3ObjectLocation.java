package com.elrorio.inet;

import com.amazonaws.services.s3.model.DeleteObjectRequest;

/**
 * Represents S3 object location with methods to retrieve object key and bucket
 * name.
 */
public class S3ObjectLocation {

    /**
     * S3 bucket
     */
    private String bucket = null;

    /**
     * object key
     */
    private String key = null;

    /**
     *
     * @param bucket   bucket name
     * @param key      object identifier key
     */
    public S3ObjectLocation(  String bucket, String key ) {
      this.bucket = bucket;
      this.key = key;
    }

    /**
     *
     * @param key       object identifier key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the key.
     * @return key
     */
    public String getKey()
    {
        return key;
    }

    /**
     *
     * @param bucket    bucket name
     */
    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * Returns the bucket name.
     * @return  bucket name
     */
    public String getBucket()
    {
        return bucket;
    }

    /**
     * Delete an object from Amazon S3 by the location reference by this file handle.
     * @param connection connection server
     * @throws ListException when fails to delete object from Amazon S3.
     */
    public void delete( S3Connection connection ) throws ListException {
      try {
    	DeleteObjectRequest deleteReq = new DeleteObjectRequest( getBucket(), getKey() );
        connection.getS3Client().deleteObject( deleteReq );
      } catch ( Exception e ){
        throw new ListException( e.getMessage(), e );
      }
    }

    /**
     * Returns the object identifier.
     * @return S3 object identifier.
     */
    @Override
    public String toString()
    {
      String ID = "";
      StringBuilder objectId = new StringBuilder();
      objectId.append( strings[1] );
      objectId.append( strings[0] );
      objectId.append( getBucket() );
      objectId.append( strings[3] );
      objectId.append( strings[2] );
      objectId.append( getKey() );
      objectId.append(ID);
      return objectId.toString();
    }

	private static final String strings[] = new String[] { decodeString( decodeChars( "" ) ),
			decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
			decodeString( decodeChars( "" ) ) };

	// decodes the obfuscated string constants
	private static char[] decodeChars(String str) {
		char[] output = str.toCharArray();
		if (output.length < 2) {
			output[0] = (char) (output[0] ^ 0x32);
		}
		return output;
	}

	private static String decodeString(char[] input) {
		int length = input.length;
		for (int i = 0; i < length; ++i) {
			char[] array = input;
			int n = i;
			int key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 50;
				break;
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(input).intern();
	}

}
