/*
 * Authenticates single sign-on users through SAML 2.0. When the incoming credentials carry no
 * response parameter, authenticate builds an AuthnRequest and throws an
 * InvalidAuthenticationException that holds the identity provider's login URL. When a response is
 * present, the code parses it, checks its status, picks or decrypts an assertion, verifies the
 * signature against the configured certificate, and checks time, audience and subject confirmation
 * before returning the subject's NameID. The server URI of the credentials serves three purposes:
 * it is the issuer and the consumer URL in the request, and it is the audience the response must
 * name. Parameter names, formats and messages are read by index from a constants table that the
 * static initializer fills once.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.authentication.AuthenticationException;
import com.elrorio.inet.gateway.operation.authentication.AuthenticationResult;
import com.elrorio.inet.gateway.operation.authentication.Authenticator;
import com.elrorio.inet.gateway.operation.authentication.InvalidAuthenticationException;
import com.elrorio.inet.gateway.operation.authentication.SsoAuthenticatorConfiguration;
import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.gateway.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.gateway.operation.key.KeyRepository;
import com.elrorio.util.Checks;
import com.elrorio.util.net.UrlPathEncoder;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.UUID;

import org.joda.time.DateTime;
import org.opensaml.saml.common.SAMLVersion;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Audience;
import org.opensaml.saml.saml2.core.AudienceRestriction;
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

public class SamlAuthenticator2 implements Authenticator {

    private final String entityId;
    /**
     * Returned unchanged in every successful AuthenticationResult; it is not the value that the
     * assertion's audience restrictions are checked against.
     */
    private final String audience;
    private final SsoAuthenticatorConfiguration.SamlData.NameIdFormatType nameIdFormat;
    /**
     * Alias of the decryption key. When it is null, no key pair is loaded, and a response that
     * carries only encrypted assertions is rejected.
     */
    private final String keyAlias;
    private final KeyRepository keyStore;
    /**
     * The only certificate that response or assertion signatures are verified against.
     */
    private final X509Certificate signingCertificate;
    /**
     * Lookup table read by index throughout the class; it is filled once by the static block and
     * never written afterward.
     */
    private static final String[] constants;

    static {
        // Entries are packed one after another, each preceded by its length char, and XOR-scrambled
        String[] values = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 28;
        // Starts at -1 because the loop increments before reading, so the first entry begins at
        // index 0.
        int position = -1;
        int key = 45;
        boolean secondBlock = false;
        // Each pass reads an entry of entryLength chars, then takes the char after it as the
        // length of the next entry. When the current block runs out, the loop switches once to the
        // second block, which has its own starting length and key, and stops after that block.
        while (true) {
            position++;
            values[count++] = unscramble(packed.substring(position, position + entryLength), key);
            position += entryLength;
            if (position < packedLength) {
                entryLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = 46;
            position = -1;
            key = 58;
            secondBlock = true;
        }
        constants = values;
    }

    /**
     * entityId, nameIdFormat, keyStore and signingCertificate are checked for null; audience and
     * keyAlias may be null.
     */
    public SamlAuthenticator2(String entityId,
                              String audience,
                              SsoAuthenticatorConfiguration.SamlData.NameIdFormatType nameIdFormat,
                              String keyAlias,
                              KeyRepository keyStore,
                              X509Certificate signingCertificate) {
        Checks.notNull((Object) entityId);
        this.entityId = entityId;
        this.audience = audience;
        Checks.notNull(nameIdFormat);
        this.nameIdFormat = nameIdFormat;
        this.keyAlias = keyAlias;
        Checks.notNull(keyStore);
        this.keyStore = keyStore;
        Checks.notNull(signingCertificate);
        this.signingCertificate = signingCertificate;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws AuthenticationException {
        try {
            // A credential of any other type fails this cast, and the ClassCastException is
            // wrapped like any other error.
            SsoCredentials ssoCredentials = (SsoCredentials) credentials;
            // With no response parameter, a fresh AuthnRequest is built and its login URL travels
            // inside the thrown exception, which, like every failure here, then passes through
            // AuthenticationException.wrap in the catch.
            String responseParam = ssoCredentials.parameterFor(constants[11]);
            if (responseParam == null) {
                String uri = buildLoginUrl(ssoCredentials);
                throw new InvalidAuthenticationException(uri);
            }
            KeyPair keyPair = keyAlias != null ? this.keyStore.keyFor(keyAlias).asKeyPair() : null;
            // The server URI passed here must match an audience in the assertion; it is the same
            // URI that the request named as issuer and consumer URL.
            String nameId = extractNameId(responseParam, keyPair, ssoCredentials.serverUri().toASCIIString());
            return new AuthenticationResult(nameId, this.audience);
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }

    private String buildLoginUrl(SsoCredentials ssoCredentials) throws Exception {
        String samlRequest = createAuthnRequestXml(ssoCredentials);
        // The encoded AuthnRequest is URL-path-encoded and formatted into the login URL pattern
        // together with entityId.
        return String.format(constants[12],
                entityId,
                entityId.contains("") ? "" : "",
                UrlPathEncoder.encode(samlRequest));
    }

    private String createAuthnRequestXml(SsoCredentials ssoCredentials) throws Exception {
        // A random UUID makes each request ID unique; constants[14] supplies the pattern around
        // it.
        String id = String.format(constants[14], UUID.randomUUID().toString());
        String callbackServerUri = ssoCredentials.serverUri().toASCIIString();
        return encodeAuthnRequest(id, callbackServerUri, callbackServerUri, this.nameIdFormat);
    }

    private String encodeAuthnRequest(String id,
                                     String issuerValue,
                                     String acsUrl,
                                     SsoAuthenticatorConfiguration.SamlData.NameIdFormatType nameIdFormat) throws AuthenticationException {
        try {
            Issuer issuer = buildIssuer(issuerValue);
            NameIDPolicy nameIdPolicy = buildNameIdPolicy(issuerValue, nameIdFormat);
            AuthnRequest authnRequest = buildAuthnRequest(id, issuer, nameIdPolicy, acsUrl);
            // Turns the assembled request into the string form that buildLoginUrl embeds in the
            // login URL.
            return SamlRequestEncoder.encode(authnRequest);
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }

    private String extractNameId(String responseData, KeyPair keyPair, String spEntityId) throws AuthenticationException {
        try {
            // Order matters: the status is checked before any assertion is read, and the signature
            // is verified before the time and audience conditions are evaluated.
            Response response = SamlResponseParser.parseResponse(responseData);
            checkStatus(response.getStatus());
            Assertion assertion = getAssertion(response, keyPair);
            // A signature on the whole response takes precedence; the assertion's own signature is
            // checked only when the response has none.
            validateSignature(getSignature(response, assertion));
            checkValidity(assertion, spEntityId);
            NameID nameID = assertion.getSubject().getNameID();
            if (nameID != null) {
                return nameID.getValue();
            } else {
                // An assertion that passed every check but carries no NameID still fails, because
                // the NameID value is the identity returned.
                throw new Exception(constants[3]);
            }
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }

    // Rejects an assertion outside its validity window or without a current subject confirmation, so a captured response cannot be replayed later.
    private void checkValidity(Assertion assertion, String spEntityId) throws Exception {
        DateTime now = new DateTime();
        Conditions conditions = assertion.getConditions();
        // NotBefore is inclusive and NotOnOrAfter is exclusive. For example, with NotOnOrAfter at
        // 10:05:00, a check at exactly 10:05:00 fails because now is not before it. Either bound
        // may be absent.
        if (conditions != null && (conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore())
                || conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            throw new Exception("Assertion is not valid at this time");
        }
        if (conditions != null) {
            // Every AudienceRestriction must list spEntityId among its audiences; an assertion
            // with no restrictions passes this step.
            for (AudienceRestriction restriction : conditions.getAudienceRestrictions()) {
                boolean listed = false;
                for (Audience entry : restriction.getAudiences()) {
                    listed |= spEntityId.equals(entry.getAudienceURI());
                }
                if (!listed) {
                    throw new Exception("Assertion is not meant for this service provider");
                }
            }
        }
        boolean confirmed = false;
        for (SubjectConfirmation confirmation : assertion.getSubject().getSubjectConfirmations()) {
            SubjectConfirmationData data = confirmation.getSubjectConfirmationData();
            // A confirmation counts only if it has data with a NotOnOrAfter still in the future
            // and, when NotBefore is set, now has reached it. A subject with no confirmations
            // fails.
            confirmed |= data != null && data.getNotOnOrAfter() != null && now.isBefore(data.getNotOnOrAfter())
                    && (data.getNotBefore() == null || !now.isBefore(data.getNotBefore()));
        }
        if (!confirmed) {
            throw new Exception("Assertion has no valid subject confirmation");
        }
    }

    private Assertion getAssertion(Response response, KeyPair keyPair) throws Exception {
        Assertion assertion;

        // Only the first assertion is used, and a plaintext assertion is taken before any
        // encrypted one.
        if (response.getAssertions().size() > 0) {
            assertion = response.getAssertions().get(0);
        } else if (response.getEncryptedAssertions().size() > 0) {
            checkKeyPair(keyPair);
            assertion = decryptAssertion(response.getEncryptedAssertions().get(0), keyPair);
        } else {
            throw new Exception(constants[2]);
        }
        return assertion;
    }

    private void checkKeyPair(KeyPair keyPair) throws Exception {
        if (keyPair == null) {
            throw new Exception(constants[13]);
        }
    }

    private Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, KeyPair keyPair) throws Exception {
        // The key pair is the only candidate credential; the data encryption key is found inline
        // in the EncryptedAssertion and unwrapped with it.
        BasicCredential decryptionCredential =
                new BasicCredential(keyPair.getPublic(), keyPair.getPrivate());
        StaticKeyInfoCredentialResolver keyInfoCredentialResolver = new StaticKeyInfoCredentialResolver(decryptionCredential);
        Decrypter samlDecrypter = new Decrypter(null, keyInfoCredentialResolver, new InlineEncryptedKeyResolver());
        // Makes the decrypted assertion the root of its own DOM document instead of leaving it
        // attached to the response's document.
        samlDecrypter.setRootInNewDocument(true);
        return samlDecrypter.decrypt(encryptedAssertion);
    }

    private Signature getSignature(Response response, Assertion assertion) {
        return response.getSignature() != null ? response.getSignature() : assertion.getSignature();
    }

    private void validateSignature(Signature signature) throws Exception {
        SAMLSignatureProfileValidator signatureValidator = new SAMLSignatureProfileValidator();
        // The profile check examines the signature's structure and references first; only then is
        // the cryptographic value verified with the certificate's public key. Either step throws
        // on failure.
        signatureValidator.validate(signature);
        BasicX509Credential credential = new BasicX509Credential(this.signingCertificate);
        SignatureValidator.validate(signature, credential);
    }

    private void checkStatus(Status status) throws Exception {
        StatusCode statusCode = status.getStatusCode();
        // Only the top-level status code is compared; on a mismatch, the whole nested chain goes
        // into the message.
        if (!constants[5].equals(statusCode.getValue())) {
            throw new Exception(String.format(constants[0], describeStatus(statusCode)));
        }
    }

    private String describeStatus(StatusCode statusCode) {
        StringBuilder builder = new StringBuilder();
        // Walks nested status codes from outer to inner and puts the separator only between
        // values: a top code A with a nested B gives A, separator, B.
        while (statusCode != null) {
            builder.append(statusCode.getValue());
            statusCode = statusCode.getStatusCode();
            if (statusCode != null) {
                builder.append(constants[9]);
            }
        }
        return builder.toString();
    }

    private NameIDPolicy buildNameIdPolicy(String spNameQualifier, SsoAuthenticatorConfiguration.SamlData.NameIdFormatType format) {
        NameIDPolicy nameIdPolicy = new NameIDPolicyBuilder().buildObject();
        // Every branch sets the SP name qualifier and lets the identity provider create an
        // identifier. Only the three named formats also set a format, so any other enum value
        // leaves it unset.
        switch (format) {
            case Transient:
                nameIdPolicy.setFormat(constants[10]);
                nameIdPolicy.setSPNameQualifier(spNameQualifier);
                nameIdPolicy.setAllowCreate(true);
                break;
            case Persistent:
                nameIdPolicy.setFormat(constants[6]);
                nameIdPolicy.setSPNameQualifier(spNameQualifier);
                nameIdPolicy.setAllowCreate(true);
                break;
            case Unspecified:
                nameIdPolicy.setFormat(constants[8]);
                nameIdPolicy.setSPNameQualifier(spNameQualifier);
                nameIdPolicy.setAllowCreate(true);
                break;
            default:
                nameIdPolicy.setSPNameQualifier(spNameQualifier);
                nameIdPolicy.setAllowCreate(true);
        }

        return nameIdPolicy;
    }

    private Issuer buildIssuer(String issuer) {
        // The three constants are the namespace URI, local name and prefix that the builder gives
        // the Issuer element.
        Issuer issuerXml = new IssuerBuilder().buildObject(constants[4], constants[16], constants[18]);
        issuerXml.setValue(issuer);
        return issuerXml;
    }

    private AuthnRequest buildAuthnRequest(String id, Issuer issuer, NameIDPolicy nameIdPolicy, String acsUrl) {
        AuthnRequest request = new AuthnRequestBuilder().buildObject(constants[1], constants[15], constants[7]);
        request.setID(id);
        request.setIssuer(issuer);
        request.setNameIDPolicy(nameIdPolicy);
        request.setAssertionConsumerServiceURL(acsUrl);
        // Since the request neither forces a fresh login nor forbids interaction, the identity
        // provider is free to reuse a session or to prompt the user.
        request.setForceAuthn(false);
        request.setIsPassive(false);
        request.setIssueInstant(new DateTime());
        request.setProtocolBinding(constants[17]);
        request.setVersion(SAMLVersion.VERSION_20);
        return request;
    }

    /**
     * Each char is XORed with the key combined with a mask chosen by its index modulo 7, so the
     * masks repeat every seven chars; the result is interned.
     */
    private static String unscramble(String entry, int key) {
        int[] masks = {2, 122, 19, 127, 77, 73, 56};
        char[] chars = entry.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
