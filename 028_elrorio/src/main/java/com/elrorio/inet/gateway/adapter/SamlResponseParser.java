package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.IoExceptions;
import com.elrorio.util.XmlParsers;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.util.encoders.Base64;
import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.io.Unmarshaller;
import org.opensaml.core.xml.io.UnmarshallerFactory;
import org.opensaml.saml.saml2.core.Response;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SamlResponseParser {

    public static Response parseResponse(String encodedResponse) throws IOException {
        try {
            byte[] data = Base64.decode(encodedResponse);
            DocumentBuilderFactory documentBuilderFactory = XmlParsers.newDocumentBuilderFactory();
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
            Document samlElement = docBuilder.parse(new ByteArrayInputStream(data));
            Element element = samlElement.getDocumentElement();
            UnmarshallerFactory unmarshallerFactory = XMLObjectProviderRegistrySupport.getUnmarshallerFactory();
            Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(element);
            if(unmarshaller == null) throw new IOException(String.format(errorFormat,  element.getTagName() ));
            return  (Response) unmarshaller.unmarshall(element);
        } catch (Exception e) {
            throw IoExceptions.wrap(e);
        }
    }

	private static final String errorFormat;

	// decodes the error message format
	static {
		char chars[] = "".toCharArray();
		for (int i = 0, _length = chars.length; _length > i; chars[i] = (char) (chars[i] ^ (4 ^ (i % 7 == 3 ? 10 : i % 7 == 0 ? 103 : i % 7 == 2 ? 112 : i % 7 == 6 ? 101 : i % 7 == 5 ? 118 : i % 7 == 1 ? 66 : 12))),
			++i) ;
		errorFormat = new String(chars).intern();
	}


}
