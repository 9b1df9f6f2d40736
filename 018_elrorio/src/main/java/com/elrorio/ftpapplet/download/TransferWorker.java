package com.elrorio.ftpapplet.download;

import com.elrorio.FileEvent2;
import com.elrorio.FileEventListener;
import com.elrorio.FileSourceEvent;
import com.elrorio.ProgressEvent2;
import com.elrorio.TransferredEvent;
import com.elrorio.ZipArchiver;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingWorker;

public class TransferWorker extends SwingWorker<Void, Void> implements FileEventListener {
    private ZipArchiver   engine      = null;
    private File          localFile   = null;
    private Vector        files       = null;
    private AppContext parent      = null;
    private ElapsedTimer  stats       = null;
    private boolean       done        = false;

    public TransferWorker(File           localFile,
                          Vector         files,
                          AppContext parentPanel)
    {
        super();
        this.engine = new ZipArchiver();
        this.engine.addListener(this);
        this.parent = parentPanel;
        this.files  = files;
        this.localFile = localFile;
        this.stats = new ElapsedTimer();
        if(Message.isNotInitialized()) {
            TransferAction.setSentinel(new int[1]);
        }
    }

    public File getLocalFile()
    {
        return this.localFile;
    }

    @Override
    protected Void doInBackground() {
        try {
            this.stats.start();
            this.engine.compressFiles(this.localFile, this.files);

        } catch(Exception ex) {
            this.parent.showError(
                    this.parent.getLocalizedText(TransferWorker.messages[0]),
                    this.parent.getLocalizedText(TransferWorker.messages[1]));
            return null;
        } finally {
            this.stats.stop();
            this.done = true;
        }

        return null;
    }

    /**
     * Indicates whether the task is complete or not
     */
    public boolean isFinished()
    {
        return this.done;
    }

    public ElapsedTimer getStats()
    {
        return this.stats;
    }

    public void abort()
    {
        this.engine.pause();
    }

    /**********************************************************************/
    /* FileEventListener implementation                                   */
    /**********************************************************************/

    @Override
    public void onFileCreated(FileEvent2 e)
    {
    }

    @Override
    public void onFileDeleted(FileSourceEvent e)
    {
    }

    @Override
    public void onFileMoved(ProgressEvent2 e)
    {
        this.setProgress((int)e.getPercent());
    }

    @Override
    public void onFileCopied(TransferredEvent e)
    {
    }

    private static final String[] messages;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(70, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
