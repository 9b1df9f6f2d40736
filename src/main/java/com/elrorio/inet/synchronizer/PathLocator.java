package com.elrorio.inet.synchronizer;

import com.elrorio.util.ApplicationVersion;

import java.nio.file.Path;
import java.util.List;

public interface PathLocator {

    Path locate(String id);

    List<Path> listVersions(String id, ApplicationVersion version) throws Exception;
}
