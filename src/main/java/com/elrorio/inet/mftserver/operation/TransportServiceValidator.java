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
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddressSpecification;

public class TransportServiceValidator {
    private static final IntegerRange patterns;
    private static final int MAX_LENGTH = 256;
    private static final String[] patterns2;

    public static boolean isValid(TransportServiceDescriptor descriptor) {
        if (descriptor instanceof AS2ServiceDescriptor) {
            return isValid((AS2ServiceDescriptor) descriptor);
        }
        if (descriptor instanceof AftpServiceDescriptor) {
            return isValid((AftpServiceDescriptor) descriptor);
        }
        if (descriptor instanceof AgentServiceConfiguration) {
            return isValid((AgentServiceConfiguration) descriptor);
        }
        if (descriptor instanceof FtpServiceDescriptor) {
            return isValid((FtpServiceDescriptor) descriptor);
        }
        if (descriptor instanceof HttpServiceDescriptor) {
            return isValid((HttpServiceDescriptor) descriptor);
        }
        if (descriptor instanceof OftpServiceDescriptor) {
            return isValid((OftpServiceDescriptor) descriptor);
        }
        if (descriptor instanceof SftpServiceDescriptor) {
            return isValid((SftpServiceDescriptor) descriptor);
        }
        if (descriptor instanceof TftpServiceDescriptor) {
            return isValid((TftpServiceDescriptor) descriptor);
        }
        if (descriptor instanceof WebDavServiceDescriptor) {
            return isValid((WebDavServiceDescriptor) descriptor);
        }
        return false;
    }

    public static boolean isValid(AS2ServiceDescriptor descriptor) {
        return true;
    }

    public static boolean isValid(AftpServiceDescriptor descriptor) {
        return TransportAddressSpecification.accepts(descriptor.getAddress());
    }

    public static boolean isValid(HttpServiceDescriptor descriptor) {
        return true;
    }

    public static boolean isValid(WebDavServiceDescriptor descriptor) {
        return true;
    }

    public static boolean isValid(AgentServiceConfiguration configuration) {
        return TransportAddressSpecification.accepts(configuration.getAddress()) && isValidKeyName(configuration.getKeyName());
    }

    public static boolean isValid(FtpServiceDescriptor descriptor) {
        return isValidHost(descriptor.getHost()) && isValidPort(descriptor.getPort()) && descriptor.getType() != null && !descriptor.getType().isEmpty();
    }

    public static boolean isValid(OftpServiceDescriptor descriptor) {
        return TransportAddressSpecification.accepts(descriptor.getAddress()) && descriptor.getIdentificationCode() != null && !descriptor.getIdentificationCode().isEmpty();
    }

    public static boolean isValid(SftpServiceDescriptor descriptor) {
        return isValidHost(descriptor.getHost()) && isValidPort(descriptor.getPort()) && descriptor.getAuthenticationType() != null && !descriptor.getAuthenticationType().isEmpty();
    }

    public static boolean isValid(TftpServiceDescriptor descriptor) {
        return TransportAddressSpecification.accepts(descriptor.getAddress()) && descriptor.getUsername() != null && !descriptor.getUsername().isEmpty();
    }

    private static boolean isValidKeyName(String name) {
        return name != null && name.length() <= MAX_LENGTH && name.matches(patterns2[0]);
    }

    private static boolean isValidHost(String host) {
        return host != null && !host.isEmpty() && host.length() <= 255;
    }

    private static boolean isValidPort(int port) {
        return patterns.contains(port);
    }

    private static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255;
    }

    static {
        setParameters(new Parameters[4]);
        // the packed literal holds length-prefixed parts, each decoded with a rotating key
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int partLength = '\u00ed';
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 61;
                        break;
                    case 4:
                        key = 1;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (103 ^ key));
            }
            parts[count++] = new String(chars).intern();
            start += partLength;
            if (start >= length) {
                break;
            }
            partLength = packed.charAt(start);
            start++;
        }
        patterns2 = parts;
    }

    private static final String defaultName = patterns2[1];
     static {
         patterns = new IntegerRange(0, 65535);
     }

     private static Parameters[] parameters;

     public static void setParameters(Parameters[] parameters)
     {
         TransportServiceValidator.parameters = parameters;
     }

     public static Parameters[] getParameters()
     {
         return parameters;
     }
}
