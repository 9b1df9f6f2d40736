package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractSshAction extends AbstractRemoteAction {

    protected String privateKeyFile;
    protected String privateKeyFilePassword;

    public static boolean transferActive;
    private static final String[] literals = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public String getPrivateKeyFilePassword() {
        return privateKeyFilePassword;
    }

    public void setPrivateKeyFilePassword(String privateKeyFilePassword) {
        this.privateKeyFilePassword = privateKeyFilePassword;
    }

    protected void fireExternalFileUploaded(String fileName, String path, long length) {
        ExternalFileUploadEvent event = new ExternalFileUploadEvent(domain, hostname, port, path, fileName, length, false);
        event.fire();
    }

    protected void fireExternalFileDownloaded(String fileName, String path, long length) {
        ExternalFileDownloadEvent event = new ExternalFileDownloadEvent(domain, hostname, port, path, fileName, length, false);
        event.fire();
    }

    protected Sftp createSftp() throws IOException {
        Sftp ftp = new Sftp(getSshParameters());
        PrintStream stream = createDebugStream();
        if (stream != null) {
            ftp.setDebug(true);
            ftp.setDebugStream(stream);
        }
        return ftp;
    }

    protected void initTransferMode(Sftp sftp) {
        if (literals[0].equals(transferMode)) {
            sftp.setAscii();
        } else if (literals[1].equals(transferMode)) {
            sftp.setBinary();
        } else if (literals[2].equals(transferMode)) {
            sftp.setAuto(true);
        }
    }

    protected SshParameters getSshParameters() {
        SshParameters params = new SshParameters(hostname, port, username, StringTools.isValidString(password) ? password : "");
        if (StringTools.isValidString(privateKeyFile)) {
            params.setPrivateKey(new File(privateKeyFile), privateKeyFilePassword);
        }
        return params;
    }


    private static char[] toXorChars(String aString){
        char[] chars=aString.toCharArray();
        if(chars.length<2){
            chars[0]^=0x35;
        }
        return chars;
    }

    private static String xorDecode(char[] encChars){
        StringBuilder builder=new StringBuilder();
        for(int i=0,u=encChars.length;i<u;i++){
            char ec=encChars[i];
            int xor=0;
            switch(i%5){
                case 0: xor=113;break;                case 1: xor=88;break;                case 2: xor=43;break;
                case 3: xor=21;break;                default: xor=53;break;
            }
            builder.append((char)(ec^xor));
        }
        return builder.toString().intern();
    }

}
