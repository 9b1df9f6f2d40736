package com.pelvonia.asteria.pki;

import com.pelvonia.imime.Base64Encoder;
import com.pelvonia.imime.ByteBuffer;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs10.CertificateRequest;
import iaik.security.rsa.RSAPrivateKey;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * IAIK 를 기반으로 키를 생성해주는 매니저이다.
 */
public class IAIKManager {
	
	private Base64Encoder b64 = new Base64Encoder();
	/**
	 * Instance state. createCSR overwrites it with any non-null alias, and later calls on the same
	 * instance keep using that value.
	 */
	private String ASTERIA_SERVER_ALIAS = "type_cert";	// default
	public static final String KEYSTORE_TYPE_JKS = "JKS";
	public static final String KEYSTORE_TYPE_PKCS12 = "pkcs12";

	public static final String MD5RSA = "md5WithRSAEncryption";
	public static final String SHA1RSA = "sha1WithRSAEncryption";
	
	/**
	 * JKS 형태의 키스토어 파일을 로드한다.
	 * @throws	Exception
	 * @return 	키스토어
	 */	
	private KeyStore getAsteriaServerKeyStore(String strKeyStoreFilePath, String strKeyStoreFilePassword)
	throws Exception{
			// Always read as JKS; KEYSTORE_TYPE_PKCS12 is not used here.
			KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE_JKS);
    		FileInputStream fis = new FileInputStream(new File(strKeyStoreFilePath));
    		try {
    			ks.load(fis, strKeyStoreFilePassword.toCharArray());
    		} finally {
    			fis.close();
    		}
    		return ks;
	}
	
	/**
	 * 키스토어에서 privatekey 를 추출한다.
	 * @throws	Exception
	 * @return 	PrivateKey
	 */	
	private Key getAsteriaServerPrivateKey(String strKeyStoreFilePath, String strKeyStoreFilePassword, String strKeyStorePrivateKeyPassword)
	throws Exception{
			KeyStore ks = getAsteriaServerKeyStore(strKeyStoreFilePath, strKeyStoreFilePassword);
			// getKey returns null for an unknown alias. The caller then fails in getEncoded, and
			// that failure is reported as 1040.
			Key pKey = ks.getKey(ASTERIA_SERVER_ALIAS, strKeyStorePrivateKeyPassword.toCharArray());
    		return pKey;
	}	
	
	/**
	 * 키스토어에서 인증서를 추출해서 그 인증서에서 SubjectDN을 획득한다.
	 * @throws	PKIException
	 * @return Name 
	 */	
	public Name getAsteriaServerSubjectDN(String _strKeyStorePath, String _strKeyStorePassword, String _strAliasName) throws PKIException{
			Name subject = new Name(); 
			try{
				KeyStore ks = getAsteriaServerKeyStore(_strKeyStorePath, _strKeyStorePassword);
				// An unknown alias gives a null certificate. The resulting exception is caught and
				// reported as 1041.
				X509Certificate cert = new X509Certificate(ks.getCertificate(_strAliasName).getEncoded());
    			subject = (Name)cert.getSubjectDN();
    			return subject;
    		}catch(Exception ex){
    		   throw new PKIException("1041",ex.getMessage());
    		}

	}
	
	
	/**
	 * 입력된 DN 만큼만 SUBJECTDN을 생성한다.
	 */
	private Name createDN(String C, String ST, String L, String O, String OU, String CN){
		
			Name subject = new Name();  
            // Null or empty parts are left out. RDNs are always added in the order C, ST, L, O,
            // OU, CN.
            if(C != null && !C.equals("")){
			    subject.addRDN(ObjectID.country, C);
            }
            if(ST != null && !ST.equals("")){
    			subject.addRDN(ObjectID.stateOrProvince, ST);
            }
			if(L != null && !L.equals("")){ 
    			subject.addRDN(ObjectID.locality, L);
            }
			if(O != null && !O.equals("")){ 
    			subject.addRDN(ObjectID.organization, O);
            }
			if(OU != null && !OU.equals("")){ 
    			subject.addRDN(ObjectID.organizationalUnit, OU);
            }
			if(CN != null && !CN.equals("")){ 
    			subject.addRDN(ObjectID.commonName, CN);
            }
			return subject;
	}
	/**
		* 인증서 요청서(CSR)를 생성한다.
	* @param	_strOutputPath							요청서 출력할 경로(포함된 파일명)
	* @param	_strAliasName							keypair 가지고 올 alias 명
	* @param	_strKeyStorePath							키스토어 경로
	* @param	_strKeyStorePassword							키스토어 패스워드
	* @param	_strPrivateKeyPassword			인증서 발급시 필요한 추출할 Private key
	* @throws	PKIException
	* @return 	생성여부
	*/	
	public boolean createCSR(String _strOutputPath, 
									String _strAliasName, 
									String _strKeyStorePath, 
									String _strKeyStorePassword, 
									String _strPrivateKeyPassword) throws PKIException{
		
		//기존키를 통해서 CSR 을 만듬.. 키는 그대로 유지
			Name subject = getAsteriaServerSubjectDN(_strKeyStorePath, _strKeyStorePassword, _strAliasName);
			// Reuses the DN of the certificate already stored under the alias, so the request
			// carries the existing key and subject.
			return createCSR(_strOutputPath, _strAliasName, _strKeyStorePath, _strKeyStorePassword, _strPrivateKeyPassword, subject);

	}
	/**
		* 인증서 요청서(CSR)를 생성한다.
	* @param	_strOutputPath							요청서 출력할 경로(포함된 파일명)
	* @param	_strAliasName							keypair 가지고 올 alias 명
	* @param	_strKeyStorePath							키스토어 경로
	* @param	_strKeyStorePassword							키스토어 패스워드
	* @param	_strPrivateKeyPassword							인증서 발급시 필요한 추출할 Private key
	* @param	_strC									SubjectDN 필수
	* @param	_strST									SubjectDN 선택
	* @param	_strL									SubjectDN 필수
	* @param	_strO									SubjectDN 필수
	* @param	_strOU									SubjectDN 선택
	* @param	_strCN									SubjectDN 필수
	* @throws	PKIException
	* @return 	생성여부
	*/	
	public boolean createCSR(String _strOutputPath, 
									String _strAliasName, 
									String _strKeyStorePath, 
									String _strKeyStorePassword, 
									String _strPrivateKeyPassword,
									String _strC,
									String _strST,
									String _strL,
									String _strO,
									String _strOU,
									String _strCN) throws PKIException {	
		
			Name subject = createDN(_strC, _strST, _strL, _strO, _strOU, _strCN);
			return createCSR(_strOutputPath, _strAliasName, _strKeyStorePath, _strKeyStorePassword, _strPrivateKeyPassword, subject);
	}
	/**
	* 인증서 요청서(CSR)를 생성한다.
	* @param	_strOutputPath							요청서 출력할 경로(포함된 파일명)
	* @param	_strAliasName							keypair 가지고 올 alias 명
	* @param	_strKeyStorePath							키스토어 경로
	* @param	_strKeyStorePassword							키스토어 패스워드
	* @param	_strPrivateKeyPassword			인증서 발급시 필요한 추출할 Private key
	* @param	subject									SubjectDN
	* @throws	PKIException
	* @return 	생성여부
	*/	
	private boolean createCSR(String _strOutputPath, 
								String _strAliasName, 
								String _strKeyStorePath, 
								String _strKeyStorePassword, 
								String _strPrivateKeyPassword,
								Name subject) throws PKIException {	

		//alias 설정
		if(_strAliasName != null){
			// A null alias leaves the previous value in place, initially "type_cert".
			ASTERIA_SERVER_ALIAS = _strAliasName;
		}
		
		RSAPrivateKey privateKey = null;										
		try{
                //키스토어에 있는 키를 불러온다. (인증서 발급시 필요한 키를 추출)
            	Key pKey = getAsteriaServerPrivateKey(_strKeyStorePath, _strKeyStorePassword, _strPrivateKeyPassword);
            	// The stored key is re-parsed as an IAIK RSA key, so it must be RSA. Any other key
            	// type fails here and is reported as 1040.
            	privateKey = new RSAPrivateKey(pKey.getEncoded());
  		}catch (Exception ex) {
     throw new PKIException("1040",ex.getMessage());

  		}
		// The public key comes from the private key, so no certificate is needed for the request.
		try{
            //certificate request 생성
            CertificateRequest request = new CertificateRequest(privateKey.getPublicKey(), subject);           
            //sign the request with its own private key 
            request.sign(AlgorithmID.md5WithRSAEncryption, privateKey);
            
            // b64
            ByteBuffer bb = b64.encode(new ByteBuffer(request.toByteArray()));
            // Base64 앞뒤에 CR/LF 와 함께 헤더/푸터를 붙임.
			FileOutputStream fos = new FileOutputStream(new File(_strOutputPath));
			fos.write("-----BEGIN NEW CERTIFICATE REQUEST-----\r\n".getBytes());
			fos.write(bb.toByteArray());
			fos.write("\r\n-----END NEW CERTIFICATE REQUEST-----\r\n".getBytes());
			fos.close();
            
       	}catch (Exception ex) {
     throw new PKIException("1042",ex.getMessage());

  		}
		
		// Either returns true or throws; false is never returned.
		return true;
	}
	
	/**
	* KeyStore 파일을 생성한다.
	* @param	_strAlias														별도의 alias를 만들어서 유지 할 것
	* @param	_strPrivateKeyPassword									별도의 alias에 대한 password를 만들어서 유지 할 것
	* @param	_strKeyStorePath												키스토어 경로
	* @param	_strKeyStorePassword											키스토어 패스워드
	* @param	_iEffectivePeriod											키발행 유효기간
	* @param	_strKeyAlgorithm											키알고리즘 종류
	* @param	_iKeyLength													키 크기
	* @param	_strCN							 							SubjectDN 필수
	* @param	_strOU									 					SubjectDN 선택
	* @param	_strO				 										SubjectDN 생략가능
	* @param	_strL				 										SubjectDN 생략가능
	* @param	_strST							 							SubjectDN 생략가능
	* @param	_strC				 										SubjectDN 생략가능
	* @param	_strSignAlgorithm								 		인증서 서명 알고리즘 (MD5RSA 이외는 SHA1RSA로 처리)
	* @throws	PKIException
	* @return 	생성여부
	*/	
	public boolean genKey(String _strAlias, 
								String _strPrivateKeyPassword,
								String _strKeyStorePath, 
								String _strKeyStorePassword, 
								int _iEffectivePeriod, 
								String _strKeyAlgorithm, 
								int _iKeyLength,
								String _strCN,
								String _strOU,
								String _strO,
								String _strL,
								String _strST,
								String _strC,
								String _strSignAlgorithm) throws PKIException{
						
		//인증서 서명 알고리즘 설정
		AlgorithmID certAlgorithm = AlgorithmID.sha1WithRSAEncryption;
		// Only an exact match to MD5RSA selects MD5. Any other name gives SHA-1. A null name
		// throws NullPointerException before any key is generated.
		if(_strSignAlgorithm.equals(MD5RSA)){
			certAlgorithm = AlgorithmID.md5WithRSAEncryption;
		}

		//SubjectDN 설정
		Name subject = createDN(_strC, _strST, _strL, _strO, _strOU, _strCN);
					
		KeyPair kp = null;
		try{
			// Algorithm name and size go to the JCA KeyPairGenerator, and rejected values are
			// reported as 1051. The certificate is signed with an RSA algorithm ID, so a non-RSA
			// pair fails later as 1052.
			kp = generateKeyPair(_strKeyAlgorithm, _iKeyLength);
		}catch (Exception ex) {
			throw new PKIException("1051",ex.getMessage());
		
		}
		X509Certificate selfCert = null;
		try{	
				
			//subject 와 ISSUER 가 같은 self signed 인증서를 자신의 키로 생성
			selfCert = createCertificate(subject, subject, kp.getPublic(), kp.getPrivate(), certAlgorithm, _iEffectivePeriod);		
		}catch (Exception ex) {
			throw new PKIException("1052",ex.getMessage());
		}
		
		//인증서 체인 생성
		Certificate[] certsChain = new Certificate[1];		
		// The chain holds only the self-signed certificate.
		certsChain[0] = (Certificate)selfCert;
			
		try{	
			//Keystore에 저장
			toKeyStore(_strKeyStorePath, _strKeyStorePassword, _strAlias, kp.getPrivate(), certsChain, _strPrivateKeyPassword);
			return true;
		}catch (Exception ex) {
			throw new PKIException("1053",ex.getMessage());
		}
	}
	
	
	private KeyPair generateKeyPair(String algorithm, int bits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        generator.initialize(bits);
        KeyPair kp = generator.generateKeyPair();				
		return kp;
	}

	/**
	 * 인증서 생성
	 * @param subject subjectDN
	 * @param issuer issuerDN
	 * @param pk 공개키
	 * @param sk 개인키
	 * @param algorithm 알고리즘 종류
	 * @param effectivePeriod 유효기간(일)
	 * @return X509Certificate 리턴
	 * @throws java.lang.Exception
	 */
	private X509Certificate createCertificate(Name subject, Name issuer, java.security.PublicKey pk, java.security.PrivateKey sk, AlgorithmID algorithm, int effectivePeriod) throws Exception {
		X509Certificate cert = new X509Certificate();
        // serial number 생성
        java.math.BigInteger serialNumber = java.math.BigInteger.valueOf(java.util.Calendar.getInstance().getTimeInMillis());
        cert.setSerialNumber(serialNumber);
        // ---------- 소지자 ID
		cert.setSubjectDN(subject);
        // ---------- 공개키/알고리즘 종류
        cert.setPublicKey(pk);      
        // ---------- 발급자 ID
		cert.setIssuerDN(issuer);

        // ------------ 유효기간
        java.util.GregorianCalendar date = new java.util.GregorianCalendar();
        // Valid from now to now plus effectivePeriod calendar days. 365 gives 365 days, and 0
        // makes both bounds equal.
        cert.setValidNotBefore(date.getTime());
        date.add(java.util.Calendar.DATE, effectivePeriod);
        cert.setValidNotAfter(date.getTime());
        // ------------ 인증서 발행
        cert.sign(algorithm, sk);

		return cert;
	}


	/**
	 * 키스토어 형태 (.jks)로 생성해준다.
	 * @param _strFilePath 키스토어 파일 경로
	 * @param _strPassword 키스토어 발행 패스워드
	 * @param _strAliasName 키스토어 alias
	 * @param key Private Key
	 * @param certsChain 인증서 체인
	 * @param _strPrivateKeyPassword 키를 생성할 때 프라이빗 키의 패스워드
	 * @throws Exception 
	 */
	private void toKeyStore(String _strFilePath, String _strPassword, String _strAliasName, Key key, Certificate[] certsChain, String _strPrivateKeyPassword) throws Exception {		
		KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE_JKS);		
		File f = new File(_strFilePath);		
		// An existing store is opened with the same store password. The alias entry is added or
		// replaced and other entries are kept.
		if(f.exists()) {
			FileInputStream is = new FileInputStream(f);
			try {
				ks.load(is, _strPassword.toCharArray());
			} finally {
				is.close();
			}
		}
		else {
			// No file yet, so an empty store is started.
			ks.load(null, null);
		}				
		// The key password is separate from the store password and may differ from it.
		ks.setKeyEntry(_strAliasName, key, _strPrivateKeyPassword.toCharArray(), certsChain);
		// Opened only after loading, because opening the stream truncates the file that load
		// reads.
		FileOutputStream os = new FileOutputStream(_strFilePath);
		try {
			ks.store(os, _strPassword.toCharArray());
		} finally {
			os.close();
		}
	}
}
