package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingWorker;

class LocalFileScanWorker extends SwingWorker<Boolean, Void> {
    final Vector files;
    final AppContext context;

    LocalFileScanWorker(AppContext context, Vector files) {
        this.context = context;
        this.files = files;
    }

    public Boolean doInBackground() {
        context.busyIndicator.start(context);
        final File localDirectory = new File(context.getLocalPath().trim());
        final File localFiles[] = localDirectory.listFiles();
        context.busyIndicator.stop();
        final Vector filtered = AppContext.matchLocalFiles(context, files, localFiles);

        if (!filtered.isEmpty()) {
            context.transferPanel.reset();
            final TransferJob rdd = new TransferJob(context, filtered, context.getLocalPath().trim(), context.getRemotePath().trim());
            rdd.run();
        }

        context.onLocalScanDone();
        return true;
    }
}
