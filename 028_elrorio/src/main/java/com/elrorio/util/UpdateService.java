package com.elrorio.util;

/**
 * Service which provides application update information.
 */
public interface UpdateService extends Service {

    /**
     * Gets the application version.
     *
     * @return application version
     * @throws WrappedException if there was a problem retrieving the version
     */
    ApplicationVersion getVersion() throws WrappedException;

    /**
     * Gets the summary of the specified update file.
     *
     * @param filename file name
     * @return file summary
     * @throws WrappedException if there was a problem retrieving the summary
     */
    UpdateFileSummary getFileSummary(String filename) throws WrappedException;
}
