/*
 * Implements SsoProvider on top of OpenSAML: it builds and encodes outgoing authentication
 * requests, and checks a returned SAML Response to get the authenticated subject's name. Instances
 * come only from create, which initializes OpenSAML; AuthnRequestEncoder and SamlResponseDecoder
 * depend on that. extractSubjectName runs a fixed chain: decode, status check, assertion lookup
 * with optional decryption, signature profile and cryptographic checks, then time checks, and only
 * then reads the NameID. Message and URI texts come from STRINGS, which is filled once at class
 * load by unpack and decode.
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

public class SamlAuthenticator implements SsoProvider {

    /**
     * Sixteen-slot table. The static block fills it from two packed inputs, and the second
     * continues at the index where the first stopped.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[16];
        // The third argument is the length of the first segment and the fourth is the decoding
        // key. The returned count is the next free slot.
        int count = unpack("", '<', 119, strings, 0);
        unpack("", '0', 5, strings, count);
        STRINGS = strings;
    }

    // Splits a packed string into length-prefixed segments and decodes each one into the target array
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        // Only the first segment's length is passed in. Each later segment is preceded by one char
        // whose code value is its length. Example: firstLength 2 and packed "ab"+(char)3+"cde"
        // store decode("ab") and decode("cde"), then return index+2 once offset reaches 6.
        int length = firstLength;
        int offset = 0;
        while (true) {
            target[index++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            // The loop stops only when a segment ends at or past the end of packed, so the length
            // chars must account for the whole input.
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // XOR-decodes a segment with the given key and a repeating 7-value mask
    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 119;
                    break;
            }
            // Each char is XORed with the key combined with its position mask. Applying the same
            // key again restores the input, because XOR undoes itself.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interned so equal texts share one instance, which suits the equals comparison in
        // checkStatus.
        return new String(chars).intern();
    }

    public static SamlAuthenticator create() {
        try {
            // Initialization registers the builders, marshallers and unmarshallers used here. A
            // failure is wrapped unchecked because create declares no checked exception.
            InitializationService.initialize();
            return new SamlAuthenticator();
        } catch (InitializationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Private so every instance goes through create and OpenSAML is initialized first.
     */
    private SamlAuthenticator() {
    }

    @Override
    public String createAuthnRequest(String id, String issuerName, String consumerUrl, NameIdFormatType nameIdFormat) throws SsoException {
        try {
            Issuer issuer = buildIssuer(issuerName);
            // The issuer name is also used as the SP name qualifier of the requested identifier.
            NameIDPolicy nameIDPolicy = buildNameIdPolicy(issuerName, nameIdFormat);
            AuthnRequest authnRequest = buildAuthnRequest(id, issuer, nameIDPolicy, consumerUrl);
            return AuthnRequestEncoder.encode(authnRequest);
        } catch (Exception e) {
            // Every failure while building or encoding is turned into an SsoException by
            // SsoException.asException.
            throw SsoException.asException(e);
        }
    }

    @Override
    public String extractSubjectName(String samlResponseEncoded, X509Certificate certificate, KeyPair encryptionKeyPair) throws SsoException {
        try {
            Response response = SamlResponseDecoder.decode2(samlResponseEncoded);
            // The status is checked before any assertion is read, so an IdP error is reported with
            // its status codes and no decryption or signature work is done.
            checkStatus(response.getStatus());
            Assertion assertion = getAssertion(response, encryptionKeyPair);
            // A response-level signature is used when present; the assertion's own signature is
            // used only when the response is unsigned.
            Signature signature = getSignature(response, assertion);
            // Signature validation comes before the time checks and before the NameID is read.
            validateSignature(signature, certificate);
            checkValidity(assertion);
            NameID nameID = assertion.getSubject().getNameID();
            if (nameID == null) {
                throw new Exception(STRINGS[0]);
            }
            return nameID.getValue();
        } catch (Exception e) {
            throw SsoException.asException(e);
        }
    }

    // Rejects an assertion outside its validity window or without a current subject confirmation, so a captured response cannot be replayed later.
    private void checkValidity(Assertion assertion) throws Exception {
        DateTime now = new DateTime();
        Conditions conditions = assertion.getConditions();
        // Conditions are optional and each bound is checked only when present. NotBefore is
        // inclusive and NotOnOrAfter is exclusive. Example: with NotOnOrAfter at 10:05, a check at
        // exactly 10:05 is rejected.
        if (conditions != null && (conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore())
                || conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            throw new Exception("Assertion is not valid at this time");
        }
        // One confirmation is enough, because results are ORed across all of them. Each needs data
        // with a future NotOnOrAfter and a NotBefore that is absent or reached. Unlike Conditions,
        // a missing NotOnOrAfter fails, and an empty list leaves confirmed false.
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

    private Assertion getAssertion(Response response, KeyPair encryptionKeyPair) throws Exception {
        // A plain assertion wins over an encrypted one, and only the first entry of each list is
        // used.
        if (response.getAssertions().size() > 0) {
            return response.getAssertions().get(0);
        } else if (response.getEncryptedAssertions().size() > 0) {
            // The key pair is needed only on this path, so callers may pass null when the IdP
            // sends plain assertions.
            requireKeyPair(encryptionKeyPair);
            return decryptAssertion(response.getEncryptedAssertions().get(0), encryptionKeyPair);
        } else {
            throw new Exception(STRINGS[10]);
        }
    }

    private void requireKeyPair(KeyPair encryptionKeyPair) throws Exception {
        if (encryptionKeyPair == null) {
            throw new Exception(STRINGS[14]);
        }
    }

    private Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, KeyPair encryptionKeyPair) throws Exception {
        BasicCredential credential = new BasicCredential(encryptionKeyPair.getPublic(), encryptionKeyPair.getPrivate());
        StaticKeyInfoCredentialResolver keyInfoResolver = new StaticKeyInfoCredentialResolver(credential);
        // No data-key resolver is given, so the symmetric key must come from an EncryptedKey found
        // inline by InlineEncryptedKeyResolver and unwrapped with the credential above.
        Decrypter decrypter = new Decrypter(null, keyInfoResolver, new InlineEncryptedKeyResolver());
        // Places the decrypted Assertion as the root of its own DOM document instead of leaving it
        // inside the response's tree. This keeps its enveloped signature checkable in
        // validateSignature.
        decrypter.setRootInNewDocument(true);
        return decrypter.decrypt(encryptedAssertion);
    }

    private Signature getSignature(Response response, Assertion assertion) {
        Signature signature = response.getSignature();
        if (signature != null) {
            return signature;
        }
        return assertion.getSignature();
    }

    private void validateSignature(Signature signature, X509Certificate certificate) throws SignatureValidationException {
        try {
            // The profile validator checks the signature's structure against the SAML signature
            // profile first. The cryptographic check then uses the certificate's public key. Any
            // failure becomes SignatureValidationException.
            new SAMLSignatureProfileValidator().validate(signature);
            BasicX509Credential credential = new BasicX509Credential(certificate);
            SignatureValidator.validate(signature, credential);
        } catch (Exception e) {
            throw new SignatureValidationException(e);
        }
    }

    private void checkStatus(Status status) throws Exception {
        StatusCode statusCode = status.getStatusCode();
        // Only a top-level code equal to STRINGS[15] passes. Any other value is rejected, and the
        // message includes the full nested code chain.
        if (!STRINGS[15].equals(statusCode.getValue())) {
            throw new Exception(String.format(STRINGS[9], describeStatus(statusCode)));
        }
    }

    private String describeStatus(StatusCode s) {
        StringBuilder builder = new StringBuilder();
        StatusCode sc = s;
        // Walks the nested StatusCode chain from the top, putting STRINGS[4] only between values.
        // Example: code A nesting B gives "A", separator, "B", with no trailing separator.
        while (sc != null) {
            builder.append(sc.getValue());
            sc = sc.getStatusCode();
            if (sc != null) {
                builder.append(STRINGS[4]);
            }
        }
        return builder.toString();
    }

    private NameIDPolicy buildNameIdPolicy(String issuerName, NameIdFormatType nameIdFormat) {
        NameIDPolicy nameIDPolicy = new NameIDPolicyBuilder().buildObject();
        // Formats other than the three listed leave Format unset on the policy.
        switch (nameIdFormat) {
            case PERSISTENT:
                nameIDPolicy.setFormat(STRINGS[5]);
                break;
            case UNSPECIFIED:
                nameIDPolicy.setFormat(STRINGS[2]);
                break;
            case EMAIL:
                nameIDPolicy.setFormat(STRINGS[3]);
                break;
            default:
                break;
        }
        nameIDPolicy.setSPNameQualifier(issuerName);
        // AllowCreate true lets the IdP create a new identifier for a user who has none yet for
        // this SP.
        nameIDPolicy.setAllowCreate(true);
        return nameIDPolicy;
    }

    private Issuer buildIssuer(String issuerName) {
        IssuerBuilder issuerBuilder = new IssuerBuilder();
        // Arguments are the namespace URI, local name and prefix of the element to build.
        Issuer issuer = issuerBuilder.buildObject(STRINGS[12], STRINGS[11], STRINGS[8]);
        issuer.setValue(issuerName);
        return issuer;
    }

    private AuthnRequest buildAuthnRequest(String id, Issuer issuer, NameIDPolicy nameIDPolicy, String consumerUrl) {
        AuthnRequestBuilder authnRequestBuilder = new AuthnRequestBuilder();
        AuthnRequest authRequest = authnRequestBuilder.buildObject(STRINGS[1], STRINGS[6], STRINGS[7]);
        authRequest.setID(id);
        authRequest.setIssuer(issuer);
        authRequest.setNameIDPolicy(nameIDPolicy);
        authRequest.setAssertionConsumerServiceURL(consumerUrl);
        // ForceAuthn false lets the IdP reuse an existing session, and IsPassive false lets it
        // interact with the user.
        authRequest.setForceAuthn(false);
        authRequest.setIsPassive(false);
        authRequest.setIssueInstant(new DateTime());
        // The protocol binding tells the IdP how to deliver its Response to consumerUrl.
        authRequest.setProtocolBinding(STRINGS[13]);
        authRequest.setVersion(SAMLVersion.VERSION_20);
        return authRequest;
    }
}
