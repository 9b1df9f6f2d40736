package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.filetransfer.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.common.BrowseFileAction;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FileRecordStorePanel extends JPanel implements DescriptorPanel {

    private static final String labelKey = fromXorChars(toXorChars(""));
    private static final String browseButtonTextKey = fromXorChars(toXorChars(""));
    private static final String browseMnemonicKey = fromXorChars(toXorChars(""));
    private static final String chooserTitleKey = fromXorChars(toXorChars(""));

    // -------------------------------------------------------
    // dialogs' components
    // -------------------------------------------------------
    private final EventContext eventContext;
    private final JLabel label;
    private final JTextField directoryField;
    private final JButton browseButton;
    private static final String errorTitle = fromXorChars(toXorChars(""));
    private static final String directoryRequiredMessage = fromXorChars(toXorChars(""));

    private static final String defaultDirectory = TextReplacements.cwdMarker + fromXorChars(toXorChars("")) + TextReplacements.userMarker;
    private static final String[] labels = {
		fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars(""))
    };

    public FileRecordStorePanel(EventContext eventContext) {
        super();

        Assert.notNull(eventContext);

        this.eventContext = eventContext;

        // init dialogs' components
        label = new MarkedLabel();
        directoryField = new JTextField(defaultDirectory);
        browseButton = new JButton(new BrowseFileAction(new StringResource(this.eventContext, browseButtonTextKey).toString(),
                new StringResource(this.eventContext, browseMnemonicKey).toString().charAt(0),
                createFileChooser(), directoryField));

        initialize();
    }

    public FileRecordStorePanel(EventContext eventContext, FileRecordStoreServiceDescriptor descriptor) {
        this(eventContext);
        setDescriptor(descriptor);
    }

    public boolean isSupported(ServiceDescriptor descriptor) {
        return descriptor instanceof FileRecordStoreServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return new FileRecordStoreServiceDescriptor(directoryField.getText());
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        FileRecordStoreServiceDescriptor fileDescriptor = (FileRecordStoreServiceDescriptor)descriptor;
        directoryField.setText(fileDescriptor.getDirectory());
    }

    public void reset() {
    }

    public boolean isCorrect() {

        try {
            ComponentVerifier.notEmpty(directoryField, directoryRequiredMessage);
        } catch (VerificationException vEx) {
            Notification notifier = new Notification(eventContext, errorTitle, vEx.getMessage());
            notifier.show();
            vEx.getComponent().requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return labels[0];
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(eventContext, chooserTitleKey).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void applyLabels() {
        label.setText(new StringResource(eventContext, labelKey).toString());
    }

    private void initialize() {
        layoutPanel();
        bindClipboard();
        applyLabels();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(directoryField);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());

        add(new JScrollPane(createFieldsPanel()), labels[2]);
        add(createButtonsPanel(), labels[1]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addTextField(label, directoryField, browseButton);
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

		
	// Converts the text to chars; a single character gets an extra XOR.
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x3d);
		}
		return chars;
    }
    
    // Reverses a repeating five-value XOR over the chars.
    private static String fromXorChars(char[] encodedChars) {
        char[] decodedChars = new char[encodedChars.length];
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x60);
                    break;
                case 1:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x4f);
                    break;
                case 2:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x17);
                    break;
                case 3:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x0f);
                    break;
                default:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x3d);
                    break;
            }
        }
        return new String(decodedChars).intern();
    }

   
}
