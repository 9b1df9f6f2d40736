package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Store;
import com.elrorio.util.WrappedException;

public interface EmailServiceConfigurationStore extends Store {

    EmailServiceConfiguration getConfiguration() throws WrappedException;

    EmailServiceConfiguration updateConfiguration(EmailServiceConfiguration updatedConfiguration)
        throws WrappedException;

}
