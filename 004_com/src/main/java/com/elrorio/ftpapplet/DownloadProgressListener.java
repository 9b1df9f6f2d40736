package com.elrorio.ftpapplet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

/**
 * handles the worker's PropertyChangeEvent
 */
public class DownloadProgressListener implements PropertyChangeListener
{
    private Vector items = null;
    private AppContext session = null;
    private ProgressMonitor progressMonitor = null;
    private DownloadWorker worker = null;

    /**
     * creates the progress monitor
     */
    public DownloadProgressListener(Vector items, AppContext session)
    {
        this.items = items;
        this.session = session;

        UIManager.put(strings[0], session.getLocalizedText(strings[1]));
        progressMonitor = new ProgressMonitor(this.session.getFrame(), "", "", 0, 100);
    }

    public void start()
    {
        String result = promptPath();
        if (result == null || result.equals(""))
            return;

        session.stopListing();

        File file = createNamedTempFile(result);

        startDownload(file);
    }

    private String promptPath()
    {
        ConfirmationDialog confirmDialog = new ConfirmationDialog(session);
        confirmDialog.showDialog();
        return confirmDialog.getResult();
    }

    private void startDownload(File file)
    {
        TempFileRegistry.register(file);
        worker = new DownloadWorker(file, items, session);
        worker.addPropertyChangeListener(this);
        worker.execute();
    }

    private File createNamedTempFile(String _newName)
    {
        File file  = null;
        try
        {
            file = File.createTempFile(strings[3], strings[2]);
            File newFile = new File(file.getParentFile(), _newName);
            if (newFile.exists())
                newFile.delete();
            if (file.renameTo(newFile))
            {
                file = newFile;
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        return file;
    }

    /**
     * Upload, if needed. Clean
     */
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        if (e.getPropertyName() == strings[9])
        {
            int progress = (Integer) e.getNewValue();

            progressMonitor.setProgress(progress);
            String message = String.format(session.getLocalizedText(strings[4]) + strings[8], progress);
            progressMonitor.setNote(message);

            if (progress == 100)
            {
                worker.getTransferStats().update();
                session.getConnectionHandler().log(strings[7] + worker.getTransferStats().getSummary() + strings[6]);
                Vector files = new Vector();
                files.add(worker.getFile());
                TransferDispatcher2 uploadOp = new TransferDispatcher2(session.getTransfer(), session, files);
                uploadOp.setOverwrite(false);
                uploadOp.start();
                if (0 == SpecialAction.instanceCount) {
                    return;
                }
            }

            if (progressMonitor.isCanceled())
            {
                session.getConnectionHandler().log(strings[5]);
                worker.cancel();
                File file = worker.getFile();
                if(file.exists())
                    file.delete();
            }
        }
    }

    private static final String decode(char[] chars) {
        int len = chars.length;
        char[] res = chars;
        for (int i = 0; len > i; i++) {
            char ch = res[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 17;
                    break;
                case 1:
                    k = 26;
                    break;
                case 2:
                    k = 10;
                    break;
                case 3:
                    k = 12;
                    break;
                default:
                    k = 40;
                    break;
            }
            res[i] = (char) (ch ^ k);
        }
        return new String(res).intern();
    }

    private static char[] toChars(String str) {
        char[] res = str.toCharArray();
        if (res.length < 2) {
            res[0] = (char)(res[0] ^ 0x28);
        }
        return res;
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };
}
