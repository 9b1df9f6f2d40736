/*
 * Declares storage for UploadLimitServiceDescriptor values keyed by a string: look one up, store
 * or replace one (the update returns a descriptor), or remove one; each call can throw
 * WrappedException.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

public interface BannedFilesServiceConfigurations extends Repository {
    UploadLimitServiceDescriptor bannedFilesServiceConfigurationFor(String key) throws WrappedException;

    UploadLimitServiceDescriptor updateBannedFilesServiceConfiguration(String key, UploadLimitServiceDescriptor configuration) throws WrappedException;

    void removeBannedFilesServiceConfigurationFor(String key) throws WrappedException;
}
