/*
 * Uploads one input stream to the remote host by running "scp -t" through a ClientSession on the
 * given SSH connection. execute needs an input set beforehand. It then waits for the remote OK,
 * sends the modification time, sends a file header with the name and size, streams the bytes, and
 * finally sends an OK status. The reply to each step is checked with assertStatusOk. The session
 * is closed whether or not the steps succeed, but the input stream is left open for the caller.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public final class UploadFileRequest extends AbstractRequest
{
	private static final String CMD = "scp -t ";

	private InputStream input;
	private long fileModificationTime;


	public UploadFileRequest(MessageFactory messageFactory)
	{
		super(messageFactory);
	}


	public InputStream getInput()
	{
		return input;
	}


	public void setInput(InputStream input)
	{
		this.input = input;
	}


	public long getFileModificationTime()
	{
		return fileModificationTime;
	}


	public void setFileModificationTime(long fileModificationTime)
	{
		this.fileModificationTime = fileModificationTime;
	}


	public boolean isValid()
	{
		return super.isValid() && (input != null);
	}


	public void execute(SshConnection connection) throws IOException
	{
		// Fails unless an input has been set and the superclass checks pass.
		Assert.isValidState(isValid(), "incomplete request");

		ClientSession session = new ClientSession(
			connection, getCommandLine(CMD), messageFactory
		);

		session.setUploadingBufferSize(bufferSize);
		session.setFilename(remoteName);
		session.setListener(listener);

		try
		{
			session.assertStatusOk(session.receiveMessage());
			sendFileTime(fileModificationTime, session);

			// The size in the header and the amount sent are both this value: a file's
			// remaining length, else the whole input, read first.
			InputStream data = input;
			long uploadSize;
			if (input instanceof FileInputStream)
			{
				FileChannel channel = ((FileInputStream) input).getChannel();
				// Counts only the bytes after the current position. For a 1000-byte file that has
				// already been read up to byte 200, 800 bytes are announced and sent, and the
				// stream is not consumed here.
				uploadSize = channel.size() - channel.position();
			}
			else
			{
				// The size of any other stream is only known at its end, so the whole content is
				// held in memory before the header is sent.
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				for (int n; (n = input.read(chunk)) != -1; )
				{
					content.write(chunk, 0, n);
				}
				uploadSize = content.size();
				data = new ByteArrayInputStream(content.toByteArray());
			}

			session.assertStatusOk(session.sendRequest(new FileMessage(
				remoteName, uploadSize
			)));
			session.upload(data, uploadSize);
			// After the data, an OK status marks the end of the file, and the remote must answer
			// OK.
			session.assertStatusOk(session.sendRequest(STATUS_OK));
		}
		finally
		{
			session.close();
		}
	}
}
