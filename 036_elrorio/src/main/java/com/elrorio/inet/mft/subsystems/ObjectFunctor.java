package com.elrorio.inet.mft.subsystems;

import com.elrorio.zip.ArchiveException;
import com.elrorio.util.Functor;

public interface ObjectFunctor extends Functor {

    public Object transform(PooledRemoteFile pooledRemoteFile) throws ArchiveException;
}
