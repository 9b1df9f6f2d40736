package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.io.Serializable;
import java.util.Arrays;

@ComponentAnnotation
public class ServerKeySummary implements Serializable {

	private String name;
	private String keyAlgorithm;
	private int keySize;
    private String certificateSerialNumber;
	private String certificateIssuer;
	private String certificateSubject;
	public String certificateSubjectAlternativeName;
	private long certificateBeginDate;
	private long certificateEndDate;
	private String certificateSignature;
	private String certificateSignatureAlgorithm;
	private KeyUsage[] keyUsages;
    private ExtendedKeyUsage[] extendedKeyUsages;
    private String[] revocationListUrls;
    private boolean revoked;
    private String domain;
	private String[] domains;
    private static final String[] TO_STRING_PARTS;

    // decodes the text fragments used by toString
    static {
        String[] parts = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 54;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            lastSegment = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '!';
            position = -1;
            key = 94;
        }
        TO_STRING_PARTS = parts;
    }

    public ServerKeySummary(String name, String keyAlgorithm, int keySize, String certificateSerialNumber, String certificateIssuer, String certificateSubject, String certificateSubjectAlternativeName, long certificateBeginDate, long certificateEndDate, String certificateSignature, String certificateSignatureAlgorithm, KeyUsage[] keyUsages, ExtendedKeyUsage[] extendedKeyUsages, String[] revocationListUrls, boolean revoked, String domain, String... domains) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        this.keySize = keySize;
        Parameters.assertNotNull(certificateSerialNumber);
        this.certificateSerialNumber = certificateSerialNumber;
        this.certificateBeginDate = certificateBeginDate;
        this.certificateEndDate = certificateEndDate;
        Parameters.assertNotNull(certificateIssuer);
        this.certificateIssuer = certificateIssuer;
        Parameters.assertNotNull(certificateSubject);
        this.certificateSubject = certificateSubject;
        Parameters.assertNotNull(certificateSubjectAlternativeName);
        this.certificateSubjectAlternativeName = certificateSubjectAlternativeName;
        Parameters.assertNotNull(certificateSignature);
        this.certificateSignature = certificateSignature;
        Parameters.assertNotNull(certificateSignatureAlgorithm);
        this.certificateSignatureAlgorithm = certificateSignatureAlgorithm;
        Parameters.assertNotNull(keyUsages);
        this.keyUsages = keyUsages;
        Parameters.assertNotNull(extendedKeyUsages);
        this.extendedKeyUsages = extendedKeyUsages;
        Parameters.assertNotNull(revocationListUrls);
        this.revocationListUrls = revocationListUrls;
        this.revoked = revoked;
        this.domain = domain;
        Parameters.assertNotNull(domains);
        this.domains = domains;
    }

	public ServerKeySummary() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		Parameters.assertNotNull(name);
		this.name = name;
	}

	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	public void setKeyAlgorithm(String keyAlgorithm) {
		Parameters.assertNotNull(keyAlgorithm);
		this.keyAlgorithm = keyAlgorithm;
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}
	
	public String getCertificateSerialNumber() {
		return certificateSerialNumber;
	}

	public void setCertificateSerialNumber(String certificateSerialNumber) {
		Parameters.assertNotNull(certificateSerialNumber);
		this.certificateSerialNumber = certificateSerialNumber;
	}
	
	public long getCertificateBeginDate() {
		return certificateBeginDate;
	}

	public void setCertificateBeginDate(long certificateBeginDate) {
		this.certificateBeginDate = certificateBeginDate;
	}
	
	public long getCertificateEndDate() {
		return certificateEndDate;
	}

	public void setCertificateEndDate(long certificateEndDate) {
		this.certificateEndDate = certificateEndDate;
	}

	public String getCertificateIssuer() {
		return certificateIssuer;
	}

	public void setCertificateIssuer(String certificateIssuer) {
		Parameters.assertNotNull(certificateIssuer);
		this.certificateIssuer = certificateIssuer;
	}

	public String getCertificateSubject() {
		return certificateSubject;
	}

	public void setCertificateSubject(String certificateSubject) {
		Parameters.assertNotNull(certificateSubject);
		this.certificateSubject = certificateSubject;
	}
	
	public String getCertificateSubjectAlternativeName() {
		return certificateSubjectAlternativeName;
	}

	public void setCertificateSubjectAlternativeName(String certificateSubjectAlternativeName) {
		this.certificateSubjectAlternativeName = certificateSubjectAlternativeName;
	}

	public String getCertificateSignature() {
		return certificateSignature;
	}

	public void setCertificateSignature(String certificateSignature) {
		Parameters.assertNotNull(certificateSignature);
		this.certificateSignature = certificateSignature;
	}

	public String getCertificateSignatureAlgorithm() {
		return certificateSignatureAlgorithm;
	}

	public void setCertificateSignatureAlgorithm(String certificateSignatureAlgorithm) {
		Parameters.assertNotNull(certificateSignatureAlgorithm);
		this.certificateSignatureAlgorithm = certificateSignatureAlgorithm;
	}

	public KeyUsage[] getKeyUsages() {
		return keyUsages;
	}

	public void setKeyUsages(KeyUsage[] keyUsages) {
		Parameters.assertNotNull(keyUsages);
		this.keyUsages = keyUsages;
	}

	public ExtendedKeyUsage[] getExtendedKeyUsages() {
		return extendedKeyUsages;
	}

	public void setExtendedKeyUsages(ExtendedKeyUsage[] extendedKeyUsages) {
		Parameters.assertNotNull(extendedKeyUsages);
		this.extendedKeyUsages = extendedKeyUsages;
	}

	public String[] getRevocationListUrls() {
		return revocationListUrls;
	}

	public void setRevocationListUrls(String[] revocationListUrls) {
		Parameters.assertNotNull(revocationListUrls);
		this.revocationListUrls = revocationListUrls;
	}

	public boolean isRevoked() {
		return revoked;
	}

	public void setRevoked(boolean revoked) {
		this.revoked = revoked;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String[] getDomains() {
		return domains;
	}

	public void setDomains(String[] domains) {
		Parameters.assertNotNull(domains);
		this.domains = domains;
	}

    @Override
    public String toString() {
        String[] flags = ServerKey.getFlags();
        StringBuilder builder = new StringBuilder();
        String[] parts = TO_STRING_PARTS;
        String result = builder.append(parts[4]).append(name).append('\'').append(parts[12]).append(keyAlgorithm).append('\'')
				.append(parts[3]).append(keySize).append(parts[11]).append(certificateSerialNumber).append('\'').append(parts[10])
				.append(certificateIssuer).append('\'').append(parts[14]).append(certificateSubject).append('\'')
				.append(parts[13]).append(certificateSubjectAlternativeName).append('\'').append(parts[6])
				.append(certificateBeginDate).append(parts[2]).append(certificateEndDate).append(parts[7])
				.append(certificateSignature).append('\'').append(parts[15]).append(certificateSignatureAlgorithm)
				.append('\'').append(parts[1]).append(Arrays.toString(keyUsages)).append(parts[9])
				.append(Arrays.toString(extendedKeyUsages)).append(parts[16]).append(Arrays.toString(revocationListUrls))
				.append(parts[8]).append(revoked).append(parts[0]).append(domain).append('\'').append(parts[5])
				.append(Arrays.toString(domains)).append('}').toString();
        if (flags != null) {
            Parameters.setFlags(new String[3]);
        }
        return result;
	}
}
