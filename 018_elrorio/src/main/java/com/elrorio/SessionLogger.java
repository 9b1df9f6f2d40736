package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.EventListenerList;

public class SessionLogger {
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_ZERO = 0;
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;
    private String prefix = null;
    private String suffix = null;
    private String tag = null;
    boolean debugEnabled = false;
    volatile PrintStream output = System.out;
    private boolean headerEnabled = true;
    private boolean verbose = false;
    private int threshold = 3;
    private int mode = 2;
    private int limit = 1;
    private int level = 0;
    private EventListenerList listeners = new EventListenerList();
    private boolean enabled = true;
    private TransferWorker worker = null;
    private TransferMonitor monitor = null;
    private static Message[] sharedMessages;
    private static final String[] strings;

    static {
        String[] decoded = new String[23];
        Message[] messages = new Message[2];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u001d';
        setMessages(messages);
        int index = -1;
        outer:
        while (true) {
            int key = 2;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 86;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private void runTransfer(TransferOptions options, File file, int type) throws CancelException {
        this.monitor = new TransferMonitor();

        try {
            this.worker = new TransferWorker(this.monitor, this, options, file, type);
            this.monitor.setWorker(this.worker);
            this.worker.start();
            this.monitor.waitForCompletion();
        } finally {
            try {
                this.monitor.destroy();
            } catch (Exception ignored) {
            }
        }
    }

    public void download(File file, TransferOptions options) throws CancelException {
        this.runTransfer(options, file, 0);
    }

    public void upload(TransferOptions options, File file) throws CancelException {
        this.runTransfer(options, file, 1);
    }

    public synchronized void fireKeyValue(KeyValuePair pair) {
        this.log(strings[18]);
        Message[] messages = getMessages();
        LogListener[] registered = this.listeners.getListeners(LogListener.class);
        int i = 0;
        while (i < registered.length) {
            registered[i].onKeyValue(pair);
            i++;
            if (messages == null) {
                break;
            }
        }
    }

    public synchronized void fireFile(FileEvent event) {
        Message[] messages = getMessages();
        logging:
        {
            if (event.getType() == 1) {
                this.log(strings[13] + event.getName() + strings[20] + event.getPath());
                if (messages != null) {
                    break logging;
                }
            }
            this.log(strings[17] + event.getName() + strings[21] + event.getPath());
        }
        LogListener[] registered = this.listeners.getListeners(LogListener.class);
        int i = 0;
        while (i < registered.length) {
            registered[i].onFile(event);
            i++;
            if (messages == null) {
                break;
            }
        }
    }

    public synchronized void fireTransfer(TransferEvent event) {
        Message[] messages = getMessages();
        logging:
        {
            if (event.getDirection() == 0) {
                this.log(strings[11] + event.getFileName() + strings[7] + event.getPath() + strings[1] + event.getSize() + strings[15] + event.getTime());
                if (messages != null) {
                    break logging;
                }
            }
            this.log(strings[14] + event.getFileName() + strings[9] + event.getPath() + strings[22] + event.getTime() + strings[12] + event.getSize());
        }
        LogListener[] registered = this.listeners.getListeners(LogListener.class);
        int i = 0;
        while (i < registered.length) {
            registered[i].onTransfer(event);
            i++;
            if (messages == null) {
                break;
            }
        }
    }

    public synchronized void fireText(TextEvent event) {
        this.log(strings[19] + event.getText());
        Message[] messages = getMessages();
        LogListener[] registered = this.listeners.getListeners(LogListener.class);
        int i = 0;
        while (i < registered.length) {
            registered[i].onText(event);
            i++;
            if (messages == null) {
                break;
            }
        }
    }

    public synchronized void fireElapsedTime(ElapsedTimeEvent event) {
        int millisPerSecond = 1000;
        int millisPerMinute = millisPerSecond * 60;
        long hours = event.getElapsedMillis() / (millisPerMinute * 60);
        Message[] messages = getMessages();
        long minutes = event.getElapsedMillis() / millisPerMinute - hours * 60L;
        long seconds = event.getElapsedMillis() / millisPerSecond - minutes * 60L - hours * 60L * 60L;

        this.log(new StringBuilder()
                .append(strings[0])
                .append(hours).append(strings[6])
                .append(minutes).append(strings[2])
                .append(seconds).append(strings[5])
                .toString());
        LogListener[] registered = this.listeners.getListeners(LogListener.class);
        int i = 0;
        while (i < registered.length) {
            registered[i].onElapsedTime(event);
            i++;
            if (messages == null) {
                break;
            }
        }

        if (!Message.getInitialized()) {
            setMessages(new Message[1]);
        }
    }

    public void fireResponseCode(ResponseCodeEvent event) {
        LogListener[] registered = this.listeners.getListeners(LogListener.class);
        Message[] messages = getMessages();
        int i = 0;
        while (i < registered.length) {
            registered[i].onResponseCode(event);
            i++;
            if (messages == null) {
                break;
            }
        }
    }

    public synchronized void log(String message) {
        if (!this.getDebugEnabled()) {
            return;
        }
        if (this.output == null) {
            return;
        }
        this.output.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
        this.output.print(" ");
        this.output.println(message);
    }

    public void setEnabled(boolean e) {
        this.enabled = e;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean getDebugEnabled() {
        return this.debugEnabled;
    }

    public void setOutput(PrintStream output) {
        this.output = output;
    }

    public PrintStream getOutput() {
        return this.output;
    }

    public void setHeaderEnabled(boolean flag) {
        this.headerEnabled = flag;
    }

    public boolean getHeaderEnabled() {
        return this.headerEnabled;
    }

    public void setVerbose(boolean v) {
        this.verbose = v;
    }

    public boolean getVerbose() {
        return this.verbose;
    }

    public void setThreshold(int t) {
        this.threshold = t;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public void setMode(int mode) {
        if (mode != 2 && mode != 1 && mode != 0) {
            throw new InternalRuntimeException(strings[4] + mode + strings[3], null);
        }
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setLimit(int limit) {
        Message[] messages = getMessages();
        if (limit > 0 && limit < 11) {
            this.limit = limit;
            if (messages != null) {
                return;
            }
        }
        throw new InternalRuntimeException(strings[8] + limit + strings[3], null);
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLevel(int level) {
        if (level != 1 && level != 0 && level != 2) {
            throw new InternalRuntimeException(strings[10] + level + strings[16], null);
        }
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public void cancel() {
        if (this.monitor != null) {
            this.monitor.interrupt();
        }
    }

    public void addListener(LogListener l) {
        this.listeners.add(LogListener.class, l);
    }

    public void removeListener(LogListener l) {
        this.listeners.remove(LogListener.class, l);
    }

    public static void setMessages(Message[] messages) {
        sharedMessages = messages;
    }

    public static Message[] getMessages() {
        return sharedMessages;
    }

    // Turns an encoded constant into chars, flipping a lone character first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Decodes an encoded string constant with a rotating XOR mask.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
