package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.SourceMarker;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

/**
 * Certificate record holds information about certificate and its creation date.
 */
@SourceMarker
public class CertificateRecord {

	private Certificate certificate;
	private Date creationDate;
	private static final String[] labels;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int partLength = 31;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 50;
					break;
				case 4:
					key = 86;
					break;
				case 5:
					key = 68;
					break;
				default:
					key = 89;
					break;
				}
				chars[index] = (char) (chars[index] ^ (123 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each further part is prefixed with its length
			if ((offset += partLength) < length) {
				partLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		labels = decoded;
	}

	public CertificateRecord(Certificate certificate, Date creatDt) {
		Assert.notNull(certificate);
		this.certificate = certificate;
		setCreationDate(creatDt);
	}

	public CertificateRecord(Certificate certificate) {
		this(certificate, new Date());
	}
	
	public CertificateRecord() {
	}
	
	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate certificate) {
		Assert.notNull(certificate);
		this.certificate = certificate;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		Assert.notNull(creationDate);
		this.creationDate = creationDate;
	}
	
	public PublicKey getPublicKey() {
		return certificate.getPublicKey();
	}

	public String toString() {
		return new StringBuilder().append(labels[0]).append(certificate).append(labels[1]).append(creationDate).append('}').toString();
	}
}
