/*
 * Acts as the SAML 2.0 side of single sign-on: it builds an outgoing authentication request and
 * checks an incoming response, returning the authenticated subject's name. encodeAuthnRequest
 * builds an issuer and a name-ID policy from the same name, wraps them in a request and passes
 * that to SamlRequestEncoder. authenticate goes the other way: SamlResponseParser rebuilds a
 * Response from Base64 text, validateResponse checks status, then signature, then time limits, and
 * only after all three pass is the first assertion's NameID value returned. Element names,
 * namespaces, formats and the accepted status all come from the lookupStrings table, which the
 * static initializer fills once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import java.security.cert.X509Certificate;

import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.common.SAMLVersion;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.Conditions;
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
import org.opensaml.security.SAMLSignatureProfileValidator;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureValidator;

public class SamlAuthenticator implements SsoProvider {

    static {
        // Decodes the XOR-obfuscated lookup strings
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        int[] key = {46, 89, 61, 89, 22};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                // Each character is combined with one of five key values chosen by its position
                // modulo 5, so the key repeats every five characters: position 7 uses key[2].
                chars[position] = (char) (chars[position] ^ key[position % 5]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        // The final field is written once, after the whole table is built; the methods below rely
        // on this array's index order.
        lookupStrings = decoded;
    }

    /**
     * Private, so create is the only way to get an instance, and it runs the OpenSAML bootstrap
     * first.
     */
    private SamlAuthenticator() {
    }

    public static SamlAuthenticator create() throws Exception {
        // Initialises OpenSAML's builder, marshaller and unmarshaller registries, which the
        // builders here and the Configuration lookups in the encoder and parser depend on; it runs
        // on every create call.
        DefaultBootstrap.bootstrap();
        return new SamlAuthenticator();
    }

    @Override
    public String encodeAuthnRequest(String requestId, String issuerName,
                         String assertionConsumerUrl) throws WrappedSsoException {
        try {
            // The same issuer name serves as the Issuer value and as the name qualifier of the
            // NameID policy.
            AuthnRequest authnRequest = buildAuthnRequest(requestId, buildIssuer(issuerName),
                    buildNameIdPolicy(issuerName), assertionConsumerUrl);
            return SamlRequestEncoder.deflateAndEncode(authnRequest);
        } catch (Exception e) {
            throw WrappedSsoException.wrap(e);
        }
    }

    @Override
    public String authenticate(String base64SamlResponse, X509Certificate signingCert)
                throws WrappedSsoException {
        try {
            Response response = SamlResponseParser.parse(base64SamlResponse);
            validateResponse(response, signingCert);
            // Reads the same first assertion whose status, signature and time window
            // validateResponse has just accepted.
            return response.getAssertions().get(0).getSubject().getNameID().getValue();
        } catch (Exception e) {
            throw WrappedSsoException.wrap(e);
        }
    }

    private void validateResponse(Response response, X509Certificate signingCert) throws Exception {
        checkStatus(response.getStatus());
        // A signature on the whole Response takes precedence; the first assertion's own signature
        // is used only when the Response carries none.
        Signature signature = response.getSignature() != null ? response.getSignature() :
                response.getAssertions().get(0).getSignature();
        validateSignature(signature, signingCert);
        checkValidity(response.getAssertions().get(0));
    }

    // Rejects an assertion outside its validity window or without a current subject confirmation, so a captured response cannot be replayed later.
    private void checkValidity(Assertion assertion) throws Exception {
        DateTime now = new DateTime();
        Conditions conditions = assertion.getConditions();
        // NotBefore is inclusive and NotOnOrAfter exclusive: with NotOnOrAfter at 12:05:00, a
        // check at 12:04:59 passes and one at exactly 12:05:00 fails. Missing Conditions, or a
        // missing bound, sets no limit on that side.
        if (conditions != null && (conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore())
                || conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            throw new Exception("Assertion is not valid at this time");
        }
        boolean confirmed = false;
        for (SubjectConfirmation confirmation : assertion.getSubject().getSubjectConfirmations()) {
            SubjectConfirmationData data = confirmation.getSubjectConfirmationData();
            // A confirmation counts only if it has a NotOnOrAfter still in the future and any
            // NotBefore has been reached; one such confirmation among several is enough, while
            // none, or an empty list, leads to the exception below.
            confirmed |= data != null && data.getNotOnOrAfter() != null && now.isBefore(data.getNotOnOrAfter())
                    && (data.getNotBefore() == null || !now.isBefore(data.getNotBefore()));
        }
        if (!confirmed) {
            throw new Exception("Assertion has no valid subject confirmation");
        }
    }

    /**
     * First checks the signature's structure against SAML's signing profile, then verifies it
     * against the given certificate's public key; a failure in either step becomes a
     * SamlSignatureException.
     */
    private void validateSignature(Signature signature, X509Certificate cert) throws SamlSignatureException {
        try {
            SAMLSignatureProfileValidator validator = new SAMLSignatureProfileValidator();
            validator.validate(signature);

            BasicX509Credential entityCredential = new BasicX509Credential();
            entityCredential.setEntityCertificate(cert);

            SignatureValidator sigValidator = new SignatureValidator(entityCredential);
            sigValidator.validate(signature);
        } catch (Exception e) {
            throw new SamlSignatureException(e);
        }
    }

    private void checkStatus(Status status) throws Exception {
        StatusCode statusCode = status.getStatusCode();
        String code = statusCode.getValue();
        // Index 1 holds the one status value accepted; any other code, including a null one,
        // raises an exception whose message is built from the index 0 template with the code
        // inserted.
        String expected = lookupStrings[1];
        if (!expected.equals(code)) {
            String template = lookupStrings[0];
            throw new Exception(String.format(template, code));
        }
    }

    private NameIDPolicy buildNameIdPolicy(String spName) {
        NameIDPolicy nameIDPolicy = new NameIDPolicyBuilder().buildObject();
        nameIDPolicy.setFormat(lookupStrings[5]);
        nameIDPolicy.setSPNameQualifier(spName);
        // Allows the identity provider to create a new identifier for the user.
        nameIDPolicy.setAllowCreate(true);
        return nameIDPolicy;
    }

    private Issuer buildIssuer(String spName) {
        String namespace = lookupStrings[3];
        String name = lookupStrings[4];
        String prefix = lookupStrings[2];

        // Namespace, element name and prefix come from indexes 3, 4 and 2; the prefix at index 2
        // is shared with buildAuthnRequest.
        Issuer issuer = new IssuerBuilder().buildObject(namespace, name, prefix);
        issuer.setValue(spName);
        return issuer;
    }

    private AuthnRequest buildAuthnRequest(String id, Issuer issuer, NameIDPolicy nameIDPolicy,
            String assertionConsumerServiceUrl) {
        String namespace = lookupStrings[8];
        String name = lookupStrings[7];
        String prefix = lookupStrings[2];
        AuthnRequest authnRequest = new AuthnRequestBuilder().buildObject(namespace, name, prefix);
        authnRequest.setID(id);
        authnRequest.setIssuer(issuer);
        authnRequest.setNameIDPolicy(nameIDPolicy);
        authnRequest.setAssertionConsumerServiceURL(assertionConsumerServiceUrl);
        // Neither forced re-authentication nor passive mode is requested, so the identity provider
        // may reuse an existing session and may interact with the user.
        authnRequest.setForceAuthn(false);
        authnRequest.setIsPassive(false);
        authnRequest.setIssueInstant(new DateTime());
        authnRequest.setProtocolBinding(lookupStrings[6]);
        authnRequest.setVersion(SAMLVersion.VERSION_20);
        return authnRequest;
    }

    /**
     * Filled by the static initializer when the class loads; each of indexes 0 to 8 is read by a
     * method above.
     */
    private static final String[] lookupStrings;
}
