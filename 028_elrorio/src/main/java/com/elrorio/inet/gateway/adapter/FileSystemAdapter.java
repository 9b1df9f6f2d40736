package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.filesystem.FileOperationException;
import com.elrorio.inet.gateway.operation.filesystem.FileSystemService;
import com.elrorio.util.FileService;
import com.elrorio.util.FilteredFileService;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class FileSystemAdapter implements FileSystemService {

    private final Path root;
    private final FileService rootService;
    private final Path backup;
    private final FileService backupService;

    public FileSystemAdapter(Path root, FileService rootService, Path backup, FileService backupService) {
        Preconditions.checkNotNull(root);
        this.root = root;
        Preconditions.checkNotNull(rootService);
        this.rootService = rootService;
        Preconditions.checkNotNull(backup);
        this.backup = backup;
        Preconditions.checkNotNull(backupService);
        this.backupService = backupService;
    }

    public static FileSystemAdapter create(Path root, Path backup, String[] ignoredEntries) throws Exception {
        File[] ignoredFiles = Stream.of(ignoredEntries).filter(e -> !e.isEmpty()).map(File::new).toArray(File[]::new);
        FileService rootService = rootFileService(root, ignoredFiles);
        FileService backupService = backupFileService(backup, ignoredFiles);
        return new FileSystemAdapter(root, rootService, backup, backupService);
    }

    private static FileService rootFileService(Path root, File[] ignoredFiles) throws Exception {
        createRootDir(root);
        return FilteredFileService.create(new File[] {
                root.toFile()
        }, ignoredFiles);
    }

    private static FileService backupFileService(Path backupDir, File[] ignoredFiles) throws Exception {
        createRootDir(backupDir);

        return FilteredFileService.create(new File[] {
                backupDir.toFile()
        }, ignoredFiles);
    }

    private static void createRootDir(Path rootDir) throws Exception {
        Files.createDirectories(rootDir);
    }

    @Override
    public Path getRoot() {
        return root;
    }

    @Override
    public FileService.Entry list(String path) throws FileOperationException {
        return listEntry(path, rootService);
    }

    @Override
    public void createDirectory(String directoryMaster, String directoryName) throws FileOperationException {
        createDirectoryIn(directoryMaster, directoryName, rootService);
    }

    @Override
    public FileService.Entry listBackup(String path) throws FileOperationException {
        return listEntry(path, backupService);
    }

    @Override
    public void createBackupDirectory(String directoryMaster, String directoryName) throws FileOperationException {
        createDirectoryIn(directoryMaster, directoryName, backupService);
    }

    @Override
    public boolean exists(String path) throws FileOperationException {
        try {
            return isAllowed(path, rootService) || isAllowed(path, backupService);
        } catch (FileOperationException e) {
            throw e;
        }
    }

    private boolean isAllowed(String path, FileService service) throws FileOperationException {
        try {
            return service.allowed(path);
        } catch (Exception e) {
            throw new FileOperationException(e);
        }
    }

    private FileService.Entry listEntry(String path, FileService service) throws FileOperationException {
        try {
            return service.list(path);
        } catch (Exception e) {
            throw new FileOperationException(e);
        }
    }

    private void createDirectoryIn(String directoryMaster, String directoryName, FileService service) throws FileOperationException {
        try {
            service.createDirectory(directoryMaster, directoryName);
        } catch (Exception e) {
            throw new FileOperationException(e);
        }
    }
}
