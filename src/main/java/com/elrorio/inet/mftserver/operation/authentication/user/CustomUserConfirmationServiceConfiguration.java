package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class CustomUserConfirmationServiceConfiguration extends UserConfirmationServiceConfiguration {
    private String serviceClassName;
    private static final String labels;
    static {
        // Decodes the encoded string constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (40 ^ mask));
            index++;
        } while (index < chars.length);
        labels = new String(chars).intern();
    }

    public CustomUserConfirmationServiceConfiguration(String serviceClassName) {
        super();

        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    public CustomUserConfirmationServiceConfiguration(CustomUserConfirmationServiceConfiguration instance) {
        this(instance.serviceClassName);
    }

    public CustomUserConfirmationServiceConfiguration() {
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    @Override
    public Configuration copy() {
        return new CustomUserConfirmationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return labels + serviceClassName + '\'' + '}';
    }
}
