package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.RemoteFileOperations;
import com.elrorio.util.FileService;
import com.elrorio.util.FileUtils;
import com.elrorio.util.FilteredFileService;
import com.elrorio.util.Parameters;

import java.io.File;
import java.nio.file.Paths;

public class MultiFileServiceAdapter implements RemoteFileOperations {

    private final FileService rootService;
    private final FileService homeService;
    private final FileService tempService;
    private final FileService backupService;
    private final FileService archiveService;
    private final FileService logService;

    private static boolean bootstrapped;

    static {
        if (isBootstrapped()) {
            setBootstrapped(true);
        }
    }

    public static MultiFileServiceAdapter create() throws Exception {
        boolean wasBootstrapped = isBootstrapped();
        FilteredFileService fileService = FilteredFileService.create(FileUtils.defaultDirectory(), new File[0]);
        MultiFileServiceAdapter operations = new MultiFileServiceAdapter(fileService, fileService, fileService, fileService, fileService, fileService);
        if (Parameters.getMarker() != null) {
            setBootstrapped(!wasBootstrapped);
        }
        return operations;
    }

    public MultiFileServiceAdapter(FileService rootService, FileService homeService, FileService tempService, FileService backupService, FileService archiveService, FileService logService) {
        boolean doBootstrap = shouldBootstrap();
        Parameters.assertNotNull(rootService);
        this.rootService = rootService;
        Parameters.assertNotNull(homeService);
        boolean b = doBootstrap;
        this.homeService = homeService;
        Parameters.assertNotNull(tempService);
        this.tempService = tempService;
        Parameters.assertNotNull(backupService);
        this.backupService = backupService;
        Parameters.assertNotNull(archiveService);
        this.archiveService = archiveService;
        Parameters.assertNotNull(logService);
        this.logService = logService;
        if (!b)
            Parameters.mark(new int[3]);
    }

    @Override
    public void createDirectory(String path) throws Exception {
        FileUtils.createDirectory(path);
    }

    @Override
    public void deleteFile(String path) throws Exception {
        FileUtils.deleteRecursively(Paths.get(path).toFile(), true);
    }

    @Override
    public FileService.Entry getEntry(String path) throws Exception {
        return rootService.list(path);
    }

    @Override
    public void copyFile(String source, String target) throws Exception {
        rootService.createDirectory(source, target);
    }

    @Override
    public FileService.Entry lookupEntry(String path) throws Exception {
        return homeService.list(path);
    }

    @Override
    public void moveFile(String source, String target) throws Exception {
        homeService.createDirectory(source, target);
    }

    @Override
    public boolean isCopyAllowed(String source, String target) throws Exception {
        return homeService.exists(source, target);
    }

    @Override
    public FileService.Entry findEntry(String path) throws Exception {
        return tempService.list(path);
    }

    @Override
    public void renameFile(String source, String target) throws Exception {
        tempService.createDirectory(source, target);
    }

    @Override
    public FileService.Entry resolveEntry(String path) throws Exception {
        return backupService.list(path);
    }

    @Override
    public void linkFile(String source, String target) throws Exception {
        backupService.createDirectory(source, target);
    }

    @Override
    public FileService.Entry fetchEntry(String path) throws Exception {
        return archiveService.list(path);
    }

    @Override
    public void appendFile(String source, String target) throws Exception {
        archiveService.createDirectory(source, target);
    }

    @Override
    public FileService.Entry statEntry(String path) throws Exception {
        return logService.list(path);
    }

    @Override
    public void writeFile(String source, String target) throws Exception {
        logService.createDirectory(source, target);
    }

    public static void setBootstrapped(boolean bootstrapped) {
        MultiFileServiceAdapter.bootstrapped = bootstrapped;
    }

    public static boolean isBootstrapped() {
        return bootstrapped;
    }

    public static boolean shouldBootstrap() {
        if(!isBootstrapped())  {
            return true;
        }
        return false;
    }
}
