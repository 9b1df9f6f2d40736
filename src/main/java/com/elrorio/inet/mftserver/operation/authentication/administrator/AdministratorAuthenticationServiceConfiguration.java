package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.ClassMarker;

@ClassMarker
public abstract class AdministratorAuthenticationServiceConfiguration extends Configuration {
    protected String roleName;
    protected UsernameConversionType usernameConversionType;
    private static Parameters[] sharedParameters;

    // Creates the shared holder on class load unless it was already set.
    static {
        if (getSharedParameters() == null) {
            setSharedParameters(new Parameters[1]);
        }
    }

    public AdministratorAuthenticationServiceConfiguration(String roleName, UsernameConversionType usernameConversionType) {
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public AdministratorAuthenticationServiceConfiguration() {
    }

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

    public static void setSharedParameters(Parameters[] sharedParameters) {
        AdministratorAuthenticationServiceConfiguration.sharedParameters = sharedParameters;
    }

    public static Parameters[] getSharedParameters() {
        return sharedParameters;
    }
}
