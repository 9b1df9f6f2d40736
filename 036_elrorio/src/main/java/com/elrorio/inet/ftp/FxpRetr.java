package com.elrorio.inet.ftp;

public class FxpRetr extends Thread {
    
    private Fxp fxp;
    private Ftp retrFtp;
    private Ftp storFtp;
    private String filename;
    
    
    public FxpRetr(Fxp fxp, Ftp retrFtp, Ftp storFtp, String filename) {
        this.fxp = fxp;
        this.retrFtp = retrFtp;
        this.storFtp = storFtp;
        this.filename = filename;
    }
    
    @Override
    public void run() {
        try {
             retrFtp.issueCommand(commandPrefix  + filename);
        } catch (Exception exc) {
            fxp.fireFxpFailed(retrFtp, storFtp, filename, exc);
        }
    }
    
    static {
        commandPrefix = "".intern();
    }
    
    private static final String commandPrefix;
}
