/*
 * Turns Base64 text back into an OpenSAML Response. The bytes are parsed into a DOM, with DOCTYPE
 * declarations refused and entity references not expanded. The root element is then unmarshalled
 * by whatever unmarshaller the global OpenSAML configuration registers for it. Any failure,
 * including a root that is not a Response, is rethrown as an IOException.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.opensaml.saml2.core.Response;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallerFactory;
import org.opensaml.xml.util.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResponseDecoder {
    public static Response decodeResponse(String encodedResponse) throws IOException {
        try {
            byte[] decodedResponse = Base64.decode(encodedResponse);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because OpenSAML picks the unmarshaller by the
            // element's namespace-qualified name.
            documentBuilderFactory.setNamespaceAware(true);
            // Untrusted input: reject DOCTYPE declarations to prevent external entity resolution
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            documentBuilderFactory.setExpandEntityReferences(false);

            DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
            Document response = docBuilder.parse(new ByteArrayInputStream(decodedResponse));
            Element samlResponseElement = response.getDocumentElement();

            UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
            // The factory is the global one, so OpenSAML must already be bootstrapped, as
            // SamlSsoClient.getInstance does.
            Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(samlResponseElement);

            return (Response) unmarshaller.unmarshall(samlResponseElement);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }
}
