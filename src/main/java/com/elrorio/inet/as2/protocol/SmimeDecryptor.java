package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Preconditions;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.mail.smime.SMIMEEnvelopedParser;
import org.bouncycastle.mail.smime.SMIMEUtil;

public class SmimeDecryptor implements Decryptor {

	private final PrivateKey privateKey;
	private final X509Certificate certificate;
	private static final String[] strings = { decode(""), decode(""), decode("") };

	public SmimeDecryptor(PrivateKey privateKey, X509Certificate certificate) {
		Preconditions.checkNotNull(privateKey);
		this.privateKey = privateKey;
		Preconditions.checkNotNull(certificate);
		this.certificate = certificate;
	}

	@Override
	public MimeBodyPart decrypt(MimeBodyPart container) throws AS2ConfigurationException {
		try {
			SMIMEEnvelopedParser p = new SMIMEEnvelopedParser(container);
			JceKeyTransRecipientId recId = new JceKeyTransRecipientId(certificate);
			RecipientInformation recipient = p.getRecipientInfos().get(recId);
			return SMIMEUtil.toMimeBodyPart(recipient.getContentStream(new JceKeyTransEnvelopedRecipient(privateKey).setProvider(strings[2])));
		} catch (Exception e) {
			throw new AS2ConfigurationException(e);
		}
	}

	@Override
	public String toString() {
		return strings[1] +
				privateKey +
				strings[0] +
				certificate +
				'}';
	}

	// Restores a string constant that is stored XOR-encoded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 81;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
