/*
 * Turns the Base64 text of a SAML Response back into an OpenSAML Response object. The bytes are
 * decoded, parsed into a namespace-aware DOM with the parser factory from XmlParsers, and the root
 * element is unmarshalled through the OpenSAML registry. OpenSAML must already be initialized, as
 * SamlAuthenticator.create does. Every failure reaches callers as IOException.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.XmlParsers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.io.Unmarshaller;
import org.opensaml.saml.saml2.core.Response;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SamlResponseDecoder {

    /**
     * Prefix of the message thrown when no unmarshaller fits the root element; its tag name is
     * appended.
     */
    private static final String unmarshallerErrorPrefix;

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
                    mask = 92;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 21;
                    break;
            }
            // Each char is XORed with 14 combined with the mask for its position modulo 7.
            chars[i] = (char) (chars[i] ^ (14 ^ mask));
            i++;
        } while (i < chars.length);
        unmarshallerErrorPrefix = new String(chars).intern();
    }

    public static Response decode2(String samlResponse) throws IOException {
        try {
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet, so wrapped input still decodes.
            byte[] decode = Base64.getMimeDecoder().decode(samlResponse);
            DocumentBuilderFactory factory = XmlParsers.documentBuilderFactory();
            // Unmarshallers are looked up by namespace-qualified element name, so without
            // namespace awareness the lookup below fails.
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(decode));
            Element element = document.getDocumentElement();
            Unmarshaller unmarshaller = XMLObjectProviderRegistrySupport.getUnmarshallerFactory().getUnmarshaller(element);
            if (unmarshaller == null) {
                // The factory returns null when the root element has no registered unmarshaller,
                // such as a non-SAML document or an uninitialized registry.
                throw new IOException(unmarshallerErrorPrefix + element.getTagName());
            }
            // The cast assumes the root is a Response. Any other registered SAML element raises
            // ClassCastException, which the catch below converts.
            return (Response) unmarshaller.unmarshall(element);
        } catch (Exception e) {
            // Parser, unmarshalling and cast failures are all passed through
            // StreamUtils.toIOException.
            throw StreamUtils.toIOException(e);
        }
    }
}
