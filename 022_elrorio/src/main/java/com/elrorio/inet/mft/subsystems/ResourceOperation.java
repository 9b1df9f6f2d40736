package com.elrorio.inet.mft.subsystems;

import com.elrorio.zip.ArchiveException;
import com.elrorio.util.Operation;

public interface ResourceOperation extends Operation {

    Object execute(RemoteFile operator) throws ArchiveException;
}
