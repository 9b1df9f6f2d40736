package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class CertificateMapAssembler {

	public static void write(CertificateMap map, OutputStream out) throws IOException {
		boolean flag = KeyPairRecord.flag;
		try {
			String[] aliases = map.getAliases();
			Uint32.writeValue(aliases.length, out);
			for (int i = 0; i < aliases.length; i++) {
				String alias = aliases[i];
				Data.writeValue(alias, strings[0], out);
				Data.writeValue(map.get(alias).getCertificate().getEncoded(), out);
				if (flag)
					break;
			}
			DateAssembler.write(map, out);
		} catch (Throwable t) {
			throw IOTools.ioException(t);
		} finally {
			IOTools.close(out);
		}
	}

	public static CertificateMap read(InputStream in) throws IOException {
		boolean flag = KeyPairRecord.flag;
		try {
			int numEntries = (int) Uint32.readValue(in);
			CertificateMap map = new CertificateMap();
			CertificateRecord[] records = new CertificateRecord[numEntries];
			CertificateFactory factory = CertificateFactory.getInstance(strings[1]);
			for (int i = 0; i < numEntries; i++) {
				String alias = Data.readValue(in, strings[0]);
				byte[] value = Data.readValue(in);
				Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(value));
				records[i] = new CertificateRecord(certificate);
				map.set(alias, records[i]);
				if (flag)
					break;
			}
			DateAssembler.read(records, in);
			return map;
		} catch (Throwable t) {
			throw IOTools.ioException(t);
		} finally {
			IOTools.close(in);
		}
	}

	private CertificateMapAssembler() {
	}

	private static final String[] strings = new String[] {
			decode(toXorChars("")),
			decode(toXorChars("")),
	};

	private static char[] toXorChars(String source) {
		char[] data = source.toCharArray();
		if (data.length < 2)
			data[0] ^= 0x1e;
		return data;
	}

	private static String decode(char[] data) {
		for (int i = 0, n = data.length; i < n; i++) {
			int delta;
			switch (i % 5) {
				case 1:
					delta = 90;
					break;
				case 2:
					delta = 117;
					break;
				case 3:
					delta = 101;
					break;
				case 0:
					delta = 39;
					break;
				default:
					delta = 30;
					break;
			}
			data[i] ^= delta;
		}
		return new String(data).intern();
	}

}
