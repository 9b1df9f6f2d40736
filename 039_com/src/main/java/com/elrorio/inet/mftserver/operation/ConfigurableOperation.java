package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

/**
 * Service Configuration Operation
 *
 */
public interface ConfigurableOperation extends Repository {
    LicenseInformation getConfig() throws WrappedException;

    void setConfig(LicenseInformation config) throws WrappedException;

    void setPayload(byte[] payload) throws WrappedException;
}
