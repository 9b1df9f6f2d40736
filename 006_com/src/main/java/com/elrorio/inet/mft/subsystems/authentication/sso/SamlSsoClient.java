/*
 * Implements both halves of a SAML 2.0 single sign-on exchange with OpenSAML. Outgoing, it
 * assembles an Issuer, a NameIDPolicy and an AuthnRequest and hands them to AuthnRequestEncoder.
 * Incoming, validateResponse decodes a response with ResponseDecoder, then checks the status,
 * selects or decrypts an assertion, verifies its signature against the provider certificate,
 * checks its time limits and returns the subject's NameID value. Its only shared state is the
 * static string table built at class load. Every failure in either path is rethrown through
 * SsoAuthenticationException.wrap.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.joda.time.DateTime;
import org.opensaml.core.config.InitializationException;
import org.opensaml.core.config.InitializationService;
import org.opensaml.saml.common.SAMLVersion;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.AuthnRequest;
import org.opensaml.saml.saml2.core.Conditions;
import org.opensaml.saml.saml2.core.EncryptedAssertion;
import org.opensaml.saml.saml2.core.Issuer;
import org.opensaml.saml.saml2.core.NameID;
import org.opensaml.saml.saml2.core.NameIDPolicy;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.core.Status;
import org.opensaml.saml.saml2.core.StatusCode;
import org.opensaml.saml.saml2.core.SubjectConfirmation;
import org.opensaml.saml.saml2.core.SubjectConfirmationData;
import org.opensaml.saml.saml2.core.impl.AuthnRequestBuilder;
import org.opensaml.saml.saml2.core.impl.IssuerBuilder;
import org.opensaml.saml.saml2.core.impl.NameIDPolicyBuilder;
import org.opensaml.saml.saml2.encryption.Decrypter;
import org.opensaml.saml.security.impl.SAMLSignatureProfileValidator;
import org.opensaml.security.credential.BasicCredential;
import org.opensaml.security.x509.BasicX509Credential;
import org.opensaml.xmlsec.encryption.support.InlineEncryptedKeyResolver;
import org.opensaml.xmlsec.keyinfo.impl.StaticKeyInfoCredentialResolver;
import org.opensaml.xmlsec.signature.Signature;
import org.opensaml.xmlsec.signature.support.SignatureValidator;

public class SamlSsoClient implements SsoService {

    private static final String[] STRINGS;

    static {
        // the string table is stored as xor-masked, length-prefixed chunks in two segments
        String[] strings = new String[16];
        // Walks the encoded text as a run of chunks: each chunk is followed by one character
        // giving the next chunk's length. With a length of 6 starting at position 0, the chunk
        // covers indices 0 to 5, the length character sits at 6, and the next chunk starts at 7.
        int count = 0;
        String encoded = "";
        int chunkLength = 6;
        int key = 16;
        boolean lastSegment = false;
        int position = -1;
        while (true) {
            position++;
            strings[count++] = unmask(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // When the first segment runs out, the loop restarts once on the second segment with
            // its own first length and key. After the second segment it stops.
            if (lastSegment) {
                break;
            }
            encoded = "";
            chunkLength = 25;
            key = 29;
            position = -1;
            lastSegment = true;
        }
        STRINGS = strings;
    }

    /**
     * XORs each character with the key combined with one of seven masks, cycling by index modulo
     * 7. For example, index 8 uses the case-1 mask.
     */
    private static String unmask(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning means equal strings produced here share one pooled instance.
        return new String(chars).intern();
    }

    public static SamlSsoClient getInstance() {
        try {
            // OpenSAML must be initialised before its builders and the unmarshaller registry used
            // by ResponseDecoder can be used, so this runs before every instance is created.
            InitializationService.initialize();
            return new SamlSsoClient();
        } catch (InitializationException e) {
            throw new RuntimeException(e);
        }
    }
    
    private SamlSsoClient() {
        //hidden
    }
    
    /**
     * The pattern becomes the request ID and the service provider ID is used both as the Issuer
     * value and as the policy's SPNameQualifier.
     */
    @Override
    public String encodeAuthnRequest(String pattern, String serviceProviderID, String acsUrl, NameIdFormatType spNameIDFormat) throws SsoAuthenticationException {
        try {
            return AuthnRequestEncoder.encode(buildAuthnRequest(pattern, buildIssuer(serviceProviderID), buildNameIdPolicy(serviceProviderID, spNameIDFormat), acsUrl));
        } catch (Exception e) {
            throw SsoAuthenticationException.wrap(e);
        }
    }
    
    /**
     * Steps run in a fixed order: status first, then assertion selection or decryption, then
     * signature, then time checks, and only then is the NameID read. The subject name is returned
     * only if every earlier check passes.
     */
    @Override
    public String validateResponse(String encodedResponse, X509Certificate providerCertificate, KeyPair encryptionKeyPair) throws SsoAuthenticationException {
        try {
            Response response = ResponseDecoder.decode2(encodedResponse);
            checkStatus(response.getStatus());
            Assertion assertion = getAssertion(response, encryptionKeyPair);
            verifySignature(getSignature(response, assertion), providerCertificate);
            checkValidity(assertion);
            NameID name = assertion.getSubject().getNameID();
            if (name == null) {
                throw new Exception(STRINGS[10]);
            }
            return name.getValue();
        } catch (Exception e) {
            throw SsoAuthenticationException.wrap(e);
        }
    }
    
    // Rejects an assertion outside its validity window or without a current subject confirmation, so a captured response cannot be replayed later.
    private void checkValidity(Assertion assertion) throws Exception {
        DateTime now = new DateTime();
        Conditions conditions = assertion.getConditions();
        // A null Conditions element skips this check. NotBefore is inclusive and NotOnOrAfter is
        // exclusive, so with NotOnOrAfter at 12:05 a check made at exactly 12:05 is rejected.
        if (conditions != null && (conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore())
                || conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            throw new Exception("Assertion is not valid at this time");
        }
        boolean confirmed = false;
        for (SubjectConfirmation confirmation : assertion.getSubject().getSubjectConfirmations()) {
            SubjectConfirmationData data = confirmation.getSubjectConfirmationData();
            // One confirmation is enough. Each one needs a NotOnOrAfter still in the future, and a
            // NotBefore that is either absent or already reached. An empty confirmation list
            // fails.
            confirmed |= data != null && data.getNotOnOrAfter() != null && now.isBefore(data.getNotOnOrAfter())
                    && (data.getNotBefore() == null || !now.isBefore(data.getNotBefore()));
        }
        if (!confirmed) {
            throw new Exception("Assertion has no valid subject confirmation");
        }
    }

    private Assertion getAssertion(Response response, KeyPair encryptionKeyPair) throws Exception {
        // Only the first assertion is used, and plain assertions take priority over encrypted
        // ones. A key pair is needed only when the response carries nothing but encrypted
        // assertions.
        if(response.getAssertions().size() > 0) {
            return response.getAssertions().get(0); 
        } else if(response.getEncryptedAssertions().size() > 0) {
            requireKeyPair(encryptionKeyPair);
            return decryptAssertion(response.getEncryptedAssertions().get(0), encryptionKeyPair);
        } else {
            throw new Exception(STRINGS[14]);
        } 
    }
    
    private void requireKeyPair(KeyPair encryptionKeyPair) throws Exception {
        if(null == encryptionKeyPair) {
            throw new Exception(STRINGS[8]);
        }
    }

    private Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, KeyPair encryptionKeyPair) throws Exception {
        // The key pair serves as the key-encryption credential. The data key is not configured
        // (null below) and comes from the EncryptedKey, which InlineEncryptedKeyResolver finds
        // inside the encrypted data.
        BasicCredential credential = new BasicCredential(encryptionKeyPair.getPublic(), encryptionKeyPair.getPrivate());
        Decrypter decrypter = new Decrypter(null, new StaticKeyInfoCredentialResolver(credential), new InlineEncryptedKeyResolver());
        // The decrypted assertion becomes the root of its own new DOM document instead of being
        // placed inside the response's document.
        decrypter.setRootInNewDocument(true);
        return decrypter.decrypt(encryptedAssertion);
    }
    
    private Signature getSignature(Response response, Assertion assertion) {
        // A signature on the whole response is preferred. Otherwise the assertion's own signature
        // is checked, which for an encrypted assertion is the one found after decryption.
        return response.getSignature() != null ? response.getSignature() : assertion.getSignature();
    }

    private void verifySignature(Signature signature, X509Certificate providerCertificate) throws SignatureValidationException {
        try {
            // The profile check of the signature's structure runs before the cryptographic check
            // against the provider certificate. Either failure becomes a
            // SignatureValidationException.
            new SAMLSignatureProfileValidator().validate(signature);
            SignatureValidator.validate(signature, new BasicX509Credential(providerCertificate));
        } catch (Exception e) {
            throw new SignatureValidationException(e);
        }
    }
    
    private void checkStatus(Status status) throws Exception {
        StatusCode statusCode = status.getStatusCode();
        // Only the top-level status code decides success. On failure the message includes the
        // whole nested chain of codes.
        if(!STRINGS[11].equals(statusCode.getValue())) {
            throw new Exception(String.format(STRINGS[3], describeStatus(statusCode)));
        }
    }

    private String describeStatus(StatusCode code) {
        StringBuilder builder = new StringBuilder();
        // Appends each nested status code's value, putting the separator only between entries. A
        // top code A with a nested code B gives A, the separator, then B.
        while(code != null) {
            builder.append(code.getValue());
            code = code.getStatusCode();
            if(code != null) {
                builder.append(STRINGS[2]);
            }
        }
        return builder.toString();
    }

    private NameIDPolicy buildNameIdPolicy(String providerPattern, NameIdFormatType spNameIDFormat) {
        NameIDPolicy policy = new NameIDPolicyBuilder().buildObject();
        switch(spNameIDFormat) {
            case PERSISTENT:
                policy.setFormat(STRINGS[1]);
                break;
            case TRANSIENT:
                policy.setFormat(STRINGS[6]);
                break;
            case UNSPECIFIED:
                policy.setFormat(STRINGS[9]);
                break;
            // Any other format value leaves the policy's format unset.
            default:
                break;            
        }
        
        policy.setSPNameQualifier(providerPattern);
        // Allowing creation lets the identity provider issue a new identifier for the user.
        policy.setAllowCreate(true);
        return policy;
    }

    private Issuer buildIssuer(String providerID) {
        // Builds the Issuer with an explicit namespace, element name and prefix taken from the
        // string table. The same applies to the AuthnRequest below.
        Issuer issuer = new IssuerBuilder().buildObject(STRINGS[7], STRINGS[0], STRINGS[13]);
        issuer.setValue(providerID);
        return issuer;
    }
    
    private AuthnRequest buildAuthnRequest(String authPattern, Issuer issuer, NameIDPolicy nameIdPolicy, String acsUrl) {
        AuthnRequest authnRequest = new AuthnRequestBuilder().buildObject(STRINGS[5], STRINGS[12], STRINGS[15]);
        authnRequest.setID(authPattern);
        authnRequest.setIssuer(issuer);
        authnRequest.setNameIDPolicy(nameIdPolicy);
        authnRequest.setAssertionConsumerServiceURL(acsUrl);
        authnRequest.setForceAuthn(false);
        authnRequest.setIsPassive(false);
        // The issue instant is the current time, so each call produces a freshly stamped request.
        authnRequest.setIssueInstant(new DateTime());
        authnRequest.setProtocolBinding(STRINGS[4]);
        authnRequest.setVersion(SAMLVersion.VERSION_20);
        return authnRequest;
    }

}
