package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.IntegerRange;
import com.elrorio.util.net.TransportAddressSpecification;

/**
 * Utility class which provides methods to check service descriptor validation
 */
public class ServiceDescriptorValidator {
    private static final int MAX_STRING_LENGTH = 256;

    private static final String STORED_TEXT;

    private static final String[] STRINGS;

    private static final IntegerRange portRange = new IntegerRange(0, 65535);

    public static boolean isValidDescriptor(TransportServiceDescriptor serviceDescriptor) {
        if (serviceDescriptor instanceof AS2ServiceDescriptor) {
            return isValidAS2Service((AS2ServiceDescriptor) serviceDescriptor);
        } else if (serviceDescriptor instanceof AftpServiceDescriptor) {
            return isValidAftpService((AftpServiceDescriptor) serviceDescriptor);
        } else if (serviceDescriptor instanceof AgentServiceConfiguration) {
            return isValidAgentService((AgentServiceConfiguration) serviceDescriptor);
        } else if (serviceDescriptor instanceof FtpServiceDescriptor) {
            return isValidFtpService((FtpServiceDescriptor) serviceDescriptor);
        } else if (serviceDescriptor instanceof HttpServiceDescriptor) {
            return isValidHttpService((HttpServiceDescriptor) serviceDescriptor);
        } else if (serviceDescriptor instanceof OftpServiceDescriptor) {
            return isValidOftpService((OftpServiceDescriptor) serviceDescriptor);
        } else if (serviceDescriptor instanceof SftpServiceDescriptor) {
            return isValidSftpService((SftpServiceDescriptor) serviceDescriptor);
        } else if (serviceDescriptor instanceof TftpServiceDescriptor) {
            return isValidTftpService((TftpServiceDescriptor) serviceDescriptor);
        } else if (serviceDescriptor instanceof WebDavServiceDescriptor) {
            return isValidWebDavService((WebDavServiceDescriptor) serviceDescriptor);
        }
        return false;
    }

    public static boolean isValidAS2Service(AS2ServiceDescriptor descriptor) {
        return true;
    }

    public static boolean isValidAftpService(AftpServiceDescriptor descriptor) {
        return TransportAddressSpecification.accepts(descriptor.getAddress());
    }

    public static boolean isValidHttpService(HttpServiceDescriptor descriptor) {
        return true;
    }

    public static boolean isValidWebDavService(WebDavServiceDescriptor descriptor) {
        return true;
    }

    public static boolean isValidAgentService(AgentServiceConfiguration dto) {
        return TransportAddressSpecification.accepts(dto.getAddress()) &&
                isValidKeyName(dto.getKeyName());
    }

    public static boolean isValidFtpService(FtpServiceDescriptor descriptor) {
        return isValidHost(descriptor.getHost()) &&
                isValidPort(descriptor.getPort()) &&
                descriptor.getType() != null &&
                !descriptor.getType().isEmpty();
    }

    public static boolean isValidOftpService(OftpServiceDescriptor descriptor) {
        return TransportAddressSpecification.accepts(descriptor.getAddress()) &&
                descriptor.getIdentificationCode() != null &&
                !descriptor.getIdentificationCode().isEmpty();
    }

    public static boolean isValidSftpService(SftpServiceDescriptor descriptor) {
        return isValidHost(descriptor.getHost()) &&
                isValidPort(descriptor.getPort()) &&
                descriptor.getAuthenticationType() != null &&
                !descriptor.getAuthenticationType().isEmpty();
    }

    public static boolean isValidTftpService(TftpServiceDescriptor descriptor) {
        return TransportAddressSpecification.accepts(descriptor.getAddress()) &&
                descriptor.getUsername() != null &&
                !descriptor.getUsername().isEmpty();
    }

    private static boolean isValidKeyName(String keyName) {
        return keyName != null && keyName.length() <= MAX_STRING_LENGTH && keyName.matches(STRINGS[1]);
    }

    private static boolean isValidHost(String host) {
        return TransportAddressSpecification.acceptsHost(host);
    }

    private static boolean isValidPort(int port) {
        return portRange.contains(port);
    }

    private static boolean enabled = true;

    /**
     * Enables or disables service descriptor validation.
     *
     * @param b if true, enable validation; otherwise disable.
     */
    public static void setEnabled(boolean b) {
        enabled = b;
    }

    /**
     * Returns true when service descriptor validation is enabled; otherwise false.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns true when service descriptor validation is disabled; otherwise false.
     */
    public static boolean isDisabled() {
        return !isEnabled();
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u00f9';
        int offset = -1;
        while (true) {
            offset++;
            char[] ch = packed.substring(offset, offset + segmentLength).toCharArray();
            int js = 0;
            // each character is XORed with 99 and a key repeating every seven characters
            do {
                int key;
                switch (js % 7) {
                    case 0: key = 51; break;
                    case 1: key = 105; break;
                    case 2: key = 66; break;
                    case 3: key = 98; break;
                    case 4: key = 46; break;
                    case 5: key = 1; break;
                    default: key = 2;
                }
                ch[js] = (char) (ch[js] ^ (99 ^ key));
                js++;
            } while (js < ch.length);
            decoded[count++] = new String(ch).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
        STORED_TEXT = STRINGS[0];
    }
}
