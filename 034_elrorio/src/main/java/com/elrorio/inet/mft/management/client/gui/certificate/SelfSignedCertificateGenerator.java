package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.Settings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class SelfSignedCertificateGenerator implements CertificateGenerator {

    private static final String matchedSignatureAlgorithm = xorDecode(xorChars(""));
    private static final String otherSignatureAlgorithm = xorDecode(xorChars(""));
    private static final String keyAlgorithm = xorDecode(xorChars(""));
    
    private Settings details;
    
    public SelfSignedCertificateGenerator(Settings details) {
        Assert.notNull(details);
        this.details = details;
    }

    public Certificate generateCertificate(KeyPair kp) throws Exception {    	
        Hashtable<DERObjectIdentifier,String> attributes = new Hashtable<DERObjectIdentifier,String>();
        attributes.put (X509Principal.CN,details.getCommonName());
        attributes.put (X509Principal.O,details.getOrganization());
        attributes.put (X509Name.OU,details.getOrganizationalUnit());
        attributes.put (X509Principal.L,details.getLocality());
        attributes.put (X509Principal.ST,details.getState());                
        attributes.put (X509Principal.C,details.getCountry());
        
        Vector<DERObjectIdentifier> orden = new Vector<DERObjectIdentifier>(Arrays.asList
                ( new DERObjectIdentifier[]
                    { X509Principal.CN,X509Principal.O,X509Name.OU,X509Principal.L,X509Principal.ST,X509Principal.C } ));
        
        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
        certGen.setSerialNumber(new BigInteger(32,new Random()));
        certGen.setIssuerDN(new X509Principal(orden,attributes));
        certGen.setSubjectDN(new X509Principal(orden,attributes));
        certGen.setNotBefore(new Date());
        certGen.setNotAfter(new Date(System.currentTimeMillis() + (details.getValidityDays() * 24L * 60 * 60 * 1000 )));
        certGen.setPublicKey(kp.getPublic());
        certGen.setSignatureAlgorithm(kp.getPublic().getAlgorithm().equalsIgnoreCase(
        		keyAlgorithm) ? matchedSignatureAlgorithm : otherSignatureAlgorithm);
        
        X509Certificate cert = certGen.generateX509Certificate(kp.getPrivate());
        if (KeyPairPanel.breakFlag != 0) AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
            
        return cert;
    }
    
	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();	
		if (chars.length<2) chars[0] ^= 59;	
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key
	private static String xorDecode(char[] chars) {
		for (int i=0,l=chars.length; i < l; i++)
			chars[i] = (char)(chars[i]^(int)((i % 5==0) ? 99 : ((i % 5==1) ? 63 : ((i % 5==2) ? 117 :  ((i % 5==3) ? 15 : 59)))));
		return new String(chars).intern();
	}

}
