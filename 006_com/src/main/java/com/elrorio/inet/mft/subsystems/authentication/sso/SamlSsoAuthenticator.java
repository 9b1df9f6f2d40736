/*
 * Implements SsoService for SAML 2.0 with OpenSAML: it builds authentication requests and reads
 * the user's NameID out of an identity provider's response. getInstance initialises OpenSAML
 * before constructing an object, which the builders and ResponseParser need. createAuthnRequestXml
 * assembles an issuer, a NameID policy and the request, then passes them to AuthnRequestEncoder.
 * extractNameId parses the response, checks its status, takes one plain or decrypted assertion,
 * verifies the signature against the given certificate and checks the time windows before
 * returning the NameID value. On both paths, exceptions are wrapped by
 * SsoAuthenticationException.wrap. Fixed strings come from the messages table filled at class
 * load.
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

public class SamlSsoAuthenticator implements SsoService {

    /**
     * Sixteen fixed strings, indexed 0 to 15: message formats, the status value to accept, and the
     * names and URIs handed to the OpenSAML builders.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int chunkLength = 4;
        int mask = 49;
        boolean lastSegment = false;
        int position = -1;
        int[] keys = {28, 13, 22, 13, 66, 6, 105};
        // the strings are stored as length-prefixed, XOR-masked chunks in two segments
        while (true) {
            position++;
            // A chunk is the chunkLength characters following position; the character just after
            // each chunk gives the next chunk's length.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                // Same XOR scheme as in ResponseParser, with the segment's mask in place of a
                // fixed value.
                chars[index] ^= mask ^ keys[index % 7];
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < data.length()) {
                chunkLength = data.charAt(position);
            } else if (!lastSegment) {
                data = "";
                chunkLength = 5;
                mask = 9;
                lastSegment = true;
                position = -1;
            } else {
                break;
            }
        }
        messages = decoded;
    }

    /**
     * Each call runs InitializationService.initialize and returns a new object; an initialisation
     * failure is rethrown unchecked.
     */
    public static SamlSsoAuthenticator getInstance() {
        try {
            InitializationService.initialize();
            return new SamlSsoAuthenticator();
        } catch (InitializationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Private so that objects are created only through getInstance, which ensures OpenSAML is
     * initialised first.
     */
    private SamlSsoAuthenticator() {
        // do nothing
    }

    @Override
    public String createAuthnRequestXml(String id, String entityId, String acs, NameIdFormatType nameIdFormat) throws SsoAuthenticationException {
        try {
            return AuthnRequestEncoder.encodeRequest(
              buildAuthnRequest(id, buildIssuer(entityId), buildNameIdPolicy(entityId, nameIdFormat), acs)
            );
        } catch (Exception e) {
            throw SsoAuthenticationException.wrap(e);
        }
    }

    @Override
    public String extractNameId(String assertion, X509Certificate certificate, KeyPair pair) throws SsoAuthenticationException {
        try {
            Response response = ResponseParser.parseResponse(assertion);
            checkStatus(response.getStatus());
            Assertion samlAssertion = getAssertion(response, pair);
            validateSignature(getSignature(response, samlAssertion), certificate);
            checkValidity(samlAssertion);
            NameID nameID = samlAssertion.getSubject().getNameID();
            if (nameID == null) { throw new Exception(messages[8]); }
            return nameID.getValue();
        } catch (Exception e) {
            throw SsoAuthenticationException.wrap(e);
        }
    }

    // Rejects an assertion outside its validity window or without a current subject confirmation, so a captured response cannot be replayed later.
    private void checkValidity(Assertion assertion) throws Exception {
        DateTime now = new DateTime();
        Conditions conditions = assertion.getConditions();
        // Example: with NotBefore 10:00 and NotOnOrAfter 10:05, an assertion is rejected at 09:59
        // and at exactly 10:05, since isBefore is false there. If Conditions is absent, this check
        // is skipped.
        if (conditions != null && (conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore())
                || conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            throw new Exception("Assertion is not valid at this time");
        }
        boolean confirmed = false;
        for (SubjectConfirmation confirmation : assertion.getSubject().getSubjectConfirmations()) {
            SubjectConfirmationData data = confirmation.getSubjectConfirmationData();
            // It is enough for one confirmation to pass. A confirmation passes only if it has
            // NotOnOrAfter in the future and NotBefore absent or already reached; one without
            // NotOnOrAfter never counts.
            confirmed |= data != null && data.getNotOnOrAfter() != null && now.isBefore(data.getNotOnOrAfter())
                    && (data.getNotBefore() == null || !now.isBefore(data.getNotBefore()));
        }
        if (!confirmed) {
            throw new Exception("Assertion has no valid subject confirmation");
        }
    }

    private Assertion getAssertion(Response response, KeyPair keyPair) throws Exception {
        // Only the first assertion is used, and a plain assertion wins over an encrypted one when
        // both are present.
        if (response.getAssertions().size() > 0) { return response.getAssertions().get(0); }
        if (response.getEncryptedAssertions().size() > 0) {
            // The key pair is checked only here, so callers may pass null when responses are not
            // encrypted.
            checkKeyPair(keyPair);
            return decryptAssertion(response.getEncryptedAssertions().get(0), keyPair);
        }
        throw new Exception(messages[11]);
    }

    private void checkKeyPair(KeyPair keyPair) throws Exception {
        if (keyPair == null) { throw new Exception(messages[2]); }
    }

    private Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, KeyPair keyPair) throws Exception {
        BasicCredential credential = new BasicCredential(keyPair.getPublic(), keyPair.getPrivate());

        // Passing null as the data key resolver means the data key is taken from the inline
        // EncryptedKey, which is decrypted with the key pair's credential.
        Decrypter decrypter = new Decrypter(null, new StaticKeyInfoCredentialResolver(credential), new InlineEncryptedKeyResolver());
        // Places the decrypted assertion as the root of a new DOM document rather than inside the
        // response's document.
        decrypter.setRootInNewDocument(true);
        return decrypter.decrypt(encryptedAssertion);
    }

    private Signature getSignature(Response response, Assertion assertion) {
        // The response-level signature is preferred; the assertion's own signature is used only
        // when the response is unsigned.
        return (response.getSignature() != null) ? response.getSignature() : assertion.getSignature();
    }

    private void validateSignature(Signature sig, X509Certificate certificate) throws SignatureValidationException {
        try {
            // The profile check of the signature's structure runs before the cryptographic check
            // with the certificate's public key; a failure in either becomes
            // SignatureValidationException.
            new SAMLSignatureProfileValidator().validate(sig);
            SignatureValidator.validate(sig, new BasicX509Credential(certificate));
        } catch (Exception e) {
            throw new SignatureValidationException(e);
        }
    }

    private void checkStatus(Status status) throws Exception {
        StatusCode statusCode = status.getStatusCode();
        // Only the top-level code is compared with messages[13]; on a mismatch the whole chain of
        // codes is formatted into messages[3].
        if (!messages[13].equals(statusCode.getValue())) { throw new Exception(String.format(messages[3], describeStatusCode(statusCode))); }
    }

    private String describeStatusCode(StatusCode statusCode) {
        String message = SsoAuthenticationException.getDefaultMessage();
        StringBuilder builder = new StringBuilder();

        // Appends each nested code's value, with messages[0] between them; a top code with one
        // nested code gives top, separator, nested. When the default message is non-null, only the
        // top value is used.
        while (statusCode != null) {
            builder.append(statusCode.getValue());
            if (message != null) { break; }
            statusCode = statusCode.getStatusCode();
            if (statusCode != null) { builder.append(messages[0]); }
        }

        return builder.toString();
    }

    private NameIDPolicy buildNameIdPolicy(String entityId, NameIdFormatType nameIdFormat) {
        String message = SsoAuthenticationException.getDefaultMessage();
        NameIDPolicy policy = new NameIDPolicyBuilder().buildObject();
        // When the default message is null, each case sets one format and breaks. Otherwise
        // control falls through, so the last format set wins.
        switch(nameIdFormat) {
            case email:
                policy.setFormat(messages[9]);
                if (message == null) { break; }
            case unspecified:
                policy.setFormat(messages[4]);
                if (message == null) { break; }
            case persistent:
                policy.setFormat(messages[15]);
        }
        policy.setSPNameQualifier(entityId);
        // AllowCreate true lets the identity provider issue a new identifier for a user it has not
        // yet mapped for this entity.
        policy.setAllowCreate(true);
        return policy;
    }

    private Issuer buildIssuer(String entityID) {
        // OpenSAML's buildObject takes namespace URI, local name and prefix, here taken from the
        // messages table.
        Issuer issuer = new IssuerBuilder().buildObject(messages[10], messages[7], messages[14]);
        issuer.setValue(entityID);
        return issuer;
    }

    private AuthnRequest buildAuthnRequest(String id, Issuer issuer, NameIDPolicy nameIdPolicy, String acs) {
        AuthnRequest authnRequest = new AuthnRequestBuilder().buildObject(messages[1], messages[5], messages[6]);

        authnRequest.setID(id);
        authnRequest.setIssuer(issuer);
        authnRequest.setNameIDPolicy(nameIdPolicy);
        authnRequest.setAssertionConsumerServiceURL(acs);
        // Neither flag is set, so the identity provider may reuse an existing session and may also
        // interact with the user.
        authnRequest.setForceAuthn(false);
        authnRequest.setIsPassive(false);
        authnRequest.setIssueInstant(new DateTime());
        authnRequest.setProtocolBinding(messages[12]);
        authnRequest.setVersion(SAMLVersion.VERSION_20);
        return authnRequest;
    }
}
