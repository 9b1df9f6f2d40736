package com.elrorio.inet.mft.subsystems.searching;

import java.io.File;

public interface FileLookupHandler extends SearchContextHandler {

    File resolve(FileLookup query) throws Exception;
}
