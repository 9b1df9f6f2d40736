package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.MonitorFetchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.MonitorFetchTaskListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class DeleteSelectedMonitorsAction extends ContextAction implements MonitorFetchTaskListener {

    private static final String nameKey = decrypt(toXorChars(
            ""
    ));
    private static final String descriptionKey = decrypt(toXorChars(
            ""
    ));
    private final DirectoryMonitorTableModel monitorRegistry;
    private final String serviceName;
    private final MonitorFetchTask deleteOperation;

    public DeleteSelectedMonitorsAction(EventContext context, String serviceName,
                                        DirectoryMonitorTableModel registry) {
        super(context, nameKey, descriptionKey);
        Assert.notNull(registry);
        this.monitorRegistry = registry;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        JFrame frame = Registry.getFrame();
        this.deleteOperation = new MonitorFetchTask(
                new IndeterminateProgressDialog(frame, false),
                new DetailedManagerErrorDialog(frame)
        );

    }

    public void actionPerformed(ActionEvent event) {
        deleteOperation.launch(this, serviceName);
    }

    public void onCompleted(MonitorFetchTask task, DirectoryMonitor[] monitors) {
        monitorRegistry.setMonitors(monitors);
    }

    public void onCancelled(MonitorFetchTask task) {
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] ar = str.toCharArray();
        if (ar.length < 2) {
            ar[0] = (char) (ar[0] ^ 0x59);
        }
        return ar;
    }

    private static String decrypt(char[] ar) {
        for (int i = 0, n = ar.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 32; break;
                case 1: key = 96; break;
                case 2: key = 5; break;
                case 3: key = 108; break;
                default: key = 89;
            }
            ar[i] = (char) (ar[i] ^ key);
        }
        return new String(ar).intern();
    }

}
