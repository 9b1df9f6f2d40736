/*
 * Appends plain-text log records to a Bootstrap file under ./log, resolved against the working
 * directory; init creates that directory and should run first, since FileHandler does not create
 * missing directories.
 */
package com.pelvonia.asteria.bootstrap.log;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

public class BootstrapFileHandler extends FileHandler
{
    /**
     * 로그 파일이 기록되는 디렉토리.
     */
    private static final String LOG_FILE_DIR = "./log";
    
    /**
     * 로그 파일 저장 경로.
     */
    private static final String LOG_FILE_PATH = LOG_FILE_DIR + "/Bootstrap%g.log";

    public static void init()
    {
        File logDir = new File(LOG_FILE_DIR);
        
        logDir.mkdirs();
    }
    
    public BootstrapFileHandler() throws SecurityException, IOException
    {
        // %g becomes the generation number, 0 here because this constructor fixes the file count
        // at one; true appends rather than truncating.
        super(LOG_FILE_PATH, true);
        
        setFormatter(new SimpleFormatter());
    }
}
