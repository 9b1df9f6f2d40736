package com.elrorio.inet.mftserver;

import com.elrorio.util.ApplicationVersion;

import java.nio.file.Path;
import java.util.List;

public interface PathProvider {

    Path resolvePath(String path);

    List<Path> listVersionedPaths(String basePath, ApplicationVersion version) throws Exception;

}
