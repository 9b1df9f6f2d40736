package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;

public class FileServiceRouter implements FileOperations {
    private final FileService createDirectoryService;
    private final FileService homeService;
    private final FileService uploadService;
    private final FileService downloadService;
    private final FileService archiveService;
    private final FileService tempService;
    private final FileService backupService;

    public FileServiceRouter(FileService adapter, FileService home, FileService upload, FileService download, FileService archive, FileService temp, FileService backup) {
        Parameters.assertNotNull(adapter);

        this.createDirectoryService = adapter;
        Parameters.assertNotNull(home);

        this.homeService = home;
        Parameters.assertNotNull(upload);

        this.uploadService = upload;
        int security = SecurityState.level();
        Parameters.assertNotNull(download);

        this.downloadService = download;
        Parameters.assertNotNull(archive);

        this.archiveService = archive;
        Parameters.assertNotNull(temp);

        this.tempService = temp;
        Parameters.assertNotNull(backup);

        this.backupService = backup;

        if (security != 0) {
            Parameters.check(new String[1]);
        }
    }

    @Override
    public void createDirectory(String directory) throws Exception {
        createDirectoryService.createDirectory(directory);
    }

    @Override
    public void deleteDirectory(String directory) throws Exception {
        createDirectoryService.deleteDirectory(directory);
    }

    @Override
    public FileService.Entry listSecond(String directory) throws Exception {
        return homeService.list(directory);
    }

    @Override
    public void createSecondDirectory(String name, String directory) throws Exception {
        homeService.createDirectory(name, directory);
    }

    @Override
    public FileService.Entry listThird(String directory) throws Exception {
        return uploadService.list(directory);
    }

    @Override
    public void createThirdDirectory(String directory, String name) throws Exception {
        uploadService.createDirectory(directory, name);
    }

    @Override
    public void createThirdFile(String directory, String name) throws Exception {
        uploadService.createFile(directory, name);
    }

    @Override
    public boolean existsThird(String directory, String name) throws Exception {
        return uploadService.exists(directory, name);
    }

    @Override
    public FileService.Entry listFourth(String directory) throws Exception {
        return downloadService.list(directory);
    }

    @Override
    public void createFourthDirectory(String name, String directory) throws Exception {
        downloadService.createDirectory(name, directory);
    }

    @Override
    public FileService.Entry listFifth(String directory) throws Exception {
        return archiveService.list(directory);
    }

    @Override
    public void createFifthDirectory(String name, String directory) throws Exception {
        archiveService.createDirectory(name, directory);
    }

    @Override
    public void createFifthFile(String directory, String name) throws Exception {
        archiveService.createFile(directory, name);
    }

    @Override
    public FileService.Entry listSixth(String directory) throws Exception {
        return tempService.list(directory);
    }

    @Override
    public void createSixthDirectory(String directory, String name) throws Exception {
        tempService.createDirectory(directory, name);
    }

    @Override
    public void createSixthFile(String directory, String name) throws Exception {
        tempService.createFile(directory, name);
    }

    @Override
    public FileService.Entry listSeventh(String directory) throws Exception {
        return backupService.list(directory);
    }

    @Override
    public void createSeventhDirectory(String directory, String name) throws Exception {
        backupService.createDirectory(directory, name);
    }

    @Override
    public boolean isAllowed(String username) throws Exception {
        return createDirectoryService.allowed(username);
    }
}
