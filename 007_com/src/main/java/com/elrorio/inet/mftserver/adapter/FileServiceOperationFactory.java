package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.inet.mftserver.operation.FileServiceFactory;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.RestrictedFileService;

import java.io.File;
import java.nio.file.Paths;

public class FileServiceOperationFactory implements FileServiceFactory
{
    @Override
    public FileOperations getFileService()
        throws Exception
    {
        RestrictedFileService h = RestrictedFileService.create(FileUtil.listRoots(), new File[0]);
        return new FileServiceOperations(h, h, h, h, h, h, h);
    }

    @Override
    public FileOperations openFileService(String... arr) throws Exception
    {
        File [] fileArr = new File[arr.length];
        boolean b = FileServiceOperationFactory.isNotConfigured();

        try
        {
            for (int i=0; b && i<arr.length; i++)
            {
                fileArr[i] = Paths.get(arr[i]).toFile();
            }
            RestrictedFileService h = RestrictedFileService.create(fileArr, new File[0]);
            FileServiceOperations hh = new FileServiceOperations(h, h, h, h, h, h, h);
            if (Parameters.isFlagSet())
                setConfigured(!b);
            return hh;
        }
        catch (Exception e)
        {
            throw unwrapException(e);
        }
    }

    static
    {
        if (!FileServiceOperationFactory.isNotConfigured())
            setConfigured(true);
    }

    public static void setConfigured(boolean v)
    {
        FileServiceOperationFactory.configured = (v);
    }

    public static boolean isConfigured()
    {
        return FileServiceOperationFactory.configured;
    }


    public static boolean isNotConfigured()
    {
        if (!isConfigured())
        {
            return true;
        }
        return false;
    }


    private static boolean configured;


    private static Exception unwrapException(Exception ex)
    {
        return ex;
    }
}
