package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message;

import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Encrypted;
import com.elrorio.inet.mft.transport.web.security.CsrfProtector;
import com.elrorio.util.Parameters;

import java.io.IOException;

import javax.annotation.Priority;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

@Provider
@Priority(2000)
@Encrypted
public class EncryptionFilter implements ContainerResponseFilter {

    private static final String[] propertyNames;

    // Decodes the encoded property names chunk by chunk.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '8';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 6;
                        break;
                    case 4:
                        key = 76;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (83 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        propertyNames = decoded;
    }

    @Context
    private HttpServletRequest request;

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {

        Parameters[] activeParameters = VersionCodec.getParameters();
        HttpSession session = request.getSession(false);

        boolean encrypted = session != null && Boolean.TRUE.equals(SessionParameter.ENCRYPT_JSON_RESPONSE.of(session));
        requestContext.setProperty(propertyNames[0], encrypted);

        String csrfToken = csrfTokenValue();
        requestContext.setProperty(propertyNames[1], csrfToken);

        if(activeParameters == null) {
            Parameters.setCount(Parameters.getState() + 1);
        }
    }

    private String csrfTokenValue() {
        CsrfProtector protector = (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(request.getServletContext());

        return protector.tokenValue(request, request.getRequestURI());
    }
}
