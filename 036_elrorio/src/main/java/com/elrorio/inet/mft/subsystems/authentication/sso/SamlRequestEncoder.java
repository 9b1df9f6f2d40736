/*
 * Turns an AuthnRequest into compact single-line text: the OpenSAML marshaller produces a DOM
 * element, which is written through a raw DEFLATE stream into memory and then Base64-encoded.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.opensaml.Configuration;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.util.Base64;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

public class SamlRequestEncoder {

    public static String deflateAndEncode(AuthnRequest authnRequest) throws IOException {
        try {
            Marshaller marshaller = Configuration.getMarshallerFactory().getMarshaller(authnRequest);
            Element element = marshaller.marshall(authnRequest);

            ByteArrayOutputStream byteArrayStream;
            DeflaterOutputStream deflaterStream = new DeflaterOutputStream(
                    byteArrayStream = new ByteArrayOutputStream(),
                    new Deflater(Deflater.DEFLATED, true));
            XMLHelper.writeNode(element, deflaterStream);
            // Closing finishes the deflater and flushes its remaining compressed bytes; reading
            // the buffer before this would give incomplete data.
            deflaterStream.close();
            return Base64.encodeBytes(byteArrayStream.getBytes(), Base64.DONT_BREAK_LINES);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

}
