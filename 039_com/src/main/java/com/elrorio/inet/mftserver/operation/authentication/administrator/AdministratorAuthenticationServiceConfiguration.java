package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public abstract class AdministratorAuthenticationServiceConfiguration extends Configuration {

    protected String roleName;
    protected UsernameConversionType usernameConversionType;

    public AdministratorAuthenticationServiceConfiguration(String roleName,
                                                           UsernameConversionType usernameConversionType) {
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

    private static Parameters[] parameters;

    // shared array, created once at class load
    static {
        if (getParameters() == null) {
            setParameters(new Parameters[2]);
        }
    }

    public static void setParameters(Parameters[] parameters) {
        AdministratorAuthenticationServiceConfiguration.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
