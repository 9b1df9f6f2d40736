package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.keystore.files.KeyStoreCertificateChainFile;
import com.elrorio.util.keystore.files.KeyStoreCertificateFile;
import com.elrorio.util.keystore.files.KeyStoreFile;
import com.elrorio.util.keystore.files.KeyStoreKeyPairFile;
import com.elrorio.util.keystore.files.PEMCertificateChainFile;
import com.elrorio.util.keystore.files.PEMCertificateFile;
import com.elrorio.util.keystore.files.PEMPublicKeyFile;
import com.elrorio.util.keystore.files.PKCS8KeyPairFile;
import com.elrorio.util.keystore.files.RawCertificateChainFile;
import com.elrorio.util.keystore.files.RawCertificateFile;
import com.elrorio.util.keystore.files.RawPublicKeyFile;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class JCE {

	private static final String[] encodedStrings = { decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")) };


    
	public static DataSourceFile<KeyStore> keyStoreFile(DataSource dataSource,
			String password) {
		return new KeyStoreFile(dataSource, password, new JCEKeyStoreReader(
				encodedStrings[3], null), new JCEKeyStoreReader(
				encodedStrings[5], encodedStrings[4]));
	}

	public static DataSourceFile<Certificate> keyStoreCertificateFile(
			DataSource dataSource, String password, String alias) {
		return new KeyStoreCertificateFile(keyStoreFile(dataSource, password),
				alias);
	}

	public static DataSourceFile<Certificate> pemCertificateFile(
			DataSource dataSource) {
		return new PEMCertificateFile(dataSource, new JCECertificateReader(
				encodedStrings[0], null));
	}

	public static DataSourceFile<Certificate> rawCertificateFile(
			DataSource dataSource) {
		return new RawCertificateFile(dataSource, new JCECertificateReader(
				encodedStrings[0], null));
	}

	public static DataSourceFile<Certificate[]> keyStoreCertificateChainFile(
			DataSource dataSource, String password, String alias) {
		return new KeyStoreCertificateChainFile(keyStoreFile(dataSource,
				password), alias);
	}

	public static DataSourceFile<Certificate[]> pemCertificateChainFile(
			DataSource dataSource) {
		return new PEMCertificateChainFile(dataSource,
				new JCECertificateChainReader(encodedStrings[0], null));
	}

	public static DataSourceFile<Certificate[]> rawCertificateChainFile(
			DataSource dataSource) {
		return new RawCertificateChainFile(dataSource,
				new JCECertificateChainReader(encodedStrings[0], null));
	}

	public static DataSourceFile<PublicKey> pemPublicKeyFile(
			DataSource dataSource) {
		return new PEMPublicKeyFile(dataSource, new JCEPublicKeyReader(
				encodedStrings[2], null), new JCEPublicKeyReader(
				encodedStrings[1], null));
	}

	public static DataSourceFile<PublicKey> rawPublicKeyFile(
			DataSource dataSource) {
		return new RawPublicKeyFile(dataSource, new JCEPublicKeyReader(
				encodedStrings[2], null), new JCEPublicKeyReader(
				encodedStrings[1], null));
	}

	public static DataSourceFile<PublicKey> sshRSAPublicKeyFile(
			DataSource dataSource) {
		return new SshRSAPublicKeyFile(dataSource, null);
	}

	public static DataSourceFile<PublicKey> sshDSAPublicKeyFile(
			DataSource dataSource) {
		return new SshDSAPublicKeyFile(dataSource, null);
	}

	public static DataSourceFile<KeyPair> pkcs8File(DataSource dataSource) {
		return new PKCS8KeyPairFile(dataSource, new RSAKeyPairReader(null),
				new DSAKeyPairReader(null));
	}

	public static DataSourceFile<KeyPair> keyStoreKeyPairFile(
			DataSource dataSource, String storePassword, String alias,
			String keyPassword) {
		return new KeyStoreKeyPairFile(keyStoreFile(dataSource, storePassword),
				alias, keyPassword);
	}

	private JCE() {
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x7f;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		int length = cs.length;
		char[] cs1 = cs;
		for (int i = 0; (length = length) > i; i++) {
			char[] cs2 = cs1;
			int i1 = i;
			char c = cs2[i1];
			int i2;
			switch (i % 5) {
				case 0:
					i2 = 104;
					break;
				case 1:
					i2 = 80;
					break;
				case 2:
					i2 = 103;
					break;
				case 3:
					i2 = 29;
					break;
				default:
					i2 = 127;
					break;
			}
			cs2[i1] = (char) (c ^ i2);
		}
		return new String(cs1).intern();
	}

}
