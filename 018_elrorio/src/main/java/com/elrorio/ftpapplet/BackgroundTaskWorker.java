package com.elrorio.ftpapplet;

import javax.swing.SwingWorker;

class BackgroundTaskWorker extends SwingWorker<Boolean, Void> {
    final AppContext context;

    BackgroundTaskWorker(AppContext context) {
        this.context = context;
    }

    public Boolean doInBackground() {
        ReloadOwner d = new ReloadOwner(context);

        context.setCurrentTask(d);
        d.run();
        return true;
    }


}
