/*
 * Builds RemoteFileOperations backed by a single ChrootFileService that fills all seven slots of
 * SevenRootFileOperations, taking its roots either from FileRoots.defaultRoots() or from
 * caller-supplied path strings. A static marker array, shared with SevenRootFileOperations and
 * tied to Parameters' markers, controls whether getFileService converts its paths: once that array
 * is set, later calls leave the File array unfilled.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileServiceProvider;
import com.elrorio.inet.mftserver.operation.RemoteFileOperations;
import com.elrorio.util.ChrootFileService;
import com.elrorio.util.FileRoots;
import com.elrorio.util.Parameters;

import java.io.File;
import java.nio.file.Paths;

public class FileOperationsFactory implements FileServiceProvider {

    private static int[] markers;

    static {
        if (getMarkers() != null) {
            setMarkers(new int[3]);
        }
    }

    @Override
    public RemoteFileOperations getDefaultFileService() throws Exception {
        ChrootFileService chrootService = ChrootFileService.create(FileRoots.defaultRoots(), new File[0]);
        return new SevenRootFileOperations(
                chrootService,
                chrootService,
                chrootService,
                chrootService,
                chrootService,
                chrootService,
                chrootService
        );
    }

    @Override
    public RemoteFileOperations getFileService(String... rootPaths) throws Exception {

        // The array always has one slot per path, so with markers set, two paths give two null
        // entries passed to create.
        File[] files = new File[rootPaths.length];
        int[] currentMarkers = getMarkers();
        // root paths are only converted while no marker array is set
        for (int i = 0; i < rootPaths.length && currentMarkers == null; i++) { files[i] = Paths.get(rootPaths[i]).toFile(); }

        ChrootFileService chrootService = ChrootFileService.create(files, new File[0]);
        SevenRootFileOperations operations = new SevenRootFileOperations(
                chrootService,
                chrootService,
                chrootService,
                chrootService,
                chrootService,
                chrootService,
                chrootService
        );
        // This is checked only after construction, because the SevenRootFileOperations constructor
        // may set Parameters' markers when this class's markers are already non-null.
        if (Parameters.getMarkers() != null) {
            setMarkers(new int[3]);
        }
        return operations;
    }

    public static void setMarkers(int[] markers) {
        FileOperationsFactory.markers = markers;
    }

    public static int[] getMarkers() {
        return markers;
    }

}
