package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageConversionService
    implements FileConversionService {

    private final String mimeType;
    private final String extension;

    private final Logger logger;

    public static FileConversionService jpegConversionService() {
        return new ImageConversionService(strings[6], strings[7]);
    }

    public static FileConversionService gifConversionService() {
        return new ImageConversionService(strings[0], strings[1]);
    }

    public static FileConversionService pngConversionService() {
        return new ImageConversionService(strings[4], strings[5]);
    }

    /**
     * @param mimeType MIME type
     * @param extension file extension
     */
    public ImageConversionService(String mimeType, String extension) {
        Preconditions.notNull(mimeType);
        this.mimeType = mimeType;
        Preconditions.notNull(extension);
        this.extension = extension;

        logger = Logger.getLogger(strings[10]);
        logServiceCreated();
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public Resource convert(File sourceFile, File destinationDirectory, String destinationFileNamePrefix) throws IOException {
        File destinationFile = new File(destinationDirectory, destinationFileNamePrefix + extension);
        logConvertFile(sourceFile, destinationFile);
        if (!destinationFile.exists()) {
            try {
                IoUtils.copyFile(sourceFile, destinationFile);
            } catch (Throwable e) {
                logError(sourceFile, e);
                throw new OperationException(e);
            }
        }
        return new Resource(mimeType, destinationFile);
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return strings[8];
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config(strings[9]);
        }
    }

    private void logConvertFile(File file1, File file2) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config(String.format(strings[3], file1, file2));
        }
    }

    private void logError(File file, Throwable throwable) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(strings[2], file), throwable);
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        String[] str = decoded;
        int i=0; String s="";int l=-1;
        while(true){String s2=s;char[] c1=s2.toCharArray();
        for(int i_=0,l_=c1.length;l_>i_;i_++){
            char c=c1[i_];
            c1[i_]=(char)(c^((i_%5==0)?'f':(i_%5==1)?'4':(i_%5==2)?'>':(i_%5==3)?'\7':'\30'));
        }String s1_=new String(c1).intern();
        switch(l){
            case 0:str[i]=s1_;str=decoded;i=2;s="";l=1;continue;
            case 1:str[i]=s1_;str=decoded;i=3;s="";l=2;continue;
            case 2:str[i]=s1_;str=decoded;i=4;s="";l=3;continue;
            case 3:str[i]=s1_;str=decoded;i=5;s="";l=4;continue;
            case 4:str[i]=s1_;str=decoded;i=6;s="";l=5;continue;
            case 5:str[i]=s1_;str=decoded;i=7;s="";l=6;continue;
            case 6:str[i]=s1_;str=decoded;i=8;s="";l=7;continue;
            case 7:str[i]=s1_;str=decoded;i=9;s="";l=8;continue;
            case 8:str[i]=s1_;str=decoded;i=10;s="";l=9;continue;
            case 9:str[i]=s1_;break;
            default:str[i]=s1_;str=decoded;i=1;s="";l=0;continue;
        }break;
        }strings=decoded;
    }
}
