package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class CustomAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String serviceClassName;

    public CustomAuthenticationServiceConfiguration(String serviceClassName,
                                                    String roleName,
                                                    UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    public CustomAuthenticationServiceConfiguration(CustomAuthenticationServiceConfiguration configuration) {
        this(configuration.serviceClassName, configuration.roleName, configuration.usernameConversionType);
    }

    public CustomAuthenticationServiceConfiguration() {
        usernameConversionType = UsernameConversionType.NONE;
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    @Override
    public CustomAuthenticationServiceConfiguration copy() {
        return new CustomAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return labels[2] + serviceClassName + '\''
                + labels[0] + roleName + '\'' + labels[1] + usernameConversionType + '}';
    }

    private static final String[] labels;

    // decodes the packed toString labels at class load
    static {
        int[] mask = {18, 40, 39, 25, 92, 74, 45};
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        int segmentLength = 12;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (8 ^ mask[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        labels = decoded;
    }
}
