package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.model.ObjectMetadata;

/**
 * Amazon S3 object reference.
 */
public class S3ObjectReference2 {
	private String bucket = null;
	private String key = null;

	private static final String[] labels = { xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	/**
	 * Create a new Amazon S3 object reference.
	 * 
	 * @param bucket
	 *            host bucket.
	 * @param key
	 *            object key.
	 */
	public S3ObjectReference2(String bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	/**
	 * Set the host bucket.
	 * 
	 * @param bucket
	 *            bucket name.
	 */
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	/**
	 * Get the host bucket.
	 * 
	 * @return host bucket.
	 */
	public String getBucket() {
		return bucket;
	}

	/**
	 * Set the object key.
	 * 
	 * @param key
	 *            object key.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Get the object key.
	 * 
	 * @return object key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Get metadata of the object on S3.
	 * 
	 * @param source
	 *            service providing the S3 client used to read the metadata.
	 * @return Object metadata for the object on S3.
	 * @throws StorageException
	 *             if the metadata cannot be read.
	 */
	public ObjectMetadata fetchMetadata(S3Service source) throws StorageException {
		try {
			return source.getS3Client().getObjectMetadata(getBucket(), getKey());
		} catch (Exception e) {
			throw new StorageException(e.getMessage(), e);
		}
	}

	/**
	 * Get a string representation of the bucket object key.
	 * 
	 * @return a string representation.
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(labels[1]);
		buf.append(labels[0]);
		buf.append(getBucket());
		buf.append(labels[3]);
		buf.append(labels[2]);
		buf.append(getKey());
		buf.append("");
		return buf.toString();
	}

	private static char[] toXorChars(String s) {
		char[] xor = s.toCharArray();
		if (xor.length < 2) {
			xor[0] = (char) (xor[0] ^ 92);
		}
		return xor;
	}

	private static String xorDecode(char[] chars) {
		char[] keys = new char[] { 66, 2, 71, 56, 92 };
		for (int i = 0, n = chars.length; i < n; ++i) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}
}
