package com.elrorio.inet;

import com.amazonaws.services.s3.model.CopyObjectRequest;

public class S3ObjectCopy {
	private String bucket = null;
	private String key = null;
	private String newKey = null;
	private static final String[] strings;
	
	static {
		int i = 5;
		String[] values = new String[i--];
		
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));

		strings = values;
	}
	
	public S3ObjectCopy(String bucket, String key, String newKey) {
		this.bucket = bucket;
		this.key = key;
		this.newKey = newKey;
	}
	
	public String getBucket() {
		return bucket;
	}
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getNewKey() {
		return newKey;
	}
	public void setNewKey(String newKey) {
		this.newKey = newKey;
	}
	
	public void copy(S3Connection con) throws ListException {
		try {
			CopyObjectRequest copyObjRequest = new CopyObjectRequest(this.getBucket(), this.getKey(), this.getBucket(), this.getNewKey());
			con.getS3Client().copyObject(copyObjRequest);
		
			con.deleteObject(this.getBucket(), this.getKey());
		}
		catch(Exception e) {
			throw new ListException(e.getMessage(), e);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[3]);
		sb.append(strings[1]);
		sb.append(this.getBucket());
		sb.append(strings[2]);
		sb.append(strings[0]);
		sb.append(this.getKey());
		sb.append(strings[2]);
		sb.append(strings[4]);
		sb.append(this.getNewKey());
		return sb.toString();
	}
	
	
	/*
	 * The following are string handling utilities
	 */

	private static char[] stringToXorChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length < 2) {
			char tmp = 54;
			char tmp2 = chars[0];
			
			chars[0] = (char) (tmp2 ^ tmp);
		}
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		int index = 0;
		int chars_len = chars.length;
		
		for (; index < chars_len; index++) {
			char tmp = chars[index];
			int which = index % 5;
			char key;
			
			switch (which) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 54;
			}
			tmp ^= key;
			chars[index] = tmp;
		}
		String decoded = new String(chars).intern();
		
		return decoded;
	}
}
