package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractFtpsAction extends AbstractFtpAction {

    protected static final String AUTH_SSL = xorDecode(toXorChars(""));
    protected static final String AUTH_TLS = xorDecode(toXorChars(""));
    protected static final String IMPLICIT_SSL = xorDecode(toXorChars(""));

    protected String connectionType;

    private static final String[] literals = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public AbstractFtpsAction() {
        connectionType = AUTH_TLS;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Assert.isValidString(connectionType);
        this.connectionType = connectionType;
    }

    protected Ftps createFtps() throws IOException {
        Ftps ftps = new Ftps(hostname, username, password, port);
        ftps.setPassive(passive);
        setConnectionStrategy(ftps);

        PrintStream stream = createDebugStream();
        if (stream != null) {
            ftps.setDebug(true);
            ftps.setDebugStream(stream);
        }
        return ftps;
    }

    protected void setTransferMode(Ftps ftps) throws FtpException {
        if (literals[2].equals(transferMode)) {
            ftps.setAscii();
        } else if (literals[0].equals(transferMode)) {
            ftps.setBinary();
        } else if (literals[1].equals(transferMode)) {
            ftps.setAuto(true);
        }
    }

    protected void setConnectionStrategy(Ftps ftps){
        if (AUTH_SSL.equals(connectionType)) {
            ftps.setConnectionType(Ftps.AUTH_SSL);
        }
        else if (IMPLICIT_SSL.equals(connectionType)) {
            ftps.setConnectionType(Ftps.IMPLICIT_SSL);
        }else{
            ftps.setConnectionType(Ftps.AUTH_TLS);
        }
    }


    private static char[] toXorChars(String aString){
        char[] chars=aString.toCharArray();
        if(chars.length<2){
            chars[0]^=0x7e;
        }
        return chars;
    }

    private static String xorDecode(char[] encChars){
        StringBuilder builder=new StringBuilder();
        for(int i=0,u=encChars.length;i<u;i++){
            char ec=encChars[i];
            int xor=0;
            switch(i%5){
                case 0: xor=102;break;                case 1: xor=118;break;                case 2: xor=100;break;
                case 3: xor=41;break;                default: xor=126;break;
            }
            builder.append((char)(ec^xor));
        }
        return builder.toString().intern();
    }

}
