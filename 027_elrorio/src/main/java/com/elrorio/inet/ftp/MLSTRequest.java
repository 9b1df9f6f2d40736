package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * Requests and parses MLST file listings, and provides accessor methods for using them.
 * 
 */
public final class MLSTRequest extends AbstractRequest {

	/**
	 * Command sent when the filename parameter is empty.
	 */
	private static final String listCommand = decode(toKeyChars(""));

	/**
	 * Command prefix, followed by the filename parameter.
	 */
	private static final String commandPrefix = decode(toKeyChars(""));

	/**
	 * MLSD parser.
	 */
	private static final  MLSDParser parser = new  MLSDParser();

	/**
	 * Filename parameter.
	 */
	private String filename;

	/**
	 * File returned from the MLST command.
	 */
	private  FtpFile file;

	/**
	 * Returns the filename parameter.
	 * 
	 * @return filename
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Sets the filename parameter.
	 * 
	 * @param filename filename parameter
	 */
	public void setFilename(String filename) {
		Assert.notNull(filename);
		this.filename = filename;
	}

	/**
	 * Returns the file contained in the server reply.
	 * 
	 * @return file contained in the server reply
	 */
	public FtpFile getFile() {
		return file;
	}

	/**
	 * @return true if filename parameter has been set, false otherwise
	 */
	public boolean isValid() {
		return filename != null;
	}

	/**
	 * Issues the MLST command to the server.
	 * 
	 * @param client ClientProtocolInterpreter being used for this request
	 * 
	 * @throws FtpException if parameters have not been set, an error occurs when sending the
	 *         command, the server returns a negative response, or an error occurs when parsing the
	 *         reply
	 */
	public void execute(final ClientProtocolInterpreter client) throws FtpException {
		Assert.notNull(client);
		assertIsValid();
		client.sendCommand(filename.length() > 0 ? commandPrefix + filename : listCommand);
		String reply = client.receiveReply();
		assertIsPositive(reply);

		BufferedReader reader = new BufferedReader(new StringReader(reply));
		try {
			reader.readLine();
			String fileReply = reader.readLine();
			file = parser.parse(fileReply);
		}
		catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	/**
	 *  Prepares an obfuscated string for decoding.
	 */
	private static char[] toKeyChars(String input) {
	char[] s = input.toCharArray();
	if (s.length < 2) s[0] ^= '"';
	return s;
}
	 /**
	  *  Decodes an obfuscated string.
	  */
	 private static String decode(final char[] key){
	 	for(int i = 0, cnt = key.length; i < cnt; i++){
	 		key[i] ^= (char) (
	 				i % 5 == 0 ? 54+33 :
	 				i % 5 == 1 ? 25+1  :
	 				i % 5 == 2 ? 76-34 :
	 				i % 5 == 3 ? 19 : 33+1);
	 	}
	 	return new String(key).intern();
	 }
}
