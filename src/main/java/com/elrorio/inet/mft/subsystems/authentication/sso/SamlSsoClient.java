/*
 * Carries out both SSO steps with OpenSAML. Outgoing requests are built from an issuer, a name-ID
 * policy and a consumer URL, then passed to AuthnRequestEncoder. Incoming responses pass through
 * ResponseDecoder, a status check, assertion selection or decryption, signature verification and a
 * time-window check, and only then is the subject's name ID returned. Fixed protocol strings come
 * from a static table read by index.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.common.SAMLVersion;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.EncryptedAssertion;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameIDPolicy;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.SubjectConfirmation;
import org.opensaml.saml2.core.SubjectConfirmationData;
import org.opensaml.saml2.core.impl.AuthnRequestBuilder;
import org.opensaml.saml2.core.impl.IssuerBuilder;
import org.opensaml.saml2.core.impl.NameIDPolicyBuilder;
import org.opensaml.saml2.encryption.Decrypter;
import org.opensaml.security.SAMLSignatureProfileValidator;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.encryption.InlineEncryptedKeyResolver;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.BasicCredential;
import org.opensaml.xml.security.keyinfo.KeyInfoCredentialResolver;
import org.opensaml.xml.security.keyinfo.StaticKeyInfoCredentialResolver;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureValidator;

public class SamlSsoClient implements SsoClient {

    /**
     * Runs the OpenSAML bootstrap on every call and rethrows its ConfigurationException unchecked.
     * The private constructor makes this the only way in, so the global factories the encoder and
     * decoder use are registered first.
     */
    public static SamlSsoClient getInstance() {
        try {
            DefaultBootstrap.bootstrap();
        } catch (ConfigurationException ex) {
            throw new RuntimeException(ex);
        }
        return new SamlSsoClient();
    }

    private SamlSsoClient() {
    }

    @Override
    public String buildAuthnRequest(
            String samlId, String issuer, String serverUrl, NameIdFormatType nameIdFormatType
    ) throws SsoAuthenticationException {
        try {
            AuthnRequest authnRequest = newAuthnRequest(
                    samlId, buildIssuer(issuer), buildNameIdPolicy(issuer, nameIdFormatType), serverUrl
            );
            return AuthnRequestEncoder.encodeRequest(authnRequest);
        } catch (Exception ex) {
            throw SsoAuthenticationException.wrap(ex);
        }
    }

    /**
     * The assertion is obtained, decrypted if need be, before the signature is chosen, because an
     * unsigned response leaves only the assertion's own signature to check. The key pair is needed
     * only when the response has no plaintext assertion.
     */
    @Override
    public String extractNameId(
            String samlResponse, X509Certificate certificate, KeyPair keyPair
    ) throws SsoAuthenticationException {
        try {
            Response samlResponseDecoded = ResponseDecoder.decodeResponse(samlResponse);
            checkStatus(samlResponseDecoded.getStatus());
            Assertion assertion = getAssertion(samlResponseDecoded, keyPair);
            validateSignature(getSignature(samlResponseDecoded, assertion), certificate);
            checkValidity(assertion);
            return assertion.getSubject().getNameID().getValue();
        } catch (Exception ex) {
            throw SsoAuthenticationException.wrap(ex);
        }
    }

    // Rejects an assertion outside its validity window or without a current subject confirmation, so a captured response cannot be replayed later.
    private void checkValidity(Assertion assertion) throws Exception {
        DateTime now = new DateTime();
        Conditions conditions = assertion.getConditions();
        // NotBefore is inclusive and NotOnOrAfter exclusive. With NotOnOrAfter at 10:05:00, a
        // check at 10:05:00 fails and one at 10:04:59 passes. Without Conditions, this check is
        // skipped.
        if (conditions != null && (conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore())
                || conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            throw new Exception("Assertion is not valid at this time");
        }
        // At least one confirmation must carry data whose NotOnOrAfter is still ahead. A
        // confirmation lacking NotOnOrAfter never counts, a missing NotBefore is accepted, and an
        // empty list is rejected.
        boolean confirmed = false;
        for (SubjectConfirmation confirmation : assertion.getSubject().getSubjectConfirmations()) {
            SubjectConfirmationData data = confirmation.getSubjectConfirmationData();
            confirmed |= data != null && data.getNotOnOrAfter() != null && now.isBefore(data.getNotOnOrAfter())
                    && (data.getNotBefore() == null || !now.isBefore(data.getNotBefore()));
        }
        if (!confirmed) {
            throw new Exception("Assertion has no valid subject confirmation");
        }
    }

    /**
     * Only the first assertion is used, and plaintext assertions take precedence over encrypted
     * ones. The key pair is checked only on the encrypted path, and a response with neither kind
     * fails.
     */
    private Assertion getAssertion(Response samlResponseDecoded, KeyPair keyPair) throws Exception {
        if (samlResponseDecoded.getAssertions().size() > 0) {
            return samlResponseDecoded.getAssertions().get(0);
        } else if (samlResponseDecoded.getEncryptedAssertions().size() > 0) {
            checkKeyPair(keyPair);
            return decryptAssertion(samlResponseDecoded.getEncryptedAssertions().get(0), keyPair);
        }
        throw new Exception(strings[10]);
    }

    private void checkKeyPair(KeyPair keyPair) throws Exception {
        if (keyPair == null) {
            throw new Exception(strings[1]);
        }
    }

    /**
     * The key pair is the only credential offered for any KeyInfo, and the inline resolver finds
     * the encrypted key inside the encrypted element. The null argument gives no direct resolver
     * for the data key, so decryption goes through that encrypted key.
     */
    private Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, KeyPair keyPair) throws Exception {
        BasicCredential basicCredential = SecurityHelper.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate());
        KeyInfoCredentialResolver keyInfoCredentialResolver = new StaticKeyInfoCredentialResolver(basicCredential);
        InlineEncryptedKeyResolver encryptedKeyResolver = new InlineEncryptedKeyResolver();

        Decrypter decrypter = new Decrypter(null, keyInfoCredentialResolver, encryptedKeyResolver);
        // The decrypted assertion becomes the root of a new DOM document instead of staying in the
        // response's document.
        decrypter.setRootInNewDocument(true);
        return decrypter.decrypt(encryptedAssertion);
    }

    /**
     * The response's signature is preferred; the assertion's is used only when the response is
     * unsigned.
     */
    private Signature getSignature(Response response, Assertion assertion) {
        return (response.getSignature() != null) ? response.getSignature() : assertion.getSignature();
    }

    /**
     * First the profile validator checks that the signature's structure fits the SAML signature
     * profile. Then the signature is verified with the given certificate's public key. A failure
     * in either step is rethrown as SsoWrappedAuthenticationException.
     */
    private void validateSignature(Signature signature, X509Certificate certificate) throws SsoWrappedAuthenticationException {
        try {
            SAMLSignatureProfileValidator profileValidator = new SAMLSignatureProfileValidator();
            profileValidator.validate(signature);

            BasicX509Credential publicCredential = new BasicX509Credential();
            publicCredential.setEntityCertificate(certificate);

            SignatureValidator signatureValidator = new SignatureValidator(publicCredential);
            signatureValidator.validate(signature);
        } catch (Exception ex) {
            throw new SsoWrappedAuthenticationException(ex);
        }
    }

    private void checkStatus(Status status) throws Exception {
        // Only the top-level code is compared with table entry 9. On a mismatch, the message from
        // entry 6 is filled with the whole nested code chain.
        StatusCode statusCode = status.getStatusCode();
        if (!strings[9].equals(statusCode.getValue())) {
            throw new Exception(String.format(strings[6], describeStatus(statusCode)));
        }
    }

    /**
     * Walks the nested status codes from the top, joining their values with table entry 5. A top
     * code A holding B gives A, separator, B, with no trailing separator.
     */
    private String describeStatus(StatusCode statusCode) {
        StringBuilder sb = new StringBuilder();
        while (statusCode != null) {
            sb.append(statusCode.getValue());
            statusCode = statusCode.getStatusCode();
            if (statusCode != null) {
                sb.append(strings[5]);
            }
        }
        return sb.toString();
    }

    private NameIDPolicy buildNameIdPolicy(String issuer, NameIdFormatType nameIdFormatType) {
        NameIDPolicy nameIDPolicy = new NameIDPolicyBuilder().buildObject();
        // Each of the three enum constants maps to its own table entry. Any other constant leaves
        // the format unset, and a null type fails at the switch.
        switch (nameIdFormatType) {
            case TRANSIENT:
                nameIDPolicy.setFormat(strings[4]);
                break;
            case PERSISTENT:
                nameIDPolicy.setFormat(strings[2]);
                break;
            case UNSPECIFIED:
                nameIDPolicy.setFormat(strings[11]);
                break;
        }
        nameIDPolicy.setSPNameQualifier(issuer);
        nameIDPolicy.setAllowCreate(true);
        return nameIDPolicy;
    }

    private Issuer buildIssuer(String issuer) {
        IssuerBuilder issuerBuilder = new IssuerBuilder();
        // The arguments are namespace URI, element name and prefix, taken from table entries 3, 0
        // and 13.
        Issuer issuerObj = issuerBuilder.buildObject(strings[3], strings[0], strings[13]);
        issuerObj.setValue(issuer);
        return issuerObj;
    }

    private AuthnRequest newAuthnRequest(
            String samlId, Issuer issuer, NameIDPolicy policy, String serverUrl
    ) {
        AuthnRequestBuilder authnRequestBuilder = new AuthnRequestBuilder();
        // Built the same way as the issuer, from entries 12, 7 and 8; the ID comes from the
        // caller.
        AuthnRequest authnRequest = authnRequestBuilder.buildObject(strings[12], strings[7], strings[8]);
        authnRequest.setID(samlId);
        authnRequest.setIssuer(issuer);
        authnRequest.setNameIDPolicy(policy);
        authnRequest.setAssertionConsumerServiceURL(serverUrl);
        // With ForceAuthn and IsPassive both false, the identity provider may reuse an existing
        // session and may still interact with the user.
        authnRequest.setForceAuthn(false);
        authnRequest.setIsPassive(false);
        authnRequest.setIssueInstant(new DateTime());
        authnRequest.setProtocolBinding(strings[14]);
        authnRequest.setVersion(SAMLVersion.VERSION_20);
        return authnRequest;
    }

    /**
     * Filled once at class initialization. Methods read entries by fixed index, so the table's
     * order must be kept.
     */
    private static final String[] strings = createCypherStrings();

    // Decodes the packed string table: each length-prefixed part is XOR-ed with a key and a position-dependent mask
    private static String[] createCypherStrings() {
        String[] decryptedStrings = new String[15];
        int i = 0;
        String s1 = "";
        int j = s1.length();
        // c is the length of the next part and k is the read cursor. The first part's length is
        // set here, and each later length is the character just before its part.
        char c = (char) 6;
        int k = -1;
        nextPart:
        while (true) {
            int key = 67;
            k++;
            String s = s1.substring(k, k + c);
            int l = -1;
            while (true) {
                char[] arr = s.toCharArray();
                int j1 = 0;
                do {
                    char c1 = arr[j1];
                    char c2;
                    // Each character is XORed with the key combined with one of seven masks chosen
                    // by position, so positions 0 and 7 share a mask.
                    switch (j1 % 7) {
                        case 0:
                            c2 = 'c';
                            break;
                        case 1:
                            c2 = 'B';
                            break;
                        case 2:
                            c2 = 0x1D;
                            break;
                        case 3:
                            c2 = 0x17;
                            break;
                        case 4:
                            c2 = '*';
                            break;
                        case 5:
                            c2 = 'B';
                            break;
                        default:
                            c2 = ',';
                    }
                    arr[j1] = (char) (c1 ^ (key ^ c2));
                    j1++;
                } while (j1 < arr.length);
                String decrypted = new String(arr).intern();
                // l is -1 while the first segment is read and 0 for the second. When the first
                // segment runs out, s1 switches to the second segment, the next length becomes 5,
                // and control falls through to the key change below. Case 0 returns the table once
                // the second segment is used up.
                switch (l) {
                    case 0:
                        decryptedStrings[i++] = decrypted;
                        if ((k += c) < j) {
                            c = s1.charAt(k);
                            break;
                        }
                        return decryptedStrings;
                    default:
                        decryptedStrings[i++] = decrypted;
                        if ((k += c) < j) {
                            c = s1.charAt(k);
                            continue nextPart;
                        }
                        s1 = "";
                        j = s1.length();
                        c = (char) 5;
                        k = -1;
                        break;
                }
                // From here the inner loop decodes the second segment with key 4 and never returns
                // to nextPart, so the key stays 4 to the end.
                key = 4;
                k++;
                s = s1.substring(k, k + c);
                l = 0;
            }
        }
    }

}
