package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationVersion;

import java.nio.file.Path;

/**
 * Updates MFT Server applications.
 */
public interface ApplicationUpdater {

    /**
     * Creates an updated instance of the MFT Server.
     *
     * @param appConfiguration MFT Server application configuration
     * @param licenseXml MFT Server license
     * @param applicationVersion MFT Server application version
     * @param downloadUrl Download URL
     * @param fileSize File size
     * @param fileHash File hash
     */
    void install(Path appConfiguration, Path licenseXml, ApplicationVersion applicationVersion,
                 String downloadUrl, String fileSize, String fileHash)
        throws Exception;

}
