package com.elrorio.inet.as2.protocol;

import javax.mail.internet.MimeMultipart;

/**
 * Verifies a MimeMultipart.
 */
public interface MultipartVerifier
{

    /**
     * Default verifier implementation.
     */
    MultipartVerifier defaultVerifier = new DefaultMultipartVerifier();

    /**
     * Verifies a MimeMultipart object.
     * @param multipart to verify
     * @return the result of the verification
     */
    SignatureResult verify(MimeMultipart multipart);

}
