package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileSystemOperations;
import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;

public class FileServiceOperation implements FileSystemOperations {

    private final FileService primaryService;
    private final FileService secondaryService;
    private final FileService tertiaryService;
    private final FileService quaternaryService;
    private final FileService quinarySerivce;
    private final FileService senaryService;
    private final FileService septenaryService;

    public FileServiceOperation(
            FileService primaryService,
            FileService secondaryService,
            FileService tertiaryService,
            FileService quaternaryService,
            FileService quinarySerivce,
            FileService senaryService,
            FileService septenaryService
    ) {
        Parameters.assertNotNull(primaryService);
        this.primaryService = primaryService;
        Parameters.assertNotNull(secondaryService);
        this.secondaryService = secondaryService;

        String[] args = OperationFactory.getArgs();

        Parameters.assertNotNull(tertiaryService);
        this.tertiaryService = tertiaryService;
        Parameters.assertNotNull(quaternaryService);
        this.quaternaryService = quaternaryService;
        Parameters.assertNotNull(quinarySerivce);

        String[] argsCopy = args;

        this.quinarySerivce = quinarySerivce;
        Parameters.assertNotNull(senaryService);
        this.senaryService = senaryService;
        Parameters.assertNotNull(septenaryService);
        this.septenaryService = septenaryService;

        if (argsCopy == null) {
            Parameters.setFlags(new int[2]);
        }
    }

    @Override
    public void makeDirectory(String path) throws Exception {
        primaryService.createDirectory(path);
    }

    @Override
    public void deleteFile(String path) throws Exception {
        primaryService.deleteDirectory(path);
    }

    @Override
    public FileService.Entry getEntry(String path) throws Exception {
        return secondaryService.list(path);
    }

    @Override
    public void copyFile(String src, String dst) throws Exception {
        secondaryService.createDirectory(src, dst);
    }

    @Override
    public FileService.Entry getDirectoryEntry(String path) throws Exception {
        return tertiaryService.list(path);
    }

    @Override
    public void moveFile(String src, String dst) throws Exception {
        tertiaryService.createDirectory(src, dst);
    }

    @Override
    public void renameFile(String src, String dst) throws Exception {
        tertiaryService.createFile(src, dst);
    }

    @Override
    public boolean canCopy(String src, String dst) throws Exception {
        return tertiaryService.exists(src, dst);
    }

    @Override
    public FileService.Entry getLinkEntry(String path) throws Exception {
        return quaternaryService.list(path);
    }

    @Override
    public void setPermissions(String src, String dst) throws Exception {
        quaternaryService.createDirectory(src, dst);
    }

    @Override
    public FileService.Entry getParentEntry(String path) throws Exception {
        return quinarySerivce.list(path);
    }

    @Override
    public void setOwner(String src, String dst) throws Exception {
        quinarySerivce.createDirectory(src, dst);
    }

    @Override
    public void setTimestamp(String src, String dst) throws Exception {
        quinarySerivce.createFile(src, dst);
    }

    @Override
    public FileService.Entry getTempEntry(String path) throws Exception {
        return senaryService.list(path);
    }

    @Override
    public void setAttributes(String src, String dst) throws Exception {
        senaryService.createDirectory(src, dst);
    }

    @Override
    public FileService.Entry getRootEntry(String path) throws Exception {
        return septenaryService.list(path);
    }

    @Override
    public void setLabel(String src, String dst) throws Exception {
        senaryService.createFile(src, dst);
    }

    @Override
    public boolean exists(String path) throws Exception {
        return primaryService.allowed(path);
    }

    @Override
    public void setMode(String src, String dst) throws Exception {
        septenaryService.createDirectory(src, dst);
    }

}
