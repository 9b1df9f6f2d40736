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
@Encrypted
@Priority(2000)
public class EncryptionFilter implements ContainerResponseFilter {

    @Context
    private HttpServletRequest request;

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext response) throws IOException {
        int mode = VersionCodec.mode();
        HttpSession session = request.getSession(false);
        boolean encryptJsonResponse = session != null && Boolean.TRUE.equals(SessionParameter.ENCRYPT_JSON_RESPONSE.of(session));

        requestContext.setProperty(propertyNames[0], encryptJsonResponse);
        requestContext.setProperty(propertyNames[1], csrfTokenValue());
        if (mode != 0) {
            Parameters.update(new int[4]);
        }
    }

    private String csrfTokenValue() {
        CsrfProtector csrfProtector = (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(request.getServletContext());
        return csrfProtector.tokenValue(request, request.getRequestURI());
    }

    private static final String[] propertyNames;

    // Decodes the encoded string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '8';
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (83 ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }

        propertyNames = decoded;
    }
}
