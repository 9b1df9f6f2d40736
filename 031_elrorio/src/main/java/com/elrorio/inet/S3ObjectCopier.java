/*
 * Holds a bucket, a source key and a destination key, and moves an S3 object within that one
 * bucket by copying it with the AWS SDK client that S3Service exposes, then deleting the source.
 * toString joins the three fields with labels taken from a table decoded at class load, using the
 * same per-index XOR scheme as the other classes.
 */
package com.elrorio.inet;

import com.amazonaws.services.s3.model.CopyObjectRequest;

public class S3ObjectCopier{
    
	private String bucket = null;
	private String key = null;
	private String newKey = null;

    static private final String[] strings = {decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")),decryptString(toCharArrayXor(""))};

	 public S3ObjectCopier(String bucket,String key,String newKey){
   		   this.bucket = bucket;
		 this.key = key;
		 this.newKey = newKey;
   	 }

	 public String getBucket(){
		return this.bucket;
	}

	public void setBucket(String bucket){
		this.bucket = bucket;
	}

	public String getKey(){
		return this.key;
	}

	public void setKey(String key){
		this.key = key;
	}

	public String getNewKey(){
		return this.newKey;
	}

	public void setNewKey(String newKey){
		this.newKey = newKey;
	}

    // Copies the object to the new key in the same bucket, then deletes the original.
    public void copyObject2(S3Service s3Service)throws S3Exception {
        try {
            CopyObjectRequest request = new CopyObjectRequest(this.getBucket(), this.getKey(), this.getBucket(), this.getNewKey());
            s3Service.getS3Client().copyObject(request);
            // The delete runs only after copyObject returns normally, so a failed copy leaves the
            // source untouched. A failed delete after a successful copy leaves the object under
            // both keys. Any exception, including runtime ones, is rethrown as S3Exception with
            // the same message and the original as its cause.
            s3Service.deleteObject(this.getBucket(), this.getKey());
    
		}catch(Exception e){
			throw new S3Exception(e.getMessage(),e);
		}
    }

	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		// Appends table entries 1 and 3, the bucket, 2 and 4, the key, 2 and 0, then the new key.
		// A null field appears as the text null.
		builder.append(strings[1]);
		builder.append(strings[3]);
		builder.append(this.getBucket());
		builder.append(strings[2]);
		builder.append(strings[4]);
		builder.append(this.getKey());
		builder.append(strings[2]);
		builder.append(strings[0]);
		builder.append(this.getNewKey());
		return builder.toString();
	}

    private static char[] toCharArrayXor(String s) {
  		char[] ac = s.toCharArray();
  		if(ac.length < 2) ac[0] ^= '+';
  		return ac;
  	}
  
  	// Decodes an obfuscated string literal with a repeating five-value XOR key.
  	private static String decryptString(char[] ac) {
  		int i = 0;
  		for(i = 0; i < ac.length; i ++) {
  			ac[i] ^=         (i%5==0)?98:
			  (i%5==1)?108:
			  (i%5==2)?90:
			  (i%5==3)?105:
			  43;
  		}
  		return new String(ac).intern();
  	}
}
