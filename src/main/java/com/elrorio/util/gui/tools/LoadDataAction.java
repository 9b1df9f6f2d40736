/*
 * A Swing action that lets the user pick a file, reads all of its bytes into memory and hands them
 * to a DataHolder. The action's label is looked up by key. Any failure while choosing, reading or
 * storing shows the configured notification instead of propagating.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

public class LoadDataAction extends AbstractAction {

    private final DataHolder dataHolder;
    private final JFileChooser chooser;
    private final Notification notification;

    public LoadDataAction(EventContext context, String titleKey, DataHolder dataHolder, JFileChooser chooser, Notification notification) {
        super(new StringResource(context, titleKey).toString());
        Assert.notNull(dataHolder);
        this.dataHolder = dataHolder;
        Assert.notNull(chooser);
        this.chooser = chooser;
        Assert.notNull(notification);
        this.notification = notification;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            String filePath = getFilePath();
            // A canceled or closed chooser yields null, and the action ends without touching the
            // holder.
            if (filePath == null) return;
            byte[] data = loadData(filePath);
            dataHolder.setData(data);
        } catch (Throwable error) {
            showErrorMessage();
        }
    }

    protected String getFilePath() {
        int opened = chooser.showOpenDialog(null);
        return (opened == JFileChooser.APPROVE_OPTION)
                ? chooser.getSelectedFile().getAbsolutePath() : null;
    }

    protected byte[] loadData(String filePath) throws IOException {
        // The input is closed in finally even when copying throws. The output stays in memory, so
        // the whole file must fit in the heap.
        FileInputStream input = new FileInputStream(filePath);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            IOTools.copy(input, output);
            return output.toByteArray();
        } finally {
            IOTools.close(input);
        }
    }

    protected void showErrorMessage() {
        notification.show();
    }

    public interface DataHolder {
        void setData(byte[] data);
    }
}
