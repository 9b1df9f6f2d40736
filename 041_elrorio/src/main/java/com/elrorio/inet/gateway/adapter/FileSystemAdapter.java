package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.filesystem.FileSystemException;
import com.elrorio.inet.gateway.operation.filesystem.FileSystemService;
import com.elrorio.util.FileService;
import com.elrorio.util.FilteredFileService;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileSystemAdapter implements FileSystemService {
    private final Path path;
    private final FileService service;
    private final Path backupPath;
    private final FileService backupService;

    public static FileSystemAdapter create(Path filePath, Path backupPath) throws Exception {
        Files.createDirectories(filePath);
        FilteredFileService fileService = FilteredFileService.create(new File[]{filePath.toFile()}, new java.io.File[0]);
        Files.createDirectories(backupPath);
        FilteredFileService backupService = FilteredFileService.create(new File[]{backupPath.toFile()}, new java.io.File[0]);
        return new FileSystemAdapter(filePath, fileService, backupPath, backupService);
    }

    public FileSystemAdapter(Path path, FileService service, Path backupPath, FileService backupService) {
        Preconditions.checkNotNull(path);
        this.path = path;
        Preconditions.checkNotNull(service);
        this.service = service;
        Preconditions.checkNotNull(backupPath);
        this.backupPath = backupPath;
        Preconditions.checkNotNull(backupService);
        this.backupService = backupService;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public FileService.Entry listDirectory(String workingDirectory) throws FileSystemException {
        return list(workingDirectory, service);
    }

    @Override
    public void createDirectory(String workingDirectory, String directoryName) throws FileSystemException {
        createDirectory(workingDirectory, directoryName, service);
    }

    @Override
    public FileService.Entry listBackupDirectory(String backupDirectory) throws FileSystemException {
        return list(backupDirectory, backupService);
    }

    @Override
    public void createBackupDirectory(String backupDirectory, String directoryName) throws FileSystemException {
        createDirectory(backupDirectory, directoryName, backupService);
    }

    private FileService.Entry list(String workingDirectory, FileService service) throws FileSystemException {
        try {
            return service.list(workingDirectory);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    private void createDirectory(String workingDirectory, String directoryName, FileService service) throws FileSystemException {
        try {
            service.createDirectory(workingDirectory, directoryName);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }
}
