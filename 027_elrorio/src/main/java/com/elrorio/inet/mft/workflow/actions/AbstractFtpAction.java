package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

public abstract class AbstractFtpAction extends AbstractRemoteAction {

    protected boolean passive;

    public static boolean transferActive;
    private static final String[] literals = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public AbstractFtpAction() {
        passive = true;
    }

    protected void fireExternalFileUploaded(String fileName, String path, long length) {
        ExternalFileUploadEvent event = new ExternalFileUploadEvent(domain, hostname, port, path, fileName, length, false);
        event.fire();
    }

    protected void fireExternalFileDownloaded(String fileName, String path, long length) {
        ExternalFileDownloadEvent event = new ExternalFileDownloadEvent(domain, hostname, port, path, fileName, length, false);
        event.fire();
    }

    protected Ftp createFtp() throws IOException {
        Ftp ftp = new Ftp(hostname, username, password, port);
        ftp.setPassive(passive);

        PrintStream stream = createDebugStream();
        if (stream != null) {
            ftp.setDebug(true);
            ftp.setDebugStream(stream);
        }
        return ftp;
    }

    protected void initTransferMode(Ftp ftp) throws FtpException {
        if (literals[1].equals(transferMode)) {
            ftp.setAscii();
        } else if (literals[0].equals(transferMode)) {
            ftp.setBinary();
        } else if (literals[2].equals(transferMode)) {
            ftp.setAuto(true);
        }
    }

    public boolean hasContent(Enumeration ftpFiles) throws Exception {
        boolean result = true;
        while (ftpFiles.hasMoreElements()) {
            FtpFile ftpFile = (FtpFile) ftpFiles.nextElement();
            String FtpFileName = ftpFile.getFilename();

            if (!FtpFileName.equals("") && !FtpFileName.equals(literals[3])) {
                result = false;
                break;
            }
        }
        return result;
    }

    public boolean getPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }


    private static char[] toXorChars(String aString){
        char[] chars=aString.toCharArray();
        if(chars.length<2){
            chars[0]^=0x1c;
        }
        return chars;
    }

    private static String xorDecode(char[] encChars){
        StringBuilder builder=new StringBuilder();
        for(int i=0,u=encChars.length;i<u;i++){
            char ec=encChars[i];
            int xor=0;
            switch(i%5){
                case 0: xor=109;break;                case 1: xor=24;break;                case 2: xor=119;break;
                case 3: xor=120;break;                default: xor=28;break;
            }
            builder.append((char)(ec^xor));
        }
        return builder.toString().intern();
    }

}
