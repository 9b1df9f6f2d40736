package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;
import com.elrorio.util.RootedFileService;

import java.io.File;
import java.nio.file.Paths;

public class MultiFileService implements FileOperations {

    private final FileService primaryService;
    private final FileService secondService;
    private final FileService thirdService;
    private final FileService fourthService;
    private final FileService fifthService;
    private final FileService sixthService;

    private static int instanceCounter;

    static {
        int ignored = verifyInit();
        if (ignored == 0) {
            setInstanceCounter(55);
        }
    }

    public static MultiFileService createDefault() throws Exception {
        int counter = getInstanceCounter();
        RootedFileService fs = RootedFileService.create(FileDeleter.defaultRoot(), new File[0]);
        MultiFileService working = new MultiFileService(fs, fs, fs, fs, fs, fs);
        if (Parameters.getFlags() != null) {
            setInstanceCounter(counter + 1);
        }
        return working;
    }

    public MultiFileService(FileService primaryService, FileService secondService, FileService thirdService, FileService fourthService, FileService fifthService, FileService sixthService) {
        Parameters.assertNotNull(primaryService);
        this.primaryService = primaryService;
        Parameters.assertNotNull(secondService);
        int counter = getInstanceCounter();
        this.secondService = secondService;
        Parameters.assertNotNull(thirdService);
        this.thirdService = thirdService;
        Parameters.assertNotNull(fourthService);
        int ignored = counter;
        this.fourthService = fourthService;
        Parameters.assertNotNull(fifthService);
        this.fifthService = fifthService;
        Parameters.assertNotNull(sixthService);
        this.sixthService = sixthService;
        if (ignored != 0) {
            Parameters.setFlags(new int[5]);
        }
    }

    @Override
    public void delete(String path) throws Exception {
        FileDeleter.delete(path);
    }

    @Override
    public void rename(String path, String name) throws Exception {
        this.primaryService.createDirectory(path, name);
    }

    @Override
    public void createDirectory(String path) throws Exception {
        FileDeleter.deleteFile(Paths.get(path).toFile(), true);
    }

    @Override
    public FileService.Entry getEntry(String path) throws Exception {
        return this.primaryService.list(path);
    }

    @Override
    public void copy(String srcPath, String path) throws Exception {
        this.secondService.createDirectory(srcPath, path);
    }

    @Override
    public FileService.Entry getFileEntry(String path) throws Exception {
        return this.secondService.list(path);
    }

    @Override
    public boolean canRename(String path, String name) throws Exception {
        return this.secondService.exists(path, name);
    }

    @Override
    public FileService.Entry getLinkEntry(String path) throws Exception {
        return this.thirdService.list(path);
    }

    @Override
    public void moveTo(String path, String name) throws Exception {
        this.thirdService.createDirectory(path, name);
    }

    @Override
    public FileService.Entry getInfoEntry(String path) throws Exception {
        return this.fourthService.list(path);
    }

    @Override
    public void copyTo(String srcPath, String path) throws Exception {
        this.fourthService.createDirectory(srcPath, path);
    }

    @Override
    public FileService.Entry getStatEntry(String path) throws Exception {
        return this.fifthService.list(path);
    }

    @Override
    public void moveFile(String srcPath, String path) throws Exception {
        this.fifthService.createDirectory(srcPath, path);
    }

    @Override
    public FileService.Entry getEntryDetails(String path) throws Exception {
        return this.sixthService.list(path);
    }

    @Override
    public void copyFile(String srcPath, String path) throws Exception {
        this.sixthService.createDirectory(srcPath, path);
    }


    public static void setInstanceCounter(int counter) {
        MultiFileService.instanceCounter = counter;
    }

    public static int getInstanceCounter() {
        return MultiFileService.instanceCounter;
    }

    public static int verifyInit() {
        return getInstanceCounter() == 0 ? 51 : 0;
    }
}
