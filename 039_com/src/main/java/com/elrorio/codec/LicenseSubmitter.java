package com.elrorio.codec;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;

import javax.net.ssl.HttpsURLConnection;

public class LicenseSubmitter {

	private static final String[] requestConfig;

	// the request settings are stored XOR-masked and decoded once here
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '*';
		int offset = -1;
		int key = 71;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 71;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 124;
						break;
					default:
						mask = 101;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '\n';
			offset = -1;
			key = 68;
			secondPart = true;
		}
		requestConfig = decoded;
	}

	private final DataWriter<License> writer;
	
	public static LicenseSubmitter create(PublicKey publicKey) {
		return new LicenseSubmitter(new LicenseWriter(publicKey));
	}

	public LicenseSubmitter(DataWriter<License> writer) {
		Parameters.assertNotNull(writer);

		this.writer = writer;
	}

	public void send(final License license) {
		HttpURLConnection connection = null;
		try {
			connection = openConnection();
			byte[] requestContent = serialize(license);
			connection.setFixedLengthStreamingMode(requestContent.length);

			try (OutputStream outputStream = connection.getOutputStream()) {
				outputStream.write(requestContent);
				outputStream.flush();
			}

			checkResponse(connection);
		} catch (Exception ex) {
			// failures are silently ignored
		} finally {
			StreamUtils.closeQuietly(connection);
		}
	}

	private byte[] serialize(final License license) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		writer.write(license, baos);
		return baos.toByteArray();
	}

	private HttpURLConnection openConnection() throws Exception {
		HttpsURLConnection httpConnection = (HttpsURLConnection) new URL(requestConfig[0]).openConnection();
		httpConnection.setSSLSocketFactory(SslContextFactory.defaultContext().getSocketFactory());
		httpConnection.setRequestMethod(requestConfig[3]);
		httpConnection.setUseCaches(false);
		httpConnection.setDoOutput(true);
		httpConnection.setDoInput(true);
		httpConnection.setRequestProperty(requestConfig[1], requestConfig[2]);

		return httpConnection;
	}

	private void checkResponse(final HttpURLConnection connection) throws Exception {
		int responseCode = connection.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_GONE) {
			throw new CodecException();
		}
	}

}
