package com.elrorio.inet.mftserver.operation;

import java.nio.file.Path;

/**
 * Creates instances of {@link ApplicationUpdater}.
 */
public interface ApplicationUpdaterFactory {

    /**
     * Creates an instance of {@link ApplicationUpdater}.
     *
     * @param appConfiguration MFT Server application configuration
     * @return ApplicationUpdater of the MFT Server
     */
    ApplicationUpdater createUpdater(Path appConfiguration) throws Exception;

}
