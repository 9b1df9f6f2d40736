package com.elrorio.util;

/**
 * Interface used to query version of the application or the program's update file.
 */
public interface UpdateInfoProvider extends Provider2 {
    /**
     * @return the version of the application or the program's update file.
     * @throws com.elrorio.util.UtilException in case of any exceptions.
     */
    ApplicationVersion getVersion() throws UtilException;

    /**
     * Get the update Summary.
     *
     * @param path The path to the file to use
     * @return The update Summary
     * @throws com.elrorio.util.UtilException if an error occurs
     */
    UpdateFileSummary getUpdateSummary(String path)
            throws UtilException;
}
