package com.elrorio.util;

/**
 * Service which provides application update information.
 */
public interface UpdateService extends Service {

    /**
     * Gets the application version.
     *
     * @return application version
     * @throws UpdateException if there was a problem retrieving the version
     */
    ApplicationVersion getVersion() throws UpdateException;

    /**
     * Gets the summary of the specified update file.
     *
     * @param filename file name
     * @return file summary
     * @throws UpdateException if there was a problem retrieving the summary
     */
    UpdateFileSummary getFileSummary(String filename) throws UpdateException;
}
