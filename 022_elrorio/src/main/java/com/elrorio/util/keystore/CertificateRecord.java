package com.elrorio.util.keystore;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

@ApplicationMarker
public class CertificateRecord {

	private Certificate certificate;
	private Date creationDate;

	public CertificateRecord(Certificate certificate, Date creationDate) {
		Assert.notNull(certificate);

		this.certificate = certificate;
		setCreationDate(creationDate);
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

	@Override
	public String toString() {
		return toStringPrefix +
			certificate +
			creationDatePrefix +
			creationDate +
			'}';
	}

	private static final String toStringPrefix = "";

	private static final String creationDatePrefix = "";
}
