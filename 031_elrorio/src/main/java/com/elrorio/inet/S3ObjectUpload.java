/*
 * Describes one object upload to S3: a bucket, a key, either a local file or an input stream, an
 * optional AES-256 server-side encryption flag and user metadata. upload and uploadForResult build
 * the same PutObjectRequest and ObjectMetadata, detecting the content type and, for files, the
 * length. Both attach an UploadProgressListener, call putObject on the connection's client and
 * then report completion to the listener. Every exception raised inside them is wrapped in
 * ListException; uploadForResult also returns the PutObjectResult.
 */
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

public class S3ObjectUpload
{

	/**
	 * The constructors set only one of file and stream, and both upload methods check file first.
	 */
	private String bucket = null;
	private String key = null;
	private File file = null;
	private boolean serverSideEncryption = false;
	private InputStream stream = null;
	/**
	 * Sent as the object's user metadata; Hashtable rejects null names and values with
	 * NullPointerException.
	 */
	private Hashtable<String, String> userMetadata = null;

	public S3ObjectUpload(String bucket, String key, File file)
	{
		this(bucket, key, file, null, false);
	}

	public S3ObjectUpload(String bucket, String key, String file)
	{
		this(bucket, key, new File(file), null, false);
	}

	public S3ObjectUpload(String bucket, String key, File file,
			boolean serverSideEncryption)
	{
		this(bucket, key, file, null, serverSideEncryption);
	}

	public S3ObjectUpload(String bucket, String key, InputStream stream)
	{
		this(bucket, key, null, stream, false);
	}

	/**
	 * Every public constructor delegates here, and the metadata table is created even when no
	 * metadata is ever added.
	 */
	private S3ObjectUpload(String bucket, String key, File file,
			InputStream stream, boolean serverSideEncryption)
	{
		this.bucket = bucket;
		this.key = key;
		this.file = file;
		this.serverSideEncryption = serverSideEncryption;
		this.userMetadata = new Hashtable<String, String>();
		this.stream = stream;
	}

	public void setServerSideEncryption(boolean serverSideEncryption)
	{
		this.serverSideEncryption = serverSideEncryption;
	}

	public boolean isServerSideEncryption()
	{
		return serverSideEncryption;
	}

	public void setBucket(String bucket)
	{
		this.bucket = bucket;
	}

	public String getBucket()
	{
		return bucket;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	private File getFile()
	{
		return file;
	}

	private InputStream getStream()
	{
		return stream;
	}

	public void addUserMetadata(String name, String value) throws ListException
	{
		// A name that is already present is rejected with a ListException that names it, so the
		// first value stored for a name is kept.
		if (!userMetadata.containsKey(name))
		{
			userMetadata.put(name, value);
			if (!S3Connection.flag)
				return;
		}

		throw new ListException(strings[8] + name + strings[9]);
	}

	public void upload(S3Connection connection) throws ListException
	{
		boolean flag = S3Connection.flag;
		try
		{
			PutObjectRequest req = null;
			long fileLength = 0;
			String localFile = null;
			String name = null;
			// dest is the parent of a path formatted from bucket and key, and it is used only for
			// the listener and the completion event.
			String dest = new File(String.format(strings[7], bucket, key))
					.getParent().replace("", "");
			String contentType = null;

			// File uploads take the length, absolute path, file name and detected content type
			// from the file itself.
			if (file != null)
			{
				fileLength = file.length();
				localFile = file.getAbsolutePath();
				name = file.getName();
				contentType = detectContentType(file);

				req = new PutObjectRequest(bucket, key, file);
			} else if (getStream() != null)
			{
				// Stream uploads pass null metadata to the request constructor and use the key as
				// both local path and name; the reported length stays 0.
				req = new PutObjectRequest(bucket, key, getStream(), null);
				localFile = key;
				name = key;
				contentType = detectContentTypeFromStream(stream);
			}

			ObjectMetadata meta = new ObjectMetadata();
			// This metadata replaces whatever the request was built with, including the null
			// metadata of the stream case.
			meta.setUserMetadata(userMetadata);

			meta.setContentType(contentType);

			if (file != null)
			{
				// Content length is declared only for files; stream uploads leave it unset.
				meta.setContentLength(file.length());
			}

			if (isServerSideEncryption())
				meta.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);

			if (req != null)
				req.setMetadata(meta);

			// Built from the values gathered above with a final argument of 0 and attached to the
			// request, so the client can report progress. onUploadComplete runs only after
			// putObject returns.
			UploadProgressListener listener = new UploadProgressListener(
					connection, fileLength, localFile, name, dest, 0);

			if (req != null)
				req.setProgressListener(listener);

			connection.getS3Client().putObject(req);

			listener.onUploadComplete(new UploadEvent(connection, name, dest, localFile));
		} catch (Exception e)
		{
			// Failures from content-type detection, request building or putObject are all rethrown
			// as ListException with the original message and cause.
			throw new ListException(e.getMessage(), e);
		}
		// After a successful upload, when Message.flag is set, S3Connection.flag is set to the
		// negation of its value read on entry.
		if (Message.flag)
			S3Connection.flag = !flag;
	}

	/**
	 * Follows the same steps as upload but returns the PutObjectResult from putObject and leaves
	 * S3Connection.flag untouched.
	 */
	public PutObjectResult uploadForResult(S3Connection connection)
			throws ListException
	{
		try
		{
			PutObjectRequest req = null;
			long fileLength = 0;
			String localFile = null;
			String name = null;
			String dest = new File(String.format(strings[7], bucket, key))
					.getParent().replace("", "");
			String contentType = null;

			if (file != null)
			{
				fileLength = file.length();
				localFile = file.getAbsolutePath();
				name = file.getName();
				contentType = detectContentType(file);

				req = new PutObjectRequest(bucket, key, file);
			} else if (getStream() != null)
			{
				req = new PutObjectRequest(bucket, key, getStream(), null);
				localFile = key;
				name = key;
				contentType = detectContentTypeFromStream(stream);
			}

			ObjectMetadata meta = new ObjectMetadata();
			meta.setUserMetadata(userMetadata);

			meta.setContentType(contentType);

			if (file != null)
			{
				meta.setContentLength(file.length());
			}

			if (isServerSideEncryption())
				meta.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);

			if (req != null)
				req.setMetadata(meta);

			UploadProgressListener listener = new UploadProgressListener(
					connection, fileLength, localFile, name, dest, 0);

			if (req != null)
				req.setProgressListener(listener);

			PutObjectResult result = connection.getS3Client().putObject(req);

			listener.onUploadComplete(new UploadEvent(connection, name, dest, localFile));
			
			return result;
		} catch (Exception e)
		{
			throw new ListException(e.getMessage(), e);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(strings[6]);
		sb.append(strings[4]);
		sb.append(bucket);
		sb.append(strings[2]);
		sb.append(strings[1]);
		sb.append(key);
		sb.append(strings[2]);
		sb.append(strings[5]);
		sb.append(file);
		sb.append(strings[2]);
		sb.append(strings[3]);
		sb.append(isServerSideEncryption());

		return sb.toString();
	}

	private String detectContentType(File file) throws Exception
	{
		String contentType;
		// The buffered wrapper provides the mark and reset that guessContentTypeFromStream needs
		// to peek at leading bytes. Try-with-resources closes the file before the upload reads it
		// again.
		try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
		{
			contentType = URLConnection.guessContentTypeFromStream(in);
		}

		// Fallback order: leading bytes first, then the file name through URLConnection's name
		// map, then FileDataSource from JavaBeans Activation.
		if (contentType == null)
		{
			contentType = URLConnection.guessContentTypeFromName(file.getName());

			if (contentType == null)
			{
				FileDataSource fds = new FileDataSource(file);
				contentType = fds.getContentType();
			}
		}

		return contentType;
	}

	private String detectContentTypeFromStream(InputStream stream)
			throws Exception
	{
		// Returns null when the stream does not support mark. Otherwise it resets the stream after
		// peeking, so the upload still starts from the same position.
		String contentType = URLConnection.guessContentTypeFromStream(stream);

		if (contentType == null)
			contentType = strings[0];

		return contentType;
	}

    private static char[] xorChars(String in)
    {
        char[] data = in.toCharArray();

        if (data.length < 2) data[0] ^= 7;
        return data;
    }

    private static String decryptString(char[] xored)
    {
        for (int i = 0; i < xored.length; i++)
        {
            switch (i % 5)
            {
            case 0:
                xored[i] ^= 14;
                break;
            case 1:
                xored[i] ^= 44;
                break;
            case 2:
                xored[i] ^= 71;
                break;
            case 3:
                xored[i] ^= 4;
                break;
            default:
                xored[i] ^= 7;
                break;
            }
        }
        return new String(xored).intern();
    }

	private static final String[] strings = new String[] 
	            {
                    decryptString(xorChars("")),
                    decryptString(xorChars("")),
                    decryptString(xorChars("")),
                    decryptString(xorChars("")),
                    decryptString(xorChars("")),
                    decryptString(xorChars("")),
                    decryptString(xorChars("")),
                    decryptString(xorChars("")),
                    decryptString(xorChars("")),
                    decryptString(xorChars(""))
	            };
}
