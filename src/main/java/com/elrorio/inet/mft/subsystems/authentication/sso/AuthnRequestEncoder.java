/*
 * Turns an OpenSAML AuthnRequest into compact text. The request is marshalled to a DOM element and
 * serialized through a raw DEFLATE stream into memory, and the compressed bytes are Base64-encoded
 * on one line.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.opensaml.Configuration;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.xml.util.Base64;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

public class AuthnRequestEncoder {
    public static String encodeRequest(AuthnRequest authnRequest) throws IOException {
        try {
            Element authDOM = Configuration.getMarshallerFactory().getMarshaller(authnRequest).marshall(authnRequest);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The true flag selects raw DEFLATE, with no zlib header or checksum.
            Deflater deflater = new Deflater(Deflater.DEFLATED, true);
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater);

            XMLHelper.writeNode(authDOM, deflaterOutputStream);
            // Closing finishes the compressed stream; reading the buffer before this would miss
            // the final block.
            deflaterOutputStream.close();

            return Base64.encodeBytes(byteArrayOutputStream.toByteArray(), Base64
                    .DONT_BREAK_LINES);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }
}
