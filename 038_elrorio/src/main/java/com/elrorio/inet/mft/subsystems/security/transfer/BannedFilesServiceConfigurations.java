/*
 * Looks up, replaces and removes the banned-file (upload limit) descriptor kept for each login,
 * reporting storage failures as StorageException.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.util.Repository;
import com.elrorio.util.StorageException;

public interface BannedFilesServiceConfigurations extends Repository {

    UploadLimitServiceDescriptor bannedFilesServiceConfigurationFor(String login) throws StorageException;

    UploadLimitServiceDescriptor updateBannedFilesServiceConfiguration(String login, UploadLimitServiceDescriptor configuration) throws StorageException;

    void removeBannedFilesServiceConfigurationFor(String login) throws StorageException;

}
