/*
 * Acts as a SAML 2.0 service-provider client. createEncodedRequest builds an AuthnRequest from an
 * Issuer and a NameIDPolicy, then hands it to AuthnRequestEncoder. authenticateResponse runs
 * ResponseParser, then checks the top-level status and picks one assertion, decrypting it if
 * needed. It verifies that assertion's or the response's signature against the supplied
 * certificate, checks time conditions and returns the subject's NameID value. Instances come only
 * from getInstance, which bootstraps OpenSAML first; the only shared state is the static string
 * table.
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
import org.opensaml.saml2.core.NameID;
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
import org.opensaml.xml.security.keyinfo.StaticKeyInfoCredentialResolver;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureValidator;

public class SamlSsoAuthenticator implements SsoClient {
    private static final String[] STRINGS;

    // Decodes the packed string table used by this class.
    static {
        String[] strings = new String[16];
        int count = 0;
        String[] packedParts = {"", ""};
        char[] firstLengths = {'4', '.'};
        int[] keys = {52, 63};
        int[] masks = {22, 63, 55, 68, 26, 20, 28};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int chunkLength = firstLengths[part];
            int offset = 0;
            while (true) {
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= packed.length()) {
                    break;
                }
                chunkLength = packed.charAt(offset);
                offset++;
            }
        }
        STRINGS = strings;
    }

    public static SamlSsoAuthenticator getInstance() {
        try {
            // Bootstrapping registers the builders, marshallers and unmarshallers that the
            // encoder, parser and builders below depend on. It runs on every call, and a
            // ConfigurationException becomes unchecked.
            DefaultBootstrap.bootstrap();
            return new SamlSsoAuthenticator();
        } catch (ConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    private SamlSsoAuthenticator() {}

    @Override
    public String createEncodedRequest(String authnRequestId, String serviceProviderUrl,
                                       String acsUrl, NameIdFormatType nameIdFormat) throws SsoException {
        try {
            // The same serviceProviderUrl is used both as the Issuer value and as the SP name
            // qualifier.
            Issuer issuer = buildIssuer(serviceProviderUrl);
            NameIDPolicy policy = buildNameIdPolicy(serviceProviderUrl, nameIdFormat);

            AuthnRequest request = buildAuthnRequest(authnRequestId, issuer, policy, acsUrl);

            return AuthnRequestEncoder.encode(request);
        } catch (Exception e) { throw SsoException.wrap(e); }
    }

    @Override
    public String authenticateResponse(String encodedResponse, X509Certificate publicKey, KeyPair keyPair) throws SsoException {
        try {
            Response response = ResponseParser.parseResponse(encodedResponse);

            // The status is checked first, so an error response fails with its status chain rather
            // than a missing-assertion message.
            checkStatus(response.getStatus());

            // The assertion is obtained, and decrypted if needed, before the signature is looked
            // up, because an encrypted assertion's own signature is only reachable after
            // decryption.
            Assertion assertion = getAssertion(response, keyPair);

            verifySignature(getSignature(response, assertion), publicKey);
            // Validity is checked only after the signature passed, and the NameID is read last.
            checkValidity(assertion);

            NameID nameId = assertion.getSubject().getNameID();

            if (nameId == null) { throw new Exception(STRINGS[6]); }

            return nameId.getValue();
        } catch (Exception e) { throw SsoException.wrap(e); }
    }

    // Rejects an assertion outside its validity window or without a current subject confirmation, so a captured response cannot be replayed later.
    private void checkValidity(Assertion assertion) throws Exception {
        // A single timestamp is used for every comparison so all checks see the same instant.
        DateTime now = new DateTime();
        Conditions conditions = assertion.getConditions();
        // An assertion is rejected when now is before NotBefore, or at or after NotOnOrAfter: with
        // NotOnOrAfter at 10:05:00 and now at 10:05:00, isBefore is false and it fails. Missing
        // Conditions or missing bounds pass.
        if (conditions != null && (conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore())
                || conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            throw new Exception("Assertion is not valid at this time");
        }
        boolean confirmed = false;
        for (SubjectConfirmation confirmation : assertion.getSubject().getSubjectConfirmations()) {
            SubjectConfirmationData data = confirmation.getSubjectConfirmationData();
            // A confirmation counts only with data whose NotOnOrAfter is in the future and whose
            // NotBefore is absent or reached; |= keeps the result true once any one matches, and
            // an empty list stays false.
            confirmed |= data != null && data.getNotOnOrAfter() != null && now.isBefore(data.getNotOnOrAfter())
                    && (data.getNotBefore() == null || !now.isBefore(data.getNotBefore()));
        }
        if (!confirmed) {
            throw new Exception("Assertion has no valid subject confirmation");
        }
    }

    private Assertion getAssertion(Response response, KeyPair keyPair) throws Exception {
        // Only the first assertion is used, and a plain assertion wins over encrypted ones when
        // both are present; the key pair is required only on the encrypted path.
        if (response.getAssertions().size() > 0) {
            return response.getAssertions().get(0);
        } else if (response.getEncryptedAssertions().size() > 0) {
            checkKeyPair(keyPair);

            EncryptedAssertion encryptedAssertion = response.getEncryptedAssertions().get(0);

            return decryptAssertion(encryptedAssertion, keyPair);
        } else { throw new Exception(STRINGS[9]); }
    }

    private void checkKeyPair(KeyPair keyPair) throws Exception {
        if (keyPair == null) { throw new Exception(STRINGS[3]); }
    }

    private Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, KeyPair keyPair) throws Exception {
        // The private key unwraps the inline EncryptedKey that in turn decrypts the assertion.
        BasicCredential spCredentials = SecurityHelper.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate());

        // With no resolver for the data key itself, the data key has to come from the EncryptedKey
        // inside the assertion, unwrapped with the credential.
        Decrypter decrypter = new Decrypter(null, new StaticKeyInfoCredentialResolver(spCredentials), new InlineEncryptedKeyResolver());

        // The decrypted assertion becomes the root of a fresh DOM document instead of sitting
        // inside the response's document.
        decrypter.setRootInNewDocument(true);

        return decrypter.decrypt(encryptedAssertion);
    }

    // The response signature takes precedence over the assertion signature.
    private Signature getSignature(Response response, Assertion assertion) {
        // When the response is signed, the assertion's own signature is not examined.
        if (response.getSignature() != null) {
            return response.getSignature();
        }
        return assertion.getSignature();
    }
    
    private void verifySignature(Signature signature, X509Certificate publicKey) throws SsoWrappedAuthenticationException {
        try {
            // The profile validator checks the signature's structure against the SAML signing
            // profile before the cryptographic check against the certificate's key.
            new SAMLSignatureProfileValidator().validate(signature);

            BasicX509Credential credential = new BasicX509Credential();
            credential.setEntityCertificate(publicKey);

            SignatureValidator signatureValidator = new SignatureValidator(credential);

            signatureValidator.validate(signature);
        } catch (Exception e) { throw new SsoWrappedAuthenticationException(e); }
    }

    private void checkStatus(Status status) throws Exception {
        StatusCode statusCode = status.getStatusCode();

        // Only the top-level code is compared; nested codes only feed the error message.
        if (!STRINGS[4].equals(statusCode.getValue())) {
            throw new Exception(String.format(STRINGS[13], describeStatusCode(statusCode)));
        }
    }

    private String describeStatusCode(StatusCode statusCode) {
        StringBuilder builder = new StringBuilder();

        StatusCode nestedCode = statusCode;

        // Walks the nested status codes, adding a separator only between entries: top code A with
        // nested B gives A, separator, B.
        while (nestedCode != null) {
            builder.append(nestedCode.getValue());

            nestedCode = nestedCode.getStatusCode();
            if (nestedCode != null) {
                builder.append(STRINGS[15]);
            }
        }
        return builder.toString();
    }

    private NameIDPolicy buildNameIdPolicy(String serviceProviderUrl, NameIdFormatType nameIdFormat) {
        NameIDPolicy policy = new NameIDPolicyBuilder().buildObject();

        // A null format throws NullPointerException at the switch; any value outside these three
        // cases leaves Format unset.
        switch (nameIdFormat) {
            case UNSPECIFIED: policy.setFormat(STRINGS[8]); break;
            case EMAIL: policy.setFormat(STRINGS[0]); break;
            case KERBEROS: policy.setFormat(STRINGS[11]); break;
        }

        policy.setSPNameQualifier(serviceProviderUrl);
        // AllowCreate lets the identity provider issue a new identifier for this user.
        policy.setAllowCreate(true);
        return policy;
    }

    private Issuer buildIssuer(String serviceProviderUrl) {
        IssuerBuilder issuerBuilder = new IssuerBuilder();
        // The builder arguments are the element's namespace URI, local name and prefix.
        Issuer issuer = issuerBuilder.buildObject(STRINGS[10], STRINGS[7], STRINGS[5]);

        issuer.setValue(serviceProviderUrl);
        return issuer;
    }

    private AuthnRequest buildAuthnRequest(String authnRequestId, Issuer issuer, NameIDPolicy policy, String acsUrl) {
        AuthnRequestBuilder requestBuilder = new AuthnRequestBuilder();
        // The arguments follow the same namespace URI, local name and prefix order as the Issuer.
        AuthnRequest request = requestBuilder.buildObject(STRINGS[12], STRINGS[2], STRINGS[1]);

        request.setID(authnRequestId);
        request.setIssuer(issuer);
        request.setNameIDPolicy(policy);
        request.setAssertionConsumerServiceURL(acsUrl);
        // ForceAuthn false lets the identity provider reuse an existing session, and IsPassive
        // false allows it to interact with the user.
        request.setForceAuthn(false);
        request.setIsPassive(false);
        request.setIssueInstant(new DateTime());
        // Tells the identity provider which binding to use when delivering the response to acsUrl.
        request.setProtocolBinding(STRINGS[14]);
        request.setVersion(SAMLVersion.VERSION_20);

        return request;
    }
}
