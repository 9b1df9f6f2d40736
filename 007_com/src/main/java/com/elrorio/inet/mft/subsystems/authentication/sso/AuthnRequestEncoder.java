/*
 * Turns an AuthnRequest into a single-line text value. OpenSAML's registered marshaller first
 * builds the request's DOM. That XML is written through a raw DEFLATE stream and Base64-encoded,
 * which is the compressed form the SAML HTTP-Redirect binding carries.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.opensaml.Configuration;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallerFactory;
import org.opensaml.xml.util.Base64;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

public class AuthnRequestEncoder {
    public static String encode(AuthnRequest request) throws IOException {
        try {
            MarshallerFactory marshallerFactory = Configuration.getMarshallerFactory();
            // The factory picks the marshaller by the request's element type, so OpenSAML must
            // already be bootstrapped.
            Marshaller marshaller = marshallerFactory.getMarshaller(request);

            Element authDOM = marshaller.marshall(request);

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            // The true flag selects nowrap mode: no zlib header or checksum, only the bare DEFLATE
            // data the redirect binding expects.
            Deflater deflater = new Deflater(Deflater.DEFLATED, true);

            DeflaterOutputStream outputStream = new DeflaterOutputStream(output, deflater);

            XMLHelper.writeNode(authDOM, outputStream);

            // Closing finishes the deflater and flushes its last block into the buffer; reading
            // the buffer before this would give truncated data.
            outputStream.close();

            String encodedRequest = Base64.encodeBytes(output.toByteArray(), Base64.DONT_BREAK_LINES);

            return encodedRequest;
        } catch (Exception e) {
            // Any failure, checked or not, leaves as whatever IoUtils.wrap returns.
            throw IoUtils.wrap(e);
        }
    }
}
