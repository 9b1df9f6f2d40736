/*
 * Builds a PathCopier for a path; AgentSessionFactory passes one to each session.
 */
package com.elrorio.inet.synchronizer.operation;

import java.nio.file.Path;

public interface PathCopierFactory {
    PathCopier createCopier(Path path) throws Exception;
}
