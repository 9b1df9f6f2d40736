package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class UserMultipleAuthenticationServiceConfiguration extends AuthenticationServiceDescriptor {
    private AuthenticationServiceDescriptor primaryServiceConfigurations;
    private AuthenticationServiceDescriptor secondaryServiceConfigurations;
    private static boolean isInit;
    private static final String[] labels;
    static {
        // Decodes the packed string constants; each chunk is prefixed by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '!';
        setInitialized(true);
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (87 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    public UserMultipleAuthenticationServiceConfiguration(AuthenticationServiceDescriptor primaryServiceConfigurations,
                                                          AuthenticationServiceDescriptor secondaryServiceConfigurations,
                                                          int version) {

        super();

        Parameters.assertNotNull(primaryServiceConfigurations);
        boolean initialized = isInitialized();
        this.primaryServiceConfigurations = primaryServiceConfigurations;
        Parameters.assertNotNull(secondaryServiceConfigurations);
        this.secondaryServiceConfigurations = secondaryServiceConfigurations;
        this.version = version;
        if (Parameters.getFlags() != null) {
            setInitialized(!initialized);
        }
    }

    public UserMultipleAuthenticationServiceConfiguration(UserMultipleAuthenticationServiceConfiguration instance) {
        this(instance.primaryServiceConfigurations, instance.secondaryServiceConfigurations, instance.version);
    }

    public UserMultipleAuthenticationServiceConfiguration() {
    }

    public AuthenticationServiceDescriptor getPrimaryServiceConfigurations() {
        return primaryServiceConfigurations;
    }

    public void setPrimaryServiceConfigurations(AuthenticationServiceDescriptor
                                                        primaryServiceConfigurations) {

        Parameters.assertNotNull(primaryServiceConfigurations);
        this.primaryServiceConfigurations = primaryServiceConfigurations;
    }

    public AuthenticationServiceDescriptor getSecondaryServiceConfigurations() {
        return secondaryServiceConfigurations;
    }

    public void setSecondaryServiceConfigurations(AuthenticationServiceDescriptor
                                                          secondaryServiceConfigurations) {

        Parameters.assertNotNull(secondaryServiceConfigurations);
        this.secondaryServiceConfigurations = secondaryServiceConfigurations;
    }

    @Override
    public Configuration copy() {
        return new UserMultipleAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        boolean initialized = isInitialized();
        String result = labels[0x1] + primaryServiceConfigurations + labels[0x0] + secondaryServiceConfigurations + '}';
        if (!initialized) {
            Parameters.setFlags(new int[5]);
        }
        return result;
    }

    public static void setInitialized(boolean initialized) {
        isInit = initialized;
    }

    public static boolean isInitialized() {
        return isInit;
    }

    public static boolean isNotInitialized() {
        return !isInitialized();
    }
}
