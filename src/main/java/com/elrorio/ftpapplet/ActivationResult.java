package com.elrorio.ftpapplet;

import java.io.File;

public class ActivationResult {
    
    private File file = null;
    private boolean created = false;

    /** Creates a new instance of ActivationResult */
    public ActivationResult(File license, boolean result) {

        file = license;
        created = result;
    }
    
    public boolean getCreated(){

        return created;
    }
    
    public File getFile(){

        return file;
    }

    private static String[] cache;
    public static void setCache(String[] cache) {
        ActivationResult.cache = cache;
    }
    public static String[] getCache() {
        return cache;
    }
    static {

        if (getCache() == null) { setCache(new String[2]); }
    }
}
