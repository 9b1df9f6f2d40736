/*
 * Wraps an X509Certificate and exposes display fields plus validity checks. The string, key-usage
 * and extended-usage fields are public and start as "", false and null. Their getters return
 * whatever was assigned to them, while the date and key-usage checks read the wrapped certificate
 * directly.
 */
package com.pelvonia.asteria.pki;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

public class CertificateInformation {
	public CertificateInformation(X509Certificate cert) {
		_cert = cert;
	}
	
	/**
	 * Loaded when the class initializes, so a missing bundle makes class initialization fail.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.pelvonia.asteria.pki.Res");
	public String ISSUER_NAME = "";
	public String SUBJECT_NAME	= "";
	public String ISSUER_C = "";
	public String ISSUER_ST = "";
	public String ISSUER_L = "";
	public String ISSUER_O = "";
	public String ISSUER_OU = "";
	public String ISSUER_CN = "";
	public String SUBJECT_C = "";
	public String SUBJECT_ST = "";
	public String SUBJECT_L = "";
	public String SUBJECT_O = "";
	public String SUBJECT_OU = "";
	public String SUBJECT_CN = "";
	public String DATE_START = "";
	public String DATE_END = "";
	public String SERIAL_NUMBER = "";
	public String FINGER_PRINT_SHA1 = "";
	public String FINGER_PRINT_MD5 = "";
	public String VERSION = "";
	public String SIGN_ALGORITHM = "";
	
	/**
	 * Each flag stays false until assigned; isSetKeyUsage tells whether the certificate carries
	 * the extension at all.
	 */
	public boolean USAGE_DigitalSignature = false;
	public boolean USAGE_NonRepudiation = false;
	public boolean USAGE_KeyEncipherment = false;
	public boolean USAGE_DataEncipherment = false;
	public boolean USAGE_KeyAgreement = false;
	public boolean USAGE_KeyCertSign = false;
	public boolean USAGE_CRLSign = false;
	public boolean USAGE_EncipherOnly = false;
	public boolean USAGE_DecipherOnly = false;	
	public List USAGE_Extended = null;

	/**
	 * Must be set, through the constructor or setCert, before any method that reads the
	 * certificate is called.
	 */
	private X509Certificate _cert = null;
	
	public String getDateEnd() {
		return DATE_END;
	}
	public String getDateStart() {
		return DATE_START;
	}
	public String getFingerPrintMD5() {
		return FINGER_PRINT_MD5;
	}
	public String getFingerPrintSHA1() {
		return FINGER_PRINT_SHA1;
	}
	public String getIssuerC() {
		return ISSUER_C;
	}
	public String getIssuerCN() {
		return ISSUER_CN;
	}
	public String getIssuerL() {
		return ISSUER_L;
	}
	public String getIssuerName() {
		return ISSUER_NAME;
	}
	public String getIssuerO() {
		return ISSUER_O;
	}
	public String getIssuerOU() {
		return ISSUER_OU;
	}
	public String getIssuerST() {
		return ISSUER_ST;
	}
	public String getSerialNumber() {
		return SERIAL_NUMBER;
	}
	public String getSignAlgorithm() {
		return SIGN_ALGORITHM;
	}
	public String getSubjectC() {
		return SUBJECT_C;
	}
	public String getSubjectCN() {
		return SUBJECT_CN;
	}
	public String getSubjectL() {
		return SUBJECT_L;
	}
	public String getSubjectName() {
		return SUBJECT_NAME;
	}
	public String getSubjectO() {
		return SUBJECT_O;
	}
	public String getSubjectOU() {
		return SUBJECT_OU;
	}
	public String getSubjectST() {
		return SUBJECT_ST;
	}
	public boolean isCRLSign() {
		return USAGE_CRLSign;
	}
	public boolean isDataEncipherment() {
		return USAGE_DataEncipherment;
	}
	public boolean isDecipherOnly() {
		return USAGE_DecipherOnly;
	}
	public boolean isDigitalSignature() {
		return USAGE_DigitalSignature;
	}
	public boolean isEncipherOnly() {
		return USAGE_EncipherOnly;
	}
	public List getExtended() {
		return USAGE_Extended;
	}
	public boolean isKeyAgreement() {
		return USAGE_KeyAgreement;
	}
	public boolean isKeyCertSign() {
		return USAGE_KeyCertSign;
	}
	public boolean isKeyEncipherment() {
		return USAGE_KeyEncipherment;
	}
	public boolean isNonRepudiation() {
		return USAGE_NonRepudiation;
	}
	public String getVersion() {
		return VERSION;
	}
	public X509Certificate getCert() {
		return _cert;
	}
	
	/**
	 * 인증서가 현재 시간 기준으로 유효기간 내에 있는지 확인한다.
	 */
	public boolean isValid() {
		Date nowDate = new Date();
		// Both comparisons are strict, so at the exact notBefore or notAfter instant the
		// certificate counts as not valid.
		if(_cert.getNotBefore().before(nowDate) && _cert.getNotAfter().after(nowDate)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 현재 변수로 지정된 인증서가 현재 시간에서 daysAfter 일 내에 만료 예정인지 확인한다.
	 * @param daysAfter
	 * @return true인 경우 지정된 기간 내에 만료 예정인 인증서
	 */
	public boolean willExpired(int daysAfter) {
		Calendar cal = Calendar.getInstance();
		Date nowDate = new Date();
		cal.setTime(nowDate);
		// Example: with daysAfter 30 and notAfter ten days ahead, now plus 30 days is later, so
		// the result is true. A certificate that has already expired also yields true, and a
		// negative daysAfter moves the cutoff into the past.
		cal.add(Calendar.DATE, daysAfter);
		Date afterDate = cal.getTime();	
		if(_cert.getNotAfter().before(afterDate)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 유효한 기간의 Max 값
	 */
	public Date getNotAfter() {
		return _cert.getNotAfter();
	}
	
	/**
	 * 유효한 기간의 Min 값
	 */
	public Date getNotBefore() {
		return _cert.getNotBefore();
	}
	

	public String getNotBeforeString(String format) {
		// A new formatter is built per call from the caller's pattern, using the default locale
		// and time zone.
		SimpleDateFormat _format = new SimpleDateFormat(format);
		return _format.format(_cert.getNotBefore());
	}
	
	public String getNotAfterString(String format) {
		SimpleDateFormat _format = new SimpleDateFormat(format);
		return _format.format(_cert.getNotAfter());
	}

	/**
	 * 키 사용(KeyUsage) 확장이 설정되어 있는지 확인
	 */
	public boolean isSetKeyUsage() {
		// getKeyUsage returns null when the certificate has no KeyUsage extension.
		return _cert.getKeyUsage() != null;
	}


	public void setCert(X509Certificate certificate) {
		// Replaces only the wrapped certificate; the public fields keep their earlier values.
		_cert = certificate;
	}
}
