package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

public class TransferOptions implements Transfer {

    protected Protocol2 mode;
    protected String login;
    protected Integer retryCount;
    protected Time timeout;
    protected String remoteDir;
    protected String localDir;
    protected Boolean passive;
    protected Boolean binary;
    protected Boolean resume;
    protected PrintStream logStream;
    protected File logFile;


    public TransferOptions(Protocol2 mode, String login, Integer retryCount, Time timeout,
                           String remoteDir, String localDir, Boolean passive, Boolean binary, Boolean resume,
                           PrintStream logStream, File logFile) {
        this.mode = mode;
        this.login = login;
        this.retryCount = retryCount;
        this.timeout = timeout;
        this.remoteDir = remoteDir;
        this.localDir = localDir;
        this.passive = passive;
        this.binary = binary;
        this.resume = resume;
        this.logStream = logStream;
        this.logFile = logFile;
    }


    public Protocol2 getMode() {
        return mode;
    }

    public void setMode(Protocol2 mode) {
        this.mode = mode;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Time getTimeout() {
        return timeout;
    }

    public void setTimeout(Time timeout) {
        this.timeout = timeout;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public Boolean getPassive() {
        return passive;
    }

    public void setPassive(Boolean passive) {
        this.passive = passive;
    }

    public Boolean getBinary() {
        return binary;
    }

    public void setBinary(Boolean binary) {
        this.binary = binary;
    }

    public Boolean getResume() {
        return resume;
    }

    public void setResume(Boolean resume) {
        this.resume = resume;
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
    }

    public File getLogFile() {
        return logFile;
    }

    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }


    @Override
    public Transfer applyTo(RemoteSession client) throws TransferException {
        if (login != null) client.setLogin(login);
        if (retryCount != null) client.setRetryCount(retryCount);
        if (timeout != null) client.setTimeout(timeout.toMillis());
        if (remoteDir != null) client.setRemoteDir(remoteDir);
        if (localDir != null) client.setLocalDir(localDir);
        if (passive != null) client.setPassive(passive);
        if (binary != null) client.setBinary(binary);
        if (resume != null) client.setResume(resume);
        if (logStream != null) client.setLogStream(logStream);
        if (logFile != null) client.setLogFile(logFile);

        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder()
                .append(strings[5]).append(mode)
                .append(strings[9]).append(login).append('\'')
                .append(strings[7]).append(retryCount)
                .append(strings[4]).append(timeout)
                .append(strings[1]).append(remoteDir).append('\'')
                .append(strings[6]).append(localDir).append('\'')
                .append(strings[3]).append(passive)
                .append(strings[2]).append(binary)
                .append(strings[8]).append(resume)
                .append(strings[0]).append(logStream)
                .append('}');
        return sb.toString();
    }



    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };



    private static char[] toXorChars(String aString) {
        final char[] chars = aString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        return new String(decodeStringChars(chars)).intern();
    }

    private static char[] decodeStringChars(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

            int xorVal;
            switch (i % 5) {
                case 0:
                    xorVal = 53;
                    break;
                case 1:
                    xorVal = 121;
                    break;
                case 2:
                    xorVal = 60;
                    break;
                case 3:
                    xorVal = 69;
                    break;
                default:
                    xorVal = 38;
            }
            chars[i] ^= xorVal;
        }
        return chars;
    }

}
