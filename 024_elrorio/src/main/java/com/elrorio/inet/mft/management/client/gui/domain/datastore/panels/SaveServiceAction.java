package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DatastoreTestListener;
import com.elrorio.inet.mft.subsystems.gui.DatastoreTestTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MessageBox;
import com.elrorio.inet.mft.subsystems.gui.ServiceErrorDialog;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Action that validates the panel, runs a task for its service descriptor
 * and shows a message when the task completes.
 */
public class SaveServiceAction extends ContextAction implements DatastoreTestListener {

    private static final String name;
    private static final String description;

    private final DBStorePanel panel;
    private final DatastoreTestTask saveHandler;
    private final MessageBox presenter;

    static {
        name = decode(prepare(""));
        description = decode(prepare(""));
    }

    public SaveServiceAction(EventContext context, DBStorePanel panel){
        super(context, name, description);
        this.panel = panel;
        saveHandler = new DatastoreTestTask(new IndeterminateProgressDialog(Registry.getFrame(),
            false), new ServiceErrorDialog(Registry.getFrame()));
        this.presenter = new MessageBox(this.panel);
    }
    public void actionPerformed(ActionEvent event) {
        if(!panel.isCorrect()) {
            return;
        }
        ServiceDescriptor descriptor = panel.getDescriptor();
        saveHandler.startTask(this, descriptor);
    }

    @Override
    public void onComplete(DatastoreTestTask task) {
        presenter.showMessage();
    }

    @Override
    public void onCancel(DatastoreTestTask task) {

    }
    public static int counter = 0;

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    // XORs each character with a key that rotates every five characters
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
