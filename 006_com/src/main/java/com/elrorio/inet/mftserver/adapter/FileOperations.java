package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.StorageOperations;
import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;

public class FileOperations implements StorageOperations {

    private final FileService rootService;
    private final FileService listService;
    private final FileService writeService;
    private final FileService readService;
    private final FileService archiveService;
    private final FileService tempService;
    private final FileService logService;

    public FileOperations(FileService rootService,
                          FileService listService,
                          FileService writeService,
                          FileService readService,
                          FileService archiveService,
                          FileService tempService,
                          FileService logService) {
        Parameters.assertNotNull(rootService);
        this.rootService = rootService;
        Parameters.assertNotNull(listService);
        this.listService = listService;
        Parameters.assertNotNull(writeService);
        this.writeService = writeService;
        Parameters.assertNotNull(readService);
        this.readService = readService;
        Parameters.assertNotNull(archiveService);
        this.archiveService = archiveService;
        Parameters.assertNotNull(tempService);
        this.tempService = tempService;
        Parameters.assertNotNull(logService);
        this.logService = logService;
    }

    @Override
    public void createRootDirectory(String path) throws Exception {
        rootService.createDirectory(path);
    }

    @Override
    public void deleteRootDirectory(String path) throws Exception {
        rootService.deleteDirectory(path);
    }

    @Override
    public FileService.Entry listListEntries(String path) throws Exception {
        return listService.list(path);
    }

    @Override
    public void createListDirectory(String path, String dirName) throws Exception {
        listService.createDirectory(path, dirName);
    }

    @Override
    public FileService.Entry listWriteEntries(String path) throws Exception {
        return writeService.list(path);
    }

    @Override
    public void createWriteDirectory(String path, String dirName) throws Exception {
        writeService.createDirectory(path, dirName);
    }

    @Override
    public void createWriteFile(String path, String dirName) throws Exception {
        writeService.createFile(path, dirName);
    }

    @Override
    public boolean existsInWrite(String path, String dirName) throws Exception {
        return writeService.exists(path, dirName);
    }

    @Override
    public FileService.Entry listReadEntries(String path) throws Exception {
        return readService.list(path);
    }

    @Override
    public void createReadDirectory(String path, String dirName) throws Exception {
        readService.createDirectory(path, dirName);
    }

    @Override
    public FileService.Entry listArchiveEntries(String path) throws Exception {
        return archiveService.list(path);
    }

    @Override
    public void createArchiveDirectory(String path, String dirName) throws Exception {
        archiveService.createDirectory(path, dirName);
    }

    @Override
    public void createArchiveFile(String path, String dirName) throws Exception {
        archiveService.createFile(path, dirName);
    }

    @Override
    public FileService.Entry listTempEntries(String path) throws Exception {
        return tempService.list(path);
    }

    @Override
    public void createTempDirectory(String path, String dirName) throws Exception {
        tempService.createDirectory(path, dirName);
    }

    @Override
    public void createTempFile(String path, String dirName) throws Exception {
        tempService.createFile(path, dirName);
    }

    @Override
    public FileService.Entry listLogEntries(String path) throws Exception {
        return logService.list(path);
    }

    @Override
    public void createLogDirectory(String path, String dirName) throws Exception {
        logService.createDirectory(path, dirName);
    }

    @Override
    public boolean isRootAllowed(String path) throws Exception {
        return rootService.allowed(path);
    }
}
