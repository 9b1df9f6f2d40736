package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

@ComponentAnnotation
public abstract class AdministratorAuthenticationServiceConfiguration extends Configuration {

    protected String roleName;
    protected UsernameConversionType usernameConversionType;

    public AdministratorAuthenticationServiceConfiguration(String roleName, UsernameConversionType usernameConversionType) {
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public AdministratorAuthenticationServiceConfiguration() {
        //do nothing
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


    private static int state;

    public static void setState(int state) {
        AdministratorAuthenticationServiceConfiguration.state = state;
    }

    public static int getState(){
        return state;
    }


    public static int getStatusCode() {
        if (getState() == 0) {
            return 29;
        }
        return 0;
    }

    static {
        if (getState() == 0) {
            setState(63);
        }
    }

}
