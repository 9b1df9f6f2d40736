/*
 * Builds a SAML AuthnRequest for sending: marshals the request object to a DOM element, streams
 * that XML through a raw DEFLATE compressor into an in-memory buffer, and returns the compressed
 * bytes as single-line Base64. Any failure along the way comes back as an IOException.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.StreamCloser;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.opensaml.Configuration;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.util.Base64;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

public class AuthnRequestEncoder {

    public static String encode(AuthnRequest authnRequest) throws IOException {
        try {
            Marshaller marshaller = Configuration.getMarshallerFactory().getMarshaller(authnRequest);
            Element authDOM = marshaller.marshall(authnRequest);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Deflater.DEFLATED is passed as the compression level, and nowrap=true emits bare
            // DEFLATE data with no zlib header or checksum.
            Deflater deflater = new Deflater(Deflater.DEFLATED, true);
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(baos, deflater);
            XMLHelper.writeNode(authDOM, deflaterOutputStream);
            // Closing finishes the deflater and flushes its last block into baos; reading baos
            // before this would return truncated data.
            deflaterOutputStream.close();

            // DONT_BREAK_LINES keeps the output on one line, so the value has no embedded
            // newlines.
            return Base64.encodeBytes(baos.toByteArray(), Base64.DONT_BREAK_LINES);
        } catch (Exception e) {
            // Any exception is rethrown as the IOException that StreamCloser.toIOException builds,
            // including one from marshalling.
            throw StreamCloser.toIOException(e);
        }

    }
}
