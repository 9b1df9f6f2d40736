package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Repository;
import com.elrorio.util.UtilException;

public interface EmailServiceConfigurationHolder extends Repository {
    EmailServiceConfiguration getConfiguration() throws UtilException;

    EmailServiceConfiguration setConfiguration(EmailServiceConfiguration emailServiceConfiguration) throws UtilException;
}
