/*
 * Reverses the encoding of an incoming SAML response. It Base64-decodes the text and parses the
 * bytes into a namespace-aware DOM. OpenSAML's unmarshaller, chosen by the document's root
 * element, then turns that DOM into a Response object.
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

public class ResponseParser {
    public static Response parseResponse(String encodedResponse) throws IOException {
        Response response;

        try {
            byte[] decodedValue = Base64.decode(encodedResponse);

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();

            // OpenSAML picks unmarshallers by qualified element name, so the parser must keep
            // namespaces.
            docFactory.setNamespaceAware(true);
            // The response comes from outside, so DTDs and external entities are refused.
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            docFactory.setExpandEntityReferences(false);

            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            Document responseDom = docBuilder.parse(new ByteArrayInputStream(decodedValue));

            Element responseRoot = responseDom.getDocumentElement();

            UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
            Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(responseRoot);

            // If the root maps to a type other than Response, the cast throws ClassCastException,
            // which the catch below wraps like every other failure.
            response = (Response) unmarshaller.unmarshall(responseRoot);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
        return response;
    }
}
