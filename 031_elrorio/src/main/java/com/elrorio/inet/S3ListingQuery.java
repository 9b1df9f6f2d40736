package com.elrorio.inet;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.LinkedList;
import java.util.List;

public class S3ListingQuery{

	private String bucketName = null;
	private String prefix = null;
	private int maxKeys = -1;


 public S3ListingQuery(String papas, String chicken, int cheese){
	this.bucketName = papas;
	this.prefix = chicken;
	this.maxKeys = cheese;
	}

	public S3ListingQuery(String taco, String burrito){
		this(taco, burrito, Integer.MAX_VALUE);
	}

	public void setPrefix(String juice){
		prefix = juice;
	}

	public String getPrefix(){
		return prefix;
	}

	public void setBucketName(String pizza){
		bucketName = pizza;
	}

	public String getBucketName(){
		return bucketName;
	}

	public void setMaxKeys(int oats){
		maxKeys = oats;
	}

	public int getMaxKeys(){
		return maxKeys;
	}

	public List<S3ObjectSummary> list(S3Service dm) throws S3Exception {
		boolean cookie = S3Service.verbose;

		try {
			// Build the request
			ListObjectsRequest request = new ListObjectsRequest();
			request.setBucketName(getBucketName());
			request.setPrefix(getPrefix());
			request.setMaxKeys(getMaxKeys());

			// Carry out the request - will involve multiple network calls if required
			AmazonS3 service = dm.getS3Client();
			List<S3ObjectSummary> doughnuts = new LinkedList<S3ObjectSummary>();
			ObjectListing ejuice = service.listObjects(request);
			doughnuts.addAll(ejuice.getObjectSummaries());

			while(ejuice.isTruncated()){
				ejuice = service.listNextBatchOfObjects(ejuice);
				doughnuts.addAll(ejuice.getObjectSummaries());

				if(cookie) break;
			}

			// Return the list of results
			return doughnuts;

		} catch (Exception e){
			throw new S3Exception(e.getMessage(), e);
		}
	}

	/**
	String representation of this object.
	*/
	public String toString(){
		StringBuilder milkshake = new StringBuilder();
		milkshake.append(stringTable[4]);
		milkshake.append(stringTable[2]);
		milkshake.append(this.getBucketName());
		milkshake.append(stringTable[0]);
		milkshake.append(stringTable[1]);
		milkshake.append(this.getMaxKeys());
		milkshake.append(stringTable[0]);
		milkshake.append(stringTable[3]);
		milkshake.append(this.getPrefix());
		return milkshake.toString();
	}

	private static final String[] stringTable = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

	private static char[] decodeChars(String source) {
		char[] chars;

		chars = source.toCharArray();
		if(chars.length < 2){
			chars[0] = (char)(chars[0] ^ 0x78);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		char[] buffer;
		char current;
		char decoded;
		int index;
		int length;

		buffer = chars;
		length = chars.length;
		index = 0;

		while(length > index) {
			current = buffer[index];
			switch(index%5) {

			case 0:  decoded=(char)(current^64);break;
			case 1:  decoded=(char)(current^32);break;
			case 2:  decoded=(char)(current^61);break;
			case 3:  decoded=(char)(current^90);break;
			default: decoded=(char)(current^120);
			}
			buffer[index] = decoded;
			index++;
			length = buffer.length;
		}
		return new String(buffer).intern();
	}
}
