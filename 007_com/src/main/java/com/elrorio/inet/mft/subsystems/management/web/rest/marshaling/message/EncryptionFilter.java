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

    @Context
    private HttpServletRequest request;

    private static final String[] propertyNames;
    static {
	String[] decoded = new String[2];
	int count = 0;
	String packed = "";
	int packedLength = "".length();
	char partLength = '8';
	int offset = -1;
	// each packed part is XOR-ed with a fixed seed and a rotating seven-value key
	while (true) {
	    offset++;
	    char[] chars = packed.substring(offset, offset + partLength).toCharArray();
	    int position = 0;
	    do {
		int key;
		switch (position % 7) {
		case 0:
		    key = 66;
		    break;
		case 1:
		    key = 26;
		    break;
		case 2:
		    key = 26;
		    break;
		case 3:
		    key = 96;
		    break;
		case 4:
		    key = 45;
		    break;
		case 5:
		    key = 11;
		    break;
		default:
		    key = 18;
		    break;
		}
		chars[position] = (char) (chars[position] ^ (79 ^ key));
		position++;
	    } while (position < chars.length);
	    decoded[count++] = new String(chars).intern();
	    if ((offset += partLength) < packedLength) {
		partLength = packed.charAt(offset);
		continue;
	    }
	    break;
	}
	propertyNames = decoded;
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {

	boolean codecEnabled = VersionCodec.isEnabled();
	boolean encryption = encryption();
	requestContext.setProperty(propertyNames[0], encryption);
	requestContext.setProperty(propertyNames[1], csrfTokenValue());
	if (codecEnabled)
	    return;
	Parameters.setEnabled(!Parameters.isDisabled());
    }

    private boolean encryption() {

	HttpSession session = request.getSession(false);
	if (session == null)
	    return false;

	return Boolean.TRUE.equals(SessionParameter.ENCRYPT_JSON_RESPONSE.of(session));
    }

    private String csrfTokenValue() {

	return ((CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(request.getServletContext())).tokenValue(request, request.getRequestURI());
    }
}
