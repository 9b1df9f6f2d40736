/*
 * Contract for looking up, replacing and removing the UploadLimitServiceDescriptor used by
 * BannedFilesService, keyed by a domain string. The update call returns a descriptor, and every
 * method can throw UtilException.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface BannedFilesServiceConfigurations extends Provider2 {

    UploadLimitServiceDescriptor bannedFilesServiceConfigurationFor(String domain) throws UtilException;

    UploadLimitServiceDescriptor updateBannedFilesServiceConfiguration(String domain, UploadLimitServiceDescriptor configuration) throws UtilException;

    void removeBannedFilesServiceConfigurationFor(String domain) throws UtilException;

}
