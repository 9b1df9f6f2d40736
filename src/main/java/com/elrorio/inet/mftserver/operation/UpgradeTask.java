package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationVersion;

import java.nio.file.Path;

public interface UpgradeTask {

    /**
     * Execute upgrade operation.
     *
     * @param updateDirectory  Update directory
     * @param backupDirectory  Backup directory
     * @param version          Application version
     * @throws Exception if any error occurs performing upgrade
     */
    void upgrade(Path updateDirectory, Path backupDirectory, ApplicationVersion version, String osName, String javaVersion, String h2EngineLocation) throws Exception;
}
