package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a feature request defined by the FTP protocol.
 */
public final class FeatRequest extends AbstractRequest {

	private static final String featCommand = decode(toKeyChars(
			""));

	private static final String featEndMarker = decode(toKeyChars(
			""));

	private String[] features;

	/**
	 * Gets the list of features.
	 * @return the list of features
	 */
	public String[] getFeatures() {
		return (String[]) features.clone();
	}

	public boolean isValid() {
		return true;
	}

	public void execute(final ClientProtocolInterpreter client) throws FtpException {

		Assert.notNull(client);

		assertIsValid();

		client.sendCommand(featCommand);

		String reply = client.receiveReply();
		assertIsPositive(reply);

		BufferedReader reader = new BufferedReader(new StringReader(reply));

		List<String> featuresList = new ArrayList<String>();
		String line;

		try {

			line = reader.readLine();
			while( ( line = reader.readLine() ) != null &&
					!( line.toLowerCase() ).startsWith( featEndMarker ) ) {
				 featuresList.add(line);
			}

			features = (String[]) featuresList.toArray(new String[featuresList.size()]);

		} catch( Exception e ) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	private static char[] toKeyChars(String s) {

		char cs[] = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 0x39);
		}

		return cs;
	}

	private static String decode(char[] cs) {

		for (int i=0,n=cs.length;i<n;i++) {
			switch (i % 5) {
				case 0:
					cs[i] = (char) (cs[i] ^ 'v');
					break;
				case 1:
					cs[i] = (char) (cs[i] ^ 'j');
					break;
				case 2:
					cs[i] = (char) (cs[i] ^ (char) ' ');
					break;
				case 3:
					cs[i] = (char) (cs[i] ^ 'N');
					break;
				default:
					cs[i] = (char) (cs[i] ^ '9');
					break;
			}
		}

		return (new String(cs).intern());
	}
}
