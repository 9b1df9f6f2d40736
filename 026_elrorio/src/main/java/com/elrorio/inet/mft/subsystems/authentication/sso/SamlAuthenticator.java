package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.Parameters;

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

public class SamlAuthenticator implements SsoProvider {

    public static SamlAuthenticator create() {
        try {
            DefaultBootstrap.bootstrap();
            return new SamlAuthenticator();
        } catch (ConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    private SamlAuthenticator() {
    }

    @Override
    public String createEncodedRequest(String authRequestId, String entityId, String spPath, NameIdFormatType nameFormatType) throws SsoException {
        try {
            AuthnRequest authnRequest = buildAuthnRequest(
                    authRequestId,
                    buildIssuer(entityId),
                    buildNameIdPolicy(entityId, nameFormatType),
                    spPath);
            return AuthnRequestEncoder.encode(authnRequest);

        } catch (Exception e) {
            throw SsoException.wrap(e);
        }

    }

    @Override
    public String validateAndGetNameId(String responseString, X509Certificate certificate, KeyPair keyPair) throws SsoException {
        String marker = SsoException.marker();
        String nameIdValue;
        try {
            Response samlResponse = ResponseParser.parse3(responseString);
            checkStatus(samlResponse.getStatus());

            Assertion assertion = getAssertion(samlResponse, keyPair);
            validateSignature(getSignature(samlResponse, assertion), certificate);
            checkValidity(assertion);
            NameID nameID = assertion.getSubject().getNameID();
            if (nameID == null) {
                throw new Exception(lookupStrings[5]);
            }
            nameIdValue = nameID.getValue();

        } catch (Exception e) {
            throw SsoException.wrap(e);
        }
        if (marker == null) {
            Parameters.setMarker(new String[3]);
        }
        return nameIdValue;
    }

    // Rejects an assertion outside its validity window or without a current subject confirmation, so a captured response cannot be replayed later.
    private void checkValidity(Assertion assertion) throws Exception {
        DateTime now = new DateTime();
        Conditions conditions = assertion.getConditions();
        if (conditions != null && (conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore())
                || conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            throw new Exception("Assertion is not valid at this time");
        }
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

    private Assertion getAssertion(Response samlResponse, KeyPair keyPair) throws Exception {
        if (samlResponse.getAssertions().size() > 0) {
            return samlResponse.getAssertions().get(0);
        }
        if (samlResponse.getEncryptedAssertions().size() > 0) {
            validateKey(keyPair);
            return decryptAssertion(samlResponse.getEncryptedAssertions().get(0), keyPair);
        }
        throw new Exception(lookupStrings[8]);
    }

    private void validateKey(KeyPair keyPair) throws Exception {
        if (keyPair == null) {
            throw new Exception(lookupStrings[14]);
        }
    }

    private Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, KeyPair keyPair) throws Exception {
        BasicCredential credential = SecurityHelper.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate());
        Decrypter decrypter = new Decrypter(null, new StaticKeyInfoCredentialResolver(credential), new InlineEncryptedKeyResolver());
        decrypter.setRootInNewDocument(true);
        return decrypter.decrypt(encryptedAssertion);
    }

    private Signature getSignature(Response samlResponse, Assertion assertion) {
        return samlResponse.getSignature() != null ? samlResponse.getSignature() : assertion.getSignature();
    }

    private void validateSignature(Signature signature, X509Certificate certificate) throws SignatureValidationException {
        try {
            SAMLSignatureProfileValidator profileValidator = new SAMLSignatureProfileValidator();
            profileValidator.validate(signature);

            BasicX509Credential credential = new BasicX509Credential();
            credential.setEntityCertificate(certificate);
            SignatureValidator signatureValidator = new SignatureValidator(credential);
            signatureValidator.validate(signature);
        } catch (Exception e) {
            throw new SignatureValidationException(e);
        }
    }

    private void checkStatus(Status status) throws Exception {
        StatusCode statusCode = status.getStatusCode();
        if (!lookupStrings[11].equals(statusCode.getValue())) {
            throw new Exception(String.format(lookupStrings[6], describeStatusCode(statusCode)));
        }
    }

    private String describeStatusCode(StatusCode statusCode) {
        String marker = SsoException.marker();
        StringBuilder builder = new StringBuilder();
        while (statusCode != null) {
            builder.append(statusCode.getValue());
            if (marker == null) {
                break;
            }
            statusCode = statusCode.getStatusCode();
            if (statusCode != null) {
                builder.append(lookupStrings[13]);
            }
        }
        return builder.toString();
    }

    private NameIDPolicy buildNameIdPolicy(String spQualifier, NameIdFormatType nameFormatType) {
        String marker = SsoException.marker();
        NameIDPolicy nameIdPolicy = new NameIDPolicyBuilder().buildObject();
        // cases fall through to the next format while no marker is set
        switch (nameFormatType) {
            case X509_SUBJECT_NAME:
                nameIdPolicy.setFormat(lookupStrings[3]);
                if (marker != null) {
                    break;
                }
            case TRANSIENT:
                nameIdPolicy.setFormat(lookupStrings[9]);
                if (marker != null) {
                    break;
                }
            case PERSISTENT:
                nameIdPolicy.setFormat(lookupStrings[12]);
                break;
        }
        nameIdPolicy.setSPNameQualifier(spQualifier);
        nameIdPolicy.setAllowCreate(true);
        return nameIdPolicy;
    }

    private Issuer buildIssuer(String entityId) {
        IssuerBuilder issuerBuilder = new IssuerBuilder();
        Issuer issuer = issuerBuilder.buildObject(lookupStrings[10],
                lookupStrings[0],
                lookupStrings[4]);
        issuer.setValue(entityId);
        return issuer;
    }

    private AuthnRequest buildAuthnRequest(String authRequestId, Issuer issuer, NameIDPolicy nameIDPolicy, String endpoint) {
        AuthnRequestBuilder authnRequestBuilder = new AuthnRequestBuilder();
        AuthnRequest authnRequest = authnRequestBuilder.buildObject(lookupStrings[15], lookupStrings[2], lookupStrings[7]);
        authnRequest.setID(authRequestId);

        authnRequest.setIssuer(issuer);
        authnRequest.setNameIDPolicy(nameIDPolicy);
        authnRequest.setAssertionConsumerServiceURL(endpoint);
        authnRequest.setForceAuthn(false);
        authnRequest.setIsPassive(false);
        authnRequest.setIssueInstant(new DateTime());
        authnRequest.setProtocolBinding(lookupStrings[1]);
        authnRequest.setVersion(SAMLVersion.VERSION_20);
        return authnRequest;
    }

    private static final String[] lookupStrings;

    // decodes the string table from two length-prefixed blocks
    static {
        String[] tmp = new String[16];
        int count = 0;
        String s = "";
        int n = s.length();
        char chunkLength = '\u0006';
        int off = -1;
        int c = 28;
        boolean lastBlock = false;
        while (true) {
            off++;
            char[] data = s.substring(off, off + chunkLength).toCharArray();
            int j = 0;
            do {
                data[j] = (char) (data[j] ^ (c ^ (
                        ((j % 7) == 0) ? 3 :
                                ((j % 7) == 1) ? 19 :
                                        ((j % 7) == 2) ? 122 :
                                                ((j % 7) == 3) ? 93 :
                                                        ((j % 7) == 4) ? 121 :
                                                                ((j % 7) == 5) ? 55 :
                                                                        95)));
                j++;
            } while (j < data.length);
            tmp[count++] = new String(data).intern();
            if ((off += chunkLength) < n) {
                chunkLength = s.charAt(off);
            } else if (!lastBlock) {
                s = "";
                n = s.length();
                chunkLength = '0';
                off = -1;
                c = 12;
                lastBlock = true;
            } else {
                break;
            }
        }
        lookupStrings = tmp;
    }
}
