package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferApi;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Title: Vlakno, ktrere ridi proces download</p>
 */
public class DownloadThread extends Thread {
    private FileTransferApi source;
    private AppContext context;
    private Vector items;
    private long chunkSize = 0;
    private File targetFile = null;
    private boolean running = false;
    private boolean cancelled = false;
    private static final String statusText;

    // dekodovani zasifrovaneho retezce
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        statusText = new String(chars).intern();
    }

    /**
     * Konstruktor
     *
     * @param source zdroj dat
     * @param context kontext
     * @param vItems vektor s polozkami k downloadu
     */
    public DownloadThread(FileTransferApi source, AppContext context,
                          Vector vItems) {
        this.source = source;
        this.context = context;
        items = vItems;
    }

    /**
     * Nastaveni priznaku preruseni
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Vlakno pro beh
     */
    public void run() {
        cancelled = false;

        try {
            context.setStatus(context.getLocalizedText(statusText));
            Enumeration e = source.listItems();
            Vector eItems = new Vector();
            int itemCount = 0;

            while (e.hasMoreElements()) {
                eItems.add(e.nextElement());
            }

            itemCount = items.size();
            OperationCounter.addPending(itemCount);
            int threads = context.getThreadCount();
            Vector groups = new Vector();
            int index = 0;
            int iPtr = 0;
            int iTotal = 0;

            for (index = 0; index < threads; index++) {
                groups.add(new Vector());
            }

            index = 0;
            iTotal = itemCount;

            for (index = 0; index < iTotal; index++) {
                if (iPtr >= groups.size()) {
                    iPtr = 0;
                }
                Vector v = (Vector) groups.get(iPtr);
                v.add(items.get(index));
                groups.setElementAt(v, iPtr++);
            }

            index = 0;
            iTotal = groups.size();

            Vector workers = new Vector();
            Vector group;

            for (index = 0; index < iTotal; index++) {
                group = (Vector) groups.get(index);
                int vSize = group.size();
                if (vSize == 0) {
                    continue; //prazdna skupina
                }
                FileDownloadWorker worker = new FileDownloadWorker(context,
                        group, eItems);
                worker.setChunkSize(chunkSize);
                workers.add(worker);
            }

            index = 0;
            iTotal = workers.size();

            for (index = 0; index < iTotal; index++) {
                ((FileDownloadWorker) workers.get(index)).start();
            }

            index = 0;
            iTotal = workers.size();

            for (index = 0; index < iTotal; index++) {
                if (((FileDownloadWorker) workers.get(index)).isRunning()) {
                    try {
                        //cekame na stejnem indexu, dokud vlakno nedobehne
                        Thread.sleep(100);
                        index--;
                    } catch (Exception any) {}
                }
            }
            context.refreshLocalList();
        } catch (Exception e) {
            e.printStackTrace();
            cancelled = true;
        } finally {
            if (targetFile != null) {
                source.setDirectory(targetFile);
            }
            context.getConnectionHandler().release();
            running = false;
        }
    }

    /**
     * Nastavi velikost chunku
     *
     * @param chunk The new chunkSize value
     */
    public void setChunkSize(long chunk) {
        chunkSize = chunk;
    }

    /**
     * Nastavi adresar zdrojovych dat a cilovych dat
     *
     * @param fromFile zdrojova data
     * @param toFile cilova data
     */
    public void setTargetFiles(File fromFile, File toFile) {
        source.setDirectory(fromFile);
        targetFile = toFile;
    }

    /**
     * Stav vlakna
     *
     * @return The running value
     */
    public boolean isRunning() {
        return running;
    }
}
