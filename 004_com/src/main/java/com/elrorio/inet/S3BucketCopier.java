package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.Iterator;

public class S3BucketCopier {
	
	private String sourceBucket = null;
	private String destinationBucket = null;
	
	public S3BucketCopier(String sourceBucket, String destinationBucket) {
		this.sourceBucket = sourceBucket;
		this.destinationBucket = destinationBucket;
	}
	
	public void setSourceBucket(String sourceBucket) {
		this.sourceBucket = sourceBucket;
	}
	
	public String getSourceBucket() {
		return sourceBucket;
	}
	
	public void setDestinationBucket(String destinationBucket) {
		this.destinationBucket = destinationBucket;
	}
	
	public String getDestinationBucket() {
		return destinationBucket;
	}
	
	public void copyObjects(S3Service s3service) throws StorageException {
				boolean verbose = S3Service.verbose;
	        try {
	            BucketListing bucketlisting = new BucketListing(getSourceBucket(), "");
	            Iterator iterator = bucketlisting.listObjects(s3service).iterator();
	            do {
	                if (!iterator.hasNext())
	                    break;
	                S3ObjectSummary s3objectsummary = (S3ObjectSummary)iterator.next();
	                CopyObjectRequest copyobjectrequest = new CopyObjectRequest(getSourceBucket(), s3objectsummary.getKey(), getDestinationBucket(), s3objectsummary.getKey());
	                s3service.getS3Client().copyObject(copyobjectrequest);
	                if (verbose)
	                    break;
	            } while (true);
	        }
	        catch(Exception err) {
	            throw new StorageException(err.getMessage(), err);
	        }
	}
	
	public String toString() {
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append(strings[0]);
			stringbuilder.append(strings[1]);
			stringbuilder.append(getSourceBucket());
			stringbuilder.append(strings[3]);
			stringbuilder.append(strings[2]);
			stringbuilder.append(getDestinationBucket());
			stringbuilder.append("");
			return stringbuilder.toString();
	}

	private static final String[] strings = {
		decodeString(toXorCharArray("")),
		decodeString(toXorCharArray("")),
		decodeString(toXorCharArray("")),
		decodeString(toXorCharArray("")) };

	private static char[] toXorCharArray(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x52;
		return cs;
	}

	private static String decodeString(char[] cs) {
		for (int i = 0, n = cs.length; i < n; i++) {
			char c = cs[i];
			int k0;
			switch (i % 5) {
			case 0:
				k0 = 0x7d;
				break;
			case 1:
				k0 = 0x79;
				break;
			case 2:
				k0 = 0x43;
				break;
			case 3:
				k0 = 0x51;
				break;
			case 4:
			default:
				k0 = 0x52;
				break;
			}
			cs[i] = (char) (c ^ k0);
		}
		return new String(cs).intern();
	}

}
