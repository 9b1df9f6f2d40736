/*
 * Adapts RemoteFileOperations onto seven FileService instances, and each interface method
 * delegates to exactly one service with its arguments unchanged. Single-path lookups go to that
 * service's list, most two-path operations go to its two-argument createDirectory, and moveEntry
 * goes to its two-argument exists. Each service is passed to Parameters.assertNotNull before it is
 * stored, and none can be replaced after construction.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.RemoteFileOperations;
import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;

public class SevenRootFileOperations implements RemoteFileOperations {

    /**
     * Home serves createDirectory, removeDirectory and exists; temp serves getEntry and
     * renameEntry; upload serves lookupEntry, copyEntry and moveEntry; download serves statEntry
     * and writeFile; archive serves readEntry and storeFile; mirror serves findEntry and
     * uploadFile; backup serves resolveEntry and downloadFile.
     */
    private final FileService homeService;
    private final FileService tempService;
    private final FileService uploadService;
    private final FileService downloadService;
    private final FileService archiveService;
    private final FileService mirrorService;
    private final FileService backupService;

    public SevenRootFileOperations(
            FileService homeService,
            FileService tempService,
            FileService uploadService,
            FileService downloadService,
            FileService archiveService,
            FileService mirrorService,
            FileService backupService
    ) {
        // The markers are read before any field is assigned, so the Parameters side effect at the
        // end depends on the factory state on entry.
        int[] markers = FileOperationsFactory.getMarkers();
        Parameters.assertNotNull(homeService);
        this.homeService = homeService;
        Parameters.assertNotNull(tempService);
        this.tempService = tempService;
        Parameters.assertNotNull(uploadService);
        this.uploadService = uploadService;
        Parameters.assertNotNull(downloadService);
        this.downloadService = downloadService;
        Parameters.assertNotNull(archiveService);
        this.archiveService = archiveService;
        Parameters.assertNotNull(mirrorService);
        this.mirrorService = mirrorService;
        Parameters.assertNotNull(backupService);
        this.backupService = backupService;
        // When the factory's markers are set, this replaces Parameters' markers with a fresh
        // two-element array, which getFileService then sees and answers by resetting its own
        // markers.
        if (markers != null) {
            Parameters.setMarkers(new String[2]);
        }
    }

    @Override
    public void createDirectory(String path) throws Exception {
        homeService.createDirectory(path);
    }

    @Override
    public void removeDirectory(String path) throws Exception {
        homeService.deleteDirectory(path);
    }

    @Override
    public FileService.Entry getEntry(String path) throws Exception {
        return tempService.list(path);
    }

    @Override
    public void renameEntry(String fromPath, String toPath) throws Exception {
        tempService.createDirectory(fromPath, toPath);
    }

    @Override
    public FileService.Entry lookupEntry(String path) throws Exception {
        return uploadService.list(path);
    }

    @Override
    public void copyEntry(String srcPath, String dstPath) throws Exception {
        uploadService.createDirectory(srcPath, dstPath);
    }

    @Override
    public boolean moveEntry(String srcPath, String dstPath) throws Exception {
        // The boolean result is whatever uploadService reports for the path pair; no separate move
        // is issued here.
        return uploadService.exists(srcPath, dstPath);
    }

    @Override
    public FileService.Entry statEntry(String path) throws Exception {
        return downloadService.list(path);
    }

    @Override
    public void writeFile(String srcPath, String dstPath) throws Exception {
        downloadService.createDirectory(srcPath, dstPath);
    }

    @Override
    public FileService.Entry readEntry(String path) throws Exception {
        return archiveService.list(path);
    }

    @Override
    public void storeFile(String srcPath, String dstPath) throws Exception {
        archiveService.createDirectory(srcPath, dstPath);
    }

    @Override
    public FileService.Entry findEntry(String path) throws Exception {
        return mirrorService.list(path);
    }

    @Override
    public void uploadFile(String srcPath, String dstPath) throws Exception {
        mirrorService.createDirectory(srcPath, dstPath);
    }

    @Override
    public FileService.Entry resolveEntry(String path) throws Exception {
        return backupService.list(path);
    }

    @Override
    public void downloadFile(String srcPath, String dstPath) throws Exception {
        backupService.createDirectory(srcPath, dstPath);
    }

    @Override
    public boolean exists(String path) throws Exception {
        // The answer comes from homeService's allowed check, not from any of the other six
        // services.
        return homeService.allowed(path);
    }

}
