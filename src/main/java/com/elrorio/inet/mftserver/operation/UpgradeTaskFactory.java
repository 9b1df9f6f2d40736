package com.elrorio.inet.mftserver.operation;

import java.nio.file.Path;

/**
 * Factory for creation update tasks.
 */
public interface UpgradeTaskFactory {

    /**
     * Create update task associated with the specified {@code tempDir}.
     *
     * @param tempDir temporary directory
     * @return update task
     * @throws Exception if exceptional condition preventing task creation occurs
     */
    UpgradeTask createTask(Path tempDir) throws Exception;
}
