/*
 * Turns a SAML AuthnRequest into the compact text form used by the SAML HTTP-Redirect binding. The
 * request is marshalled to a DOM element through the OpenSAML registry, written as a raw DEFLATE
 * stream and then Base64-encoded. OpenSAML must already be initialized, as
 * SamlAuthenticator.create does, or no marshaller is found.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import net.shibboleth.utilities.java.support.xml.SerializeSupport;

import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.io.Marshaller;
import org.opensaml.saml.saml2.core.AuthnRequest;
import org.w3c.dom.Element;

public class AuthnRequestEncoder {

    /**
     * Prefix of the message thrown when no marshaller is registered; the request's element QName
     * is appended to it.
     */
    private static final String marshallerErrorPrefix;

    // XOR-decodes the message prefix with a repeating 7-value mask
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 49;
                    break;
            }
            // Each char is XORed with 18 combined with the mask for its position modulo 7, so the
            // mask pattern repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (18 ^ mask));
            i++;
        } while (i < chars.length);
        marshallerErrorPrefix = new String(chars).intern();
    }

    public static String encode(AuthnRequest authnRequest) throws IOException {
        try {
            Marshaller marshaller = XMLObjectProviderRegistrySupport.getMarshallerFactory().getMarshaller(authnRequest);
            // The factory returns null when no marshaller is registered for the request's element
            // name, which happens when OpenSAML was not initialized; the QName is put in the
            // message.
            if (marshaller == null) {
                throw new IOException(marshallerErrorPrefix + authnRequest.getElementQName());
            }
            Element element = marshaller.marshall(authnRequest);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The true argument selects nowrap mode: no zlib header or Adler-32 trailer, giving
            // the raw DEFLATE data the redirect binding expects.
            Deflater deflater = new Deflater(Deflater.DEFLATED, true);
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(os, deflater);
            SerializeSupport.writeNode(element, deflaterOutputStream);
            // Closing finishes the deflater and flushes the last compressed block into os; reading
            // os before this would give a truncated stream.
            deflaterOutputStream.close();
            return Base64.getEncoder().encodeToString(os.toByteArray());
        } catch (Exception e) {
            // Every failure, including the missing-marshaller case, is passed through
            // StreamUtils.toIOException, so callers only have to handle IOException.
            throw StreamUtils.toIOException(e);
        }
    }
}
