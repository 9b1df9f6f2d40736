package com.elrorio.inet;

import com.elrorio.MatcherFactory;
import com.elrorio.NameMatcher;
import com.elrorio.RegexFactory;
import com.elrorio.util.Strings;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TransferManager {
    private Vector listeners = new Vector();
    private static final MatcherFactory matcherFactory;
    private static final String[] literals;

    public TransferManager() {
    }

    public void addListener(TransferListener listener) {
        Vector copy = (Vector)this.listeners.clone();
        copy.addElement(listener);
        synchronized(this) {
            this.listeners = copy;
        }
    }

    public void removeListener(TransferListener listener) {
        if (!this.listeners.contains(listener)) {
            return;
        }

        Vector copy = (Vector)this.listeners.clone();
        copy.removeElement(listener);
        synchronized(this) {
            this.listeners = copy;
        }
    }

    public void synchronize(ConnectionHandler source, ConnectionHandler target, String directory) throws InetCheckedException {
        this.connectIfDisconnected(source, target);
        InetCheckedException failure = null;
        boolean flag = ControlFlags.isDisabled();
        String sourceDir = source.getDir();
        String targetDir = target.getDir();
        source.setDir(directory);

        // The target directory may already exist.
        try {
            target.makeDir(directory);
        } catch (Exception e) {
        }

        target.setDir(directory);

        try {
            Enumeration entries = source.getDirListing();

            do {
                if (!entries.hasMoreElements()) {
                    break;
                }

                RemoteFileInfo entry = (RemoteFileInfo)entries.nextElement();

                if (!entry.isDirectory()) {
                    this.transferFile(source, target, entry.getName());
                    if (flag) {
                        continue;
                    }
                }

                this.synchronize(source, target, entry.getName());
            } while(flag);
        } catch (InetCheckedException e) {
            failure = e;
        } catch (Throwable e) {
            source.setDir(sourceDir);
            target.setDir(targetDir);
            throw e;
        }

        source.setDir(sourceDir);
        target.setDir(targetDir);

        if (failure != null) {
            throw failure;
        }
    }

    public void transferFile(ConnectionHandler source, ConnectionHandler target, String name) throws InetCheckedException {
        this.connectIfDisconnected(source, target);
        this.fireStarted(source, target, name);
        String reply = source.sendCommand(literals[1]);
        boolean flag = ControlFlags.isDisabled();
        StringTokenizer tokenizer = new StringTokenizer(reply);

        // Skip the leading tokens of the reply.
        for(int index = 0; index < 4; index++) {
            tokenizer.nextToken();
            if (!flag) {
                break;
            }
        }

        reply = tokenizer.nextToken();
        reply = reply.substring(1, reply.lastIndexOf(""));
        target.sendCommand(literals[0] + reply);
        (new RemoteCallThread(this, source, target, name)).start();
        AltRemoteCallThread worker = new AltRemoteCallThread(this, source, target, name);
        worker.start();

        while (worker.isAlive()) {
            try {
                Thread.sleep(100L);
                continue;
            } catch (Exception e) {
                if (flag) {
                    continue;
                }
            }
            break;
        }

        this.fireCompleted(source, target, name);
    }

    public void copyMatching(ConnectionHandler source, ConnectionHandler target, String pattern) throws InetCheckedException {
        NameMatcher matcher = this.createFilter(pattern);
        boolean flag = ControlFlags.isDisabled();
        Enumeration entries = source.getDirListing();

        while (entries.hasMoreElements()) {
            RemoteFileInfo entry = (RemoteFileInfo)entries.nextElement();
            String name = entry.getName();

            if (!entry.isDirectory() && matcher.matches3(name)) {
                this.transferFile(source, target, name);
            }

            if (!flag) {
                break;
            }
        }
    }

    protected void fireStarted(ConnectionHandler source, ConnectionHandler target, String name) {
        ValueEvent3 event = new ValueEvent3(source, target, name);
        boolean flag = ControlFlags.isEnabled();
        int index = 0;

        while(true) {
            if (index < this.listeners.size()) {
                TransferListener listener = (TransferListener)this.listeners.elementAt(index);
                listener.onTransferStarted(event);
                int next = index + 1;
                if (!flag) {
                    index = next;
                    continue;
                }
            }

            return;
        }
    }

    protected void fireCompleted(ConnectionHandler source, ConnectionHandler target, String name) {
        DataEvent event = new DataEvent(source, target, name);
        boolean flag = ControlFlags.isEnabled();
        int index = 0;

        while(true) {
            if (index < this.listeners.size()) {
                TransferListener listener = (TransferListener)this.listeners.elementAt(index);
                listener.onTransferCompleted(event);
                int next = index + 1;
                if (!flag) {
                    index = next;
                    continue;
                }
            }

            return;
        }
    }

    protected void fireError(ConnectionHandler source, ConnectionHandler target, String name, Exception exception) {
        ErrorEvent event = new ErrorEvent(source, target, name, exception);
        boolean flag = ControlFlags.isDisabled();
        int index = 0;

        while(true) {
            if (index < this.listeners.size()) {
                TransferListener listener = (TransferListener)this.listeners.elementAt(index);
                listener.onTransferFailed(event);
                int next = index + 1;
                if (flag) {
                    index = next;
                    continue;
                }
            }

            return;
        }
    }

    private void connectIfDisconnected(ConnectionHandler source, ConnectionHandler target) throws InetCheckedException {
        try {
            if (!source.isConnected()) {
                source.connect();
            }
        } catch (InetCheckedException e) {
            throw e;
        }

        try {
            if (!target.isConnected()) {
                target.connect();
            }

        } catch (InetCheckedException e) {
            throw e;
        }
    }

    private NameMatcher createFilter(String pattern) throws InetCheckedException {
        try {
            boolean hasPattern = Strings.hasText(pattern);

            try {
                return hasPattern ? matcherFactory.createMatcher(pattern) : NameMatcher.ACCEPT_ALL;
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw new InetCheckedException(e);
        }
    }

    private static char[] toChars(String packed) {
        char[] chars = packed.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Decodes the packed string table; each chunk is preceded by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int index = -1;

        while (true) {
            index++;
            String value = decode(64, toChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        literals = decoded;
        matcherFactory = new RegexFactory();
    }
}
