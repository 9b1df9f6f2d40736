package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.FileUtil;
import com.elrorio.NameMatcher;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.log.LoggerSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractRemoteAction extends AbstractAction {

    protected static final String AUTO_MODE;
    protected static final String ASCII_MODE;
    protected static final String BINARY_MODE;

    protected String hostname;
    protected int port;
    protected Time timeout = Time.seconds(30L);
    protected boolean tcpNoDelayEnabled = true;
    protected String username;
    protected String password;
    protected boolean passive;
    protected String transferMode;
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected int threads;
    protected String debugFile;
    protected LoggerSupport logger;
    private static int DEFAULT_PRIORITY;

    static {
        // decodes the packed mode names
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0004';
        int offset = -1;
        setDefaultPriority(0);
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (69 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        BINARY_MODE = decoded[1];
        ASCII_MODE = decoded[2];
        AUTO_MODE = decoded[0];
    }

    protected AbstractRemoteAction(String type) {
        super(type);
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        this.timeout = Time.seconds(Math.max(timeout, 1));
    }

    public boolean isTcpNoDelayEnabled() {
        return tcpNoDelayEnabled;
    }

    public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) {
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = Math.max(retryLimit + 1, 1);
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = Time.seconds(retryInterval);
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    protected Logger logger() throws Exception {
        Logger out;

        if (!StringUtils.hasText(debugFile)) {
            out = LoggerSupport.forLevel(Level.OFF);
        } else {
            File file = new File(debugFile);
            FileUtil.createDirectories(file.getParentFile());
            out = LoggerSupport.forFile(file, Level.FINEST);
        }

        return out;
    }

    protected PrintStream openDebugStream() throws Exception {
        PrintStream out;

        File file;

        if (!StringUtils.hasText(debugFile)) {
            out = null;

        } else {

            file = new File(debugFile);
            FileUtil.createDirectories(file.getParentFile());
            out = new PrintStream(new FileOutputStream(debugFile, true));
        }

        return out;
    }

    protected NameMatcher createMatcher(String pattern, String type) throws Exception {

        try {
            return StringUtils.hasText(pattern) ? Diagnostics.forName(type).createMatcher(pattern) : NameMatcher.DEFAULT;

        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    protected void fireExternalFileUploaded(File file, long bytes) {
        domain.eventBus().post(new ExternalFileUploadEvent(domain.name(), "", hostname, port, file.getName(),
                file.getAbsolutePath(), file.length(), bytes, false, new HashMap<>()));
    }

    protected void fireExternalFileDownloaded(File file, long bytes) {
        domain.eventBus().post(new ExternalFileDownloadEvent(domain.name(), "", hostname, port, file.getName(),
                file.getAbsolutePath(), file.length(), bytes, false));
    }

    public static void setDefaultPriority(int defaultPriority) {
        DEFAULT_PRIORITY = defaultPriority;
    }

    public static int getDefaultPriority() {
        return DEFAULT_PRIORITY;
    }

    public static int defaultPriorityCode() {
        return getDefaultPriority() == 0 ? 125 : 0;
    }

    private static Exception rethrow(Exception e) {
        return e;
    }
}
