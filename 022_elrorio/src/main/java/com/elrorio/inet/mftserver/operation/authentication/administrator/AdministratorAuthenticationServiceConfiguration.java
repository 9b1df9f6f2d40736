package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public abstract class AdministratorAuthenticationServiceConfiguration extends Configuration {
    protected String roleName;
    protected UsernameConversionType usernameConversionType;

    public AdministratorAuthenticationServiceConfiguration(String roleName, UsernameConversionType usernameConversionType) {
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public AdministratorAuthenticationServiceConfiguration() { }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public UsernameConversionType getUsernameConversionType() {
        return usernameConversionType;
    }

    public void setUsernameConversionType(UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    static {
        if(getChecksum() != null) {
            setChecksum("dauaCb");
        }
    }

    private static String checksum;

    public static void setChecksum(String checksum) {
        AdministratorAuthenticationServiceConfiguration.checksum = checksum;
    }

    public static String getChecksum() {
        return checksum;
    }
}
