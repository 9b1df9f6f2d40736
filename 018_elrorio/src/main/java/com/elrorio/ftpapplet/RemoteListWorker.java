package com.elrorio.ftpapplet;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingWorker;

class RemoteListWorker extends SwingWorker<Boolean, Void> {
    final Vector files;
    final AppContext context;

    RemoteListWorker(AppContext context, Vector files) {
        this.context = context;
        this.files = files;
    }

    public Boolean doInBackground() {

        try {
            try {
                context.busyIndicator.start(context);

                if (!context.client.isConnected()) {
                    context.client.connect();
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            final Enumeration list = context.client.listDirectory();
            context.busyIndicator.stop();
            final Vector filtered = AppContext.matchRemoteFiles(context, files, list);

            if (!filtered.isEmpty()) {
                context.transferPanel.reset();
                final UploadTask task = new UploadTask(context, filtered, context.getLocalPath().trim(), context.getRemotePath().trim());
                task.run();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        context.onRemoteScanDone();
        return true;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
