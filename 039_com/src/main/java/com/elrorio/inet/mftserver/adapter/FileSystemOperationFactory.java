package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileSystemOperation;
import com.elrorio.inet.mftserver.operation.OperationFactory2;
import com.elrorio.util.FileSet;
import com.elrorio.util.FileSystemRoots;
import com.elrorio.util.Parameters;

import java.io.File;
import java.nio.file.Paths;

public class FileSystemOperationFactory implements OperationFactory2 {

    private static Parameters[] parameterCache;

    static {
        if (getParameterCache() != null) {
            setParameterCache(new Parameters[5]);
        }
    }

    @Override
    public FileSystemOperation createDefaultOperation() throws Exception {
        FileSet fileSet = FileSet.of(FileSystemRoots.all(), new File[0]);
        return new DefaultFileSystemOperation(fileSet, fileSet, fileSet, fileSet, fileSet, fileSet, fileSet);
    }

    @Override
    public FileSystemOperation createOperation(String... paths) throws Exception {
        File[] files = new File[paths.length];
        Parameters[] parameterss = getParameterCache();
        int i = 0;
        while (true) {
            if (i < paths.length) {
                try {
                    if (parameterss != null) {
                        break;
                    }
                    files[i] = Paths.get(paths[i]).toFile();
                    ++i;
                    if (parameterss == null) {
                        continue;
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            i = 0;
            break;
        }
        FileSet fileSet = FileSet.of(files, new File[i]);
        DefaultFileSystemOperation operation = new DefaultFileSystemOperation(fileSet, fileSet, fileSet, fileSet, fileSet, fileSet, fileSet);
        if (Parameters.getFlags() == null) {
            setParameterCache(new Parameters[2]);
        }
        return operation;
    }

    public static void setParameterCache(Parameters[] parameterCache) {
        FileSystemOperationFactory.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
