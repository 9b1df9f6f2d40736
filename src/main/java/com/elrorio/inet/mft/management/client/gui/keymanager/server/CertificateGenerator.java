/*
 * Produces a certificate for a given key pair; implementations may throw any exception.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import java.security.KeyPair;
import java.security.cert.Certificate;

public interface CertificateGenerator {
    Certificate getCertificate(KeyPair pair) throws Exception;
}
