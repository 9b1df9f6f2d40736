/*
 * Turns the Base64 text of a SAML response back into an OpenSAML Response: the text is decoded to
 * bytes, parsed into a namespace-aware DOM, and its root element handed to the unmarshaller
 * registered for that element.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.IoUtils;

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

public class SamlResponseParser {

    public static Response parse(String responseStr) throws IOException {
        try {
            byte[] base64DecodedResponse = Base64.decode(responseStr);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because OpenSAML picks the unmarshaller by the
            // element's qualified name.
            documentBuilderFactory.setNamespaceAware(true);
            // Rejects DOCTYPE declarations to prevent external entity resolution
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = docBuilder.parse(new ByteArrayInputStream(base64DecodedResponse));
            Element element = document.getDocumentElement();
            UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
            Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(element);
            // Any root other than a Response fails this cast, and that failure is wrapped through
            // IoUtils.wrap like every other error here.
            return (Response) unmarshaller.unmarshall(element);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

}
