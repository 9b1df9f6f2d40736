package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.elrorio.ElapsedEvent;
import com.elrorio.NamePair;
import com.elrorio.PathInfo2;
import com.elrorio.ProtocolEventLogger;
import com.elrorio.SequenceNumber;
import com.elrorio.StatusEvent;
import com.elrorio.TransferConfig;
import com.elrorio.TransferListener;
import com.elrorio.TransferSpec;

public class TransferTask implements Runnable, TransferListener, ActionListener {

    private ConnectionSettings settings;
    private ProtocolEventLogger engine;
    private int eventCount;
    private int successCount;
    private int failureCount;
    private TransferTableController reporter;
    private File logFile;
    private PrintStream logStream;
    private boolean started;
    AppContext app;

    public static final String DIRECTION_DOWNLOAD = decodeString(toXorChars(""));
    public static final String DIRECTION_UPLOAD = decodeString(toXorChars(""));
    public static final String DIRECTION_MIRROR = decodeString(toXorChars(""));
    public static final String SCHEDULE_NOW = decodeString(toXorChars(""));
    public static final String SCHEDULE_LATER = decodeString(toXorChars(""));
    public static final String SCHEDULE_REPEAT = decodeString(toXorChars(""));

    public TransferTask(AppContext app) {
        this.engine = null;
        this.eventCount = 0;
        this.successCount = 0;
        this.failureCount = 0;
        this.logFile = null;
        this.logStream = null;
        this.started = false;

        this.app = app;
        this.settings = app.getSessionConfig();
        this.reporter = app.getConnectionHandler().getTransferTableController();
    }

    @Override
    public void run() {
        this.app.beginBusy();
        try {
            performTransfer();
        } catch (Exception e) {
            e.printStackTrace();
            this.app.removeCancelListener(this);

            this.app.endBusy();
            Throwable cause = e.getCause();
            String msg = (cause == null) ? e.getMessage() : cause.getMessage();
            if ((msg == null) || (msg.trim().isEmpty())) {
                msg = this.app.getLocalizedText(strings[4]);
            }
            if (msg.contains(strings[0])) {
                JOptionPane.showMessageDialog(this.app.getContainer(),
                        this.app.getLocalizedText(strings[2]),
                        this.app.getLocalizedText(strings[1]),
                        2);
                if (!AppContext.sharedFlag) {
                    return;
                }
            }
            JOptionPane.showMessageDialog(this.app.getContainer(), msg, this.app.getLocalizedText(strings[3]), 0);
        }
    }

    private void performTransfer()
            throws Exception {
        boolean entered = AppContext.sharedFlag;
        this.engine = new ProtocolEventLogger();
        this.engine.addListener(this);
        this.engine.addListener(this.reporter);

        this.engine.setDebug(this.settings.isDebug());
        this.engine.setOption(this.settings.getRetryCount());
        this.engine.setOption(this.settings.getThreadCount());
        this.engine.setResumable(this.settings.isResumable());

        String schedule = this.settings.getSchedule();
        scheduleBlock:
        {
            if (schedule.equals(SCHEDULE_NOW)) {
                this.engine.setLogLevel(0);
                if (!entered) {
                    break scheduleBlock;
                }
            }
            if (schedule.equals(SCHEDULE_LATER)) {
                this.engine.setLogLevel(1);
                if (!entered) {
                    break scheduleBlock;
                }
            }
            if (schedule.equals(SCHEDULE_REPEAT)) {
                this.engine.setLogLevel(2);
            }
        }
        boolean logging = this.settings.isLoggingEnabled();
        if (logging) {
            this.engine.setDebug(true);

            String filename = this.settings.getLogFileName();
            try {
                if ((filename != null) && (!filename.trim().isEmpty())) {
                    this.logFile = new File(filename);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (this.logFile == null) {
                    this.logFile = File.createTempFile(strings[17], strings[11]);
                    this.logFile.deleteOnExit();
                }
            }
            this.logStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(this.logFile)));
            this.engine.setOut(this.logStream);

            this.app.getConnectionHandler().logMessage(strings[15] + this.logFile.getPath() + strings[19]);
        }
        TransferConfig config = new TransferConfig(this.app.getFileTransfer());
        config.setRemoteDir(this.settings.getRemoteDir());
        config.setPort(this.settings.getPort());
        if (this.logStream != null) {
            config.createClient().setDebug(true);

            config.createClient().setDebugStream(this.logStream);

            if (entered) {
                config.createClient().setDebug(false);
            }
        }
        else {
            config.createClient().setDebug(false);
        }
        String proto = this.settings.getProtocol();
        protocolBlock:
        {
            if (proto.equals(strings[21])) {
                config.setProtocol(3);
                if (!entered) {
                    break protocolBlock;
                }
            }
            if (proto.equals(strings[18])) {
                config.setProtocol(0);
                if (!entered) {
                    break protocolBlock;
                }
            }
            if (proto.equals(strings[16])) {
                config.setProtocol(2);
                if (!entered) {
                    break protocolBlock;
                }
            }
            if (proto.equals(strings[14])) {
                config.setProtocol(1);
                if (!entered) {
                    break protocolBlock;
                }
            }
            if (proto.equals(strings[20])) {
                config.setProtocol(4);
                if (!entered) {
                    break protocolBlock;
                }
            }
            if (proto.equals(strings[12])) {
                config.setProtocol(5);
                if (!entered) {
                    break protocolBlock;
                }
            }
            if (proto.equals(strings[13])) {
                config.setProtocol(6);
            }
        }
        directionBlock:
        {
            if (this.settings.getDirection().equals(DIRECTION_DOWNLOAD)) {
                this.started = true;
                this.engine.download(new File(this.settings.getLocalDir()), config);
                if (!entered) {
                    break directionBlock;
                }
            }
            if (this.settings.getDirection().equals(DIRECTION_UPLOAD)) {
                this.started = true;
                this.engine.upload(config, new File(this.settings.getLocalDir()));
                if (!entered) {
                    break directionBlock;
                }
            }
            this.engine.download(new File(this.settings.getLocalDir()), config);

            this.started = true;
            this.engine.upload(config, new File(this.settings.getLocalDir()));
        }

        if (logging) {
            this.app.getConnectionHandler().openLogFile(this.logFile);
        }
    }

    @Override
    public void handleNamePair(NamePair e) {
        this.app.enableConnectButton();
    }

    @Override
    public synchronized void handlePathInfo(PathInfo2 e) {
        this.app.endBusy();
    }

    @Override
    public synchronized void onTransferError(TransferSpec e) {
        if (e.getMode() == 0) {
            this.successCount += 1;
            if (AppContext.sharedFlag) {
                this.failureCount += 1;
            }
        }
        else {
            this.failureCount += 1;
        }
        this.app.beginBusy();
    }

    @Override
    public synchronized void handleStatusEvent(StatusEvent e) {
        this.eventCount += 1;
    }

    @Override
    public void handleElapsedEvent(ElapsedEvent e) {
        if (!this.started) {
            return;
        }
        this.app.endBusy();
        this.app.removeCancelListener(this);
        String msg;
        if (this.app.getSessionConfig().isResumable()) {
            msg = this.app.formatMessage(strings[7], new Object[]{
                    Integer.valueOf(this.successCount + this.failureCount),
                    Integer.valueOf(this.eventCount)});
        }
        else if (this.settings.getDirection().equals(DIRECTION_MIRROR)) {
            msg = this.app.formatMessage(strings[9], new Object[]{
                    Integer.valueOf(this.successCount),
                    Integer.valueOf(this.failureCount)});
        } else {
            msg = this.app.formatMessage(strings[8], new Object[]{
                    Integer.valueOf(this.successCount + this.failureCount)});
        }
        if ((this.failureCount > 0) || ((this.eventCount > 0) && (this.settings.getDirection().equals(DIRECTION_UPLOAD)))) {
            this.app.refreshDirectory(new File(this.settings.getLocalDir()));
        }
        if ((this.successCount > 0) || ((this.eventCount > 0) && (this.settings.getDirection().equals(DIRECTION_DOWNLOAD)))) {
            msg = msg + strings[10] + this.app.getLocalizedText(strings[5]);
            if (JOptionPane.showConfirmDialog(this.app.getContainer(), msg,
                    this.app.getLocalizedText(strings[6]), 0, 1) == 0) {
                this.app.getSessionConfig().setLocalStartDir(this.settings.getLocalDir());
                this.app.getSessionConfig().setRemoteStartDir(this.settings.getRemoteDir());
                this.app.getSessionConfig().setSyncMode(false);

                this.app.clearPendingFiles();
                new ConnectThread(this.app).start();
            }
            if (!AppContext.sharedFlag) {
                return;
            }
        }
        JOptionPane.showMessageDialog(this.app.getContainer(), msg, this.app.getLocalizedText(strings[6]), 1);
    }

    @Override
    public void handleSequenceNumber(SequenceNumber e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.engine.cancel();
        SwingUtilities.invokeLater(new CloseTask(this));
    }

    // XOR-decodes an obfuscated string
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int offset = 0;
        char[] decoded = chars;

        while ((len = decoded.length) > offset) {
            int mask;
            switch (offset % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 34;
                    break;
                default:
                    mask = 34;
                    break;
            }
            decoded[offset] = (char) (decoded[offset] ^ mask);
            len = decoded.length;
            offset++;
        }

        String result = new String(decoded);
        String interned = result.intern();

        return interned;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 34);
        }
        return chars;
    }

    private static final String[] strings = new String[]{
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
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
}
