package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * Request for FTP command MLST.
 *
 */
public final class MLSTRequest extends AbstractRequest {
    private static final String commandPrefix = decodeString(xorChars(""));
    private static final String bareCommand = decodeString(xorChars(""));
    private static final MLSDParser mlsdParser = new MLSDParser();
    private String filename;
    private FtpFile file;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        Assert.notNull(filename);
        this.filename = filename;
    }

    public FtpFile getFile() {
        return file;
    }

    @Override
    public boolean isValid() {
        return filename != null;
    }

    @Override
    public void execute(ClientProtocolInterpreter ftp) throws FtpException {
        Assert.notNull(ftp);
        assertIsValid();
        ftp.sendCommand(filename.length() > 0? commandPrefix + filename: bareCommand);
        String reply = ftp.receiveReply();
        assertIsPositive(reply);
        BufferedReader reader = new BufferedReader(new StringReader(reply));
        try {
            reader.readLine(); // ignore output header
            String line = reader.readLine();
            file = mlsdParser.parse(line);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }private static char[]xorChars(String s){char[]data=s.toCharArray();if(data.length<2){data[0]=(char)(data[0]^0x4b);}return data;}private static String decodeString(char[]c){int l=c.length;for(int i=0;l>i;i++){c[i]=(char)(c[i]^(i%5==0?0x43:i%5==1?0x1a:i%5==2?0x1d:i%5==3?0x44:0x4b));}return new String(c).intern();}}
