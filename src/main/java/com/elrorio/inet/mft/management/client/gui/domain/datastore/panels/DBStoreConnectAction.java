package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.DatastoreTestTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.DatastoreTestListener;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

public class DBStoreConnectAction extends ContextAction implements DatastoreTestListener {

    private final DBStorePanel panel;
    private final DatastoreTestTask connectionTester;
    private final ErrorNotifier connectionTestTask;
	private static final String name = decodeString(toXorChars(""));
	private static final String description = decodeString(toXorChars(""));
	
	public static boolean initFlag;

    public DBStoreConnectAction(EventContext ctx, DBStorePanel panel) {
        super(ctx, name, description);
        this.panel = panel;

        connectionTester = new DatastoreTestTask(
                new IndeterminateProgressDialog(Registry.getFrame(), false),
                new ManagerErrorDialog(Registry.getFrame()));

        connectionTestTask = new ErrorNotifier(panel);
    }

    public void actionPerformed(ActionEvent e) {
        if (!panel.isCorrect()) {
            return;
        }
        ServiceDescriptor descriptor = panel.getDescriptor();

        connectionTester.startTest(this, descriptor);
    }

    public void onCompleted(DatastoreTestTask task) {
        connectionTestTask.showError();
    }

    public void onCancelled(DatastoreTestTask task) {

    }

	
	// Converts the text to chars; a single character gets an extra XOR.
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x77);
		}
		return chars;
    }
    
    // Reverses a repeating five-value XOR over the chars.
    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = new char[encodedChars.length];
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x42);
                    break;
                case 1:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x22);
                    break;
                case 2:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x42);
                    break;
                case 3:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x15);
                    break;
                default:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x77);
                    break;
            }
        }
        return new String(decodedChars).intern();
    }

   
}
