/*
 * Turns a Base64-encoded SAML message into an OpenSAML Response object: the text is decoded to
 * bytes, parsed into a namespace-aware DOM, and the root element is handed to whichever
 * unmarshaller OpenSAML has registered for it. The unmarshaller registry is only populated once
 * OpenSAML has been initialised, as SamlSsoClient.getInstance does.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.IoUtils;
import com.elrorio.util.DocumentBuilders;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.io.Unmarshaller;
import org.opensaml.saml.saml2.core.Response;
import org.w3c.dom.Element;

public class ResponseDecoder {

    private static final String MESSAGE_PREFIX;

    static {
        // the message is stored xor-masked
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // Each character is XORed with 37 combined with one of seven masks, chosen by the
            // character's index modulo 7, so index 9 uses the case-2 mask.
            switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (37 ^ mask));
            index++;
        } while (index < chars.length);
        MESSAGE_PREFIX = new String(chars).intern();
    }

    public static Response decode2(String encoded) throws IOException {
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped input still decodes.
            byte[] base64ResponseValue = Base64.getMimeDecoder().decode(encoded);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilders.newFactory();
            // OpenSAML picks unmarshallers by the element's namespace-qualified name, so without
            // namespace awareness the lookup below would not match SAML elements.
            documentBuilderFactory.setNamespaceAware(true);
            Element authDOM = documentBuilderFactory.newDocumentBuilder().parse(new ByteArrayInputStream(base64ResponseValue)).getDocumentElement();
            Unmarshaller unmarshaller = XMLObjectProviderRegistrySupport.getUnmarshallerFactory().getUnmarshaller(authDOM);
            // A null unmarshaller means the root element is not an XML type OpenSAML knows; its
            // tag name is added to the error.
            if (unmarshaller == null) {
                throw new IOException(MESSAGE_PREFIX + authDOM.getTagName());
            }

            // If the root is a different SAML type than Response, this cast fails and is handled
            // by the catch below.
            return (Response)unmarshaller.unmarshall(authDOM);
        } catch (Exception e) {
            // This also catches the IOException thrown above, so every failure leaves through
            // IoUtils.wrap.
            throw IoUtils.wrap(e);
        }
    }

}
