package com.elrorio.inet.mft.subsystems.authentication.sso;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

public interface AssertionSigner {

    public String sign(String resource, String keyStorePath, String keyStorePassword) throws SsoAuthenticationException;

    public String sign(String resource, X509Certificate certificate, KeyPair keyPair) throws SsoAuthenticationException;
}
