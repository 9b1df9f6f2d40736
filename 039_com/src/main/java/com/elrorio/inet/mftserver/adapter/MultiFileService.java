package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.util.FileService;
import com.elrorio.util.FileUtils;
import com.elrorio.util.FilteredFileService;
import com.elrorio.util.Parameters;

import java.io.File;
import java.nio.file.Paths;

public class MultiFileService implements FileOperations {

    private final FileService s1;
    private final FileService s2;
    private final FileService s3;
    private final FileService s4;
    private final FileService s5;
    private final FileService s6;

    static { if (getFlags() != null) { setFlags(new int[3]); } }

    public static MultiFileService createDefault() throws Exception {
        getFlags();
        FileService service = FilteredFileService.create(FileUtils.defaultDirectory(), new File[0]);
        MultiFileService files = new MultiFileService(service, service, service, service, service, service);
        if (Parameters.checkFlag()) setFlags(new int[3]);
        return files;
    }

    public MultiFileService(
            FileService s1,
            FileService s2,
            FileService s3,
            FileService s4,
            FileService s5,
            FileService s6) {
        Parameters.assertNotNull(s1);
        this.s1 = s1;

        Parameters.assertNotNull(s2);
        this.s2 = s2;

        Parameters.assertNotNull(s3);
        this.s3 = s3;
        Parameters.assertNotNull(s4);
        this.s4 = s4;

        int[] currentFlags = getFlags();

        Parameters.assertNotNull(s5);
        this.s5 = s5;
        Parameters.assertNotNull(s6);
        this.s6 = s6;

        if (currentFlags != null)
            Parameters.updateFlag(Parameters.checkFlag());
    }

    @Override
    public void deleteFile(String path) throws Exception {
        FileUtils.deleteFile(path);
    }

    @Override
    public void renameFile(String srcpath, String path) throws Exception {
        s1.createDirectory(srcpath,path);
    }

    @Override
    public void deleteDirectory(String path) throws Exception {
        FileUtils.deleteDirectory(Paths.get(path).toFile(), true);
    }

    @Override
    public void copyFile(String srcpath, String path) throws Exception {
        s2.createDirectory(srcpath, path);
    }

    @Override
    public FileService.Entry statFile(String path) throws Exception {
        return s1.list(path);
    }

    @Override
    public boolean canCopy(String srcPath, String destPath) throws Exception {
        return s2.exists(srcPath, destPath);
    }

    @Override
    public FileService.Entry statDirectory(String path) throws Exception {
        return s2.list(path);
    }

    @Override
    public void moveFile(String srcpath, String destpath) throws Exception {
        s3.createDirectory(srcpath, destpath);
    }

    @Override
    public FileService.Entry statPath(String path) throws Exception {
        return s3.list(path);
    }

    @Override
    public void moveDirectory(String srcpath, String destpath) throws Exception {
        s4.createDirectory(srcpath, destpath);
    }

    @Override
    public FileService.Entry statLink(String path) throws Exception {
        return s4.list(path);
    }

    @Override
    public void copyDirectory(String srcPath, String path) throws Exception {
        s5.createDirectory(srcPath, path);
    }

    @Override
    public FileService.Entry statEntry(String path) throws Exception {
        return s5.list(path);
    }

    @Override
    public void renameDirectory(String srcPath, String path) throws Exception {
        s6.createDirectory(srcPath, path);
    }

    @Override
    public FileService.Entry statRoot(String path) throws Exception {
        return s6.list(path);
    }
    public static void setFlags(int[] i){ flags = i; }
    public static int[] getFlags(){ return flags; }
    private static int[] flags;
}
