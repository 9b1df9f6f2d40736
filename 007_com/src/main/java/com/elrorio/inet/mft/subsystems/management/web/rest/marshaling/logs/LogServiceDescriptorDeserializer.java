package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AttributeUniqueDeserializer;
import com.elrorio.util.Parameters;

public class LogServiceDescriptorDeserializer extends AttributeUniqueDeserializer<LogServiceDescriptor> {

    private static final String[] typeNames;
    static {
	String[] decoded = new String[2];
	int count = 0;
	String packed = "";
	int packedLength = "".length();
	char partLength = '\u0003';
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
		    key = 75;
		    break;
		case 1:
		    key = 63;
		    break;
		case 2:
		    key = 44;
		    break;
		case 3:
		    key = 127;
		    break;
		case 4:
		    key = 56;
		    break;
		case 5:
		    key = 116;
		    break;
		default:
		    key = 66;
		    break;
		}
		chars[position] = (char) (chars[position] ^ (25 ^ key));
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

    public LogServiceDescriptorDeserializer() {
	super(LogServiceDescriptor.class);
	Parameters[] parameterCache = ManagementExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.getParameterCache();

	register(typeNames[1], FileLogServiceDescriptor.class);
	register(typeNames[0], DBLogServiceDescriptor.class);
	if (parameterCache != null)
	    Parameters.setEnabled(!Parameters.isEnabled());
    }
}
