/*
 * Single sign-on contract: build an encoded authentication request, and extract a name ID from an
 * encoded response checked with a certificate and key pair.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

public interface SsoClient {

    String buildAuthnRequest(
            String samlId, String issuer, String serverUrl, NameIdFormatType nameIdFormatType
    ) throws SsoAuthenticationException;

    String extractNameId(String samlResponse, X509Certificate certificate, KeyPair keyPair)
            throws SsoAuthenticationException;

}
