package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AttributeUniqueDeserializer;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.util.Parameters;

public class AuthenticationCredentialsDeserializer extends AttributeUniqueDeserializer<AuthenticationCredentials> {

    private static final long serialVersionUID = 8822067076349385519L;

    private static final String[] typeNames;
    static {
	String[] decoded = new String[2];
	int count = 0;
	String packed = "";
	int packedLength = "".length();
	char partLength = '\b';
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
		    key = 90;
		    break;
		case 1:
		    key = 76;
		    break;
		case 2:
		    key = 67;
		    break;
		case 3:
		    key = 52;
		    break;
		case 4:
		    key = 104;
		    break;
		case 5:
		    key = 105;
		    break;
		default:
		    key = 46;
		    break;
		}
		chars[position] = (char) (chars[position] ^ (57 ^ key));
		position++;
	    } while (position < chars.length);
	    decoded[count++] = new String(chars).intern();
	    if ((offset += partLength) < packedLength) {
		partLength = packed.charAt(offset);
		continue;
	    }
	    break;
	}
	typeNames = decoded;
    }

    public AuthenticationCredentialsDeserializer() {
	super(AuthenticationCredentials.class);
	boolean enabled = PermissionMixIn.AsEnumValueTypeDeserializer.isEnabled();
	register(typeNames[1], TokenCredentials.class);
	register(typeNames[0], PasswordCredentials.class);
	if (Parameters.isEnabled())
	    PermissionMixIn.AsEnumValueTypeDeserializer.setEnabled(!enabled);
    }
}
