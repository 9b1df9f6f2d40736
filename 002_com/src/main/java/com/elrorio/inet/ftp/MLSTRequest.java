package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * MLSTRequest is used to find information about an entry or a directory.
 */
public final class MLSTRequest extends AbstractRequest
{
	private static final String COMMAND = "MLST";
	private static final MLSDParser PARSER = new MLSDParser();

	private String filename;
	private FtpFile file;


	/* -------- public -------- */


	/**
	 * Gets the name of file (or directory)  about which we request information.
	 * @return file name.
	 */
	public String getFilename()
	{
		return filename;
	}

	/**
	 * Sets the name of file (or directory)  about which we request information.
	 * @param filename file name.
	 */
	public void setFilename(String filename)
	{
		Assert.notNull(filename);
		this.filename = filename;
	}

	/**
	 * Returns the FtpFile object corresponding the file to which information we requested.
	 * This method makes sense if only the request was executed, otherwise the following
	 * method will return null.
	 * @see #execute(ClientProtocolInterpreter cpi)
	 * @return FtpFile object.
	 */
	public FtpFile getFile()
	{
		// Holds the result of the last execute that parsed successfully. A failed execute leaves
		// the previous value in place.
		return file;
	}

	/* -------- implementation (from Request) -------- */


	/**
	 *  This method returns true if an object is in a valid state, otherwise false.
	 *
	 *  @return true, if an object is in a valid state, otherwise false.
	 */
	public boolean isValid()
	{
		return filename != null;
	}

	/**
	 * Sends the MLST command and parses the second line of the reply into an FtpFile.
	 *
	 * @param cpi is a ClientProtocolInterpreter that makes the client able to connect to the server.
	 */
	public void execute(ClientProtocolInterpreter cpi)
		throws FtpException
	{
		Assert.notNull(cpi);
		assertIsValid();

		// An empty filename sends a bare MLST, which asks about the current directory.
		cpi.sendCommand(filename.length() > 0 ? new StringBuffer().
				append(COMMAND).append(' ').
				append(filename).
				toString() : COMMAND);

		String reply = cpi.receiveReply();
		assertIsPositive(reply);
		BufferedReader reader = new BufferedReader(
				new StringReader(reply));
		try {
			// the first line only opens the reply; the entry follows on the second
			reader.readLine();
			String secondLine = reader.readLine();
			// A one-line reply gives a null second line, and parse then fails on trim. Any
			// exception here, runtime ones included, is rethrown as FtpException.
			file = PARSER.parse(secondLine);
		}
		catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}

	}

}
