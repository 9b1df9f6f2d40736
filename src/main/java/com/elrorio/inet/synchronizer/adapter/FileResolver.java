package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.OneDriveClient;
import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;

public interface FileResolver {

    File resolve(OneDriveClient connection, String parentPath, String name) throws IOException;
}
