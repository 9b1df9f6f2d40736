/*
 * Turns a Base64-encoded SAML response string into an OpenSAML Response object. The text is
 * MIME-Base64 decoded, parsed as namespace-aware XML into a DOM, and the root element is handed to
 * whatever unmarshaller the OpenSAML registry holds for it. The registry must already be set up,
 * as SamlSsoAuthenticator.getInstance does through InitializationService.initialize. Any failure
 * along the way is reported as an IOException.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.XmlFactories;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.io.Unmarshaller;
import org.opensaml.core.xml.io.UnmarshallerFactory;
import org.opensaml.saml.saml2.core.Response;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResponseParser {

    /**
     * Start of the message thrown when no unmarshaller exists for the root element; the element's
     * tag name is appended after it.
     */
    private static final String errorPrefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        int[] keys = {63, 37, 68, 61, 17, 20, 116};
        // the string is stored XOR-masked and unmasked in place
        do {
            // Each char is XORed with 91 and with the key at its index modulo 7, so the key
            // sequence repeats every seven characters.
            chars[index] ^= 91 ^ keys[index % 7];
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    /**
     * The MIME decoder skips line breaks and other non-alphabet characters, so Base64 that has
     * been wrapped across lines still decodes.
     */
    public static Response parseResponse(String samlResponse) throws IOException {
        SsoAuthenticationException.getDefaultMessage();
        Response response;
        try {
            // Base64 decode the response
            byte[] xmlBytes = Base64.getMimeDecoder().decode(samlResponse);

            // Parse the XML into a DOM document
            DocumentBuilderFactory documentBuilderFactory = XmlFactories.newDocumentBuilderFactory();
            // OpenSAML picks unmarshallers by namespace and local name, so without namespace
            // awareness the registry lookup below would not find the SAML element.
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = docBuilder.parse(new ByteArrayInputStream(xmlBytes));
            Element responseElement = document.getDocumentElement();

            // Unmarshall the document to a SAML Response
            UnmarshallerFactory unmarshallerFactory = XMLObjectProviderRegistrySupport.getUnmarshallerFactory();
            // A null result means nothing is registered for this element's qualified name, for
            // example when the root is not a SAML element.
            Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(responseElement);
            if (unmarshaller == null) {
                throw new IOException(errorPrefix + responseElement.getTagName());
            }
            // If the root is some other registered SAML type, the cast throws ClassCastException,
            // which the catch below converts like any other failure.
            response = (Response) unmarshaller.unmarshall(responseElement);

        } catch (Exception e) {
            // Every exception, including the one thrown for a missing unmarshaller, goes through
            // IoUtils.toIOException, so IOException is the method's declared failure.
            throw IoUtils.toIOException(e);
        }
        if (Parameters.getFlags() == null) {
            SsoAuthenticationException.setDefaultMessage("");
        }
        return response;
    }
}
