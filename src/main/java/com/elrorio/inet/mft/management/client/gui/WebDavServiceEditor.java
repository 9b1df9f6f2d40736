package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class WebDavServiceEditor
        extends ContextPanel
        implements ServiceEditor {

    private final JCheckBox httpCheckBox = new JCheckBox();

    private final JCheckBox httpsCheckBox = new JCheckBox();

    private static final String[] labels;
    static {
        String[] strarr = new String[8];
        strarr[0] = WebDavServiceEditor.decodeChars(WebDavServiceEditor.encodeChars(""));
        strarr[1] = WebDavServiceEditor.decodeChars(WebDavServiceEditor.encodeChars(""));
        strarr[2] = WebDavServiceEditor.decodeChars(WebDavServiceEditor.encodeChars(""));
        strarr[3] = WebDavServiceEditor.decodeChars(WebDavServiceEditor.encodeChars(""));
        strarr[4] = WebDavServiceEditor.decodeChars(WebDavServiceEditor.encodeChars(""));
        strarr[5] = WebDavServiceEditor.decodeChars(WebDavServiceEditor.encodeChars(""));
        strarr[6] = WebDavServiceEditor.decodeChars(WebDavServiceEditor.encodeChars(""));
        strarr[7] = WebDavServiceEditor.decodeChars(WebDavServiceEditor.encodeChars(""));
        labels = strarr;
    }

    public WebDavServiceEditor(EventContext context) {
        super(context);
        initControls();
        layoutComponents();
    }

    public WebDavServiceEditor(EventContext context, WebDavServiceDescriptor descriptor) {
        this(context);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof WebDavServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new WebDavServiceDescriptor(httpCheckBox.isSelected(), httpsCheckBox.isSelected());
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        WebDavServiceDescriptor descr = ((WebDavServiceDescriptor) descriptor);
        httpCheckBox.setSelected(descr.getHttpAllowed());
        httpsCheckBox.setSelected(descr.getHttpsAllowed());
    }

    public void destroy() {}

    public boolean isCorrect() {
        return true;
    }

    public String toString() {
        return labels[0];
    }

    private void initControls() {
        httpCheckBox.setText(labels[5]);
        httpsCheckBox.setText(labels[4]);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createOptionsPanel()), labels[6]);
        add(createButtonsPanel(), labels[7]);
    }

    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout("", labels[3], labels[2]));
        optionsPanel.add(httpCheckBox, labels[1]);
        optionsPanel.add(httpsCheckBox, labels[1]);
        return optionsPanel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }
    private static char[] encodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            char[] cArray = charArray;
            int n = 0;
            char c = charArray[0];
            int n2 = 94;
            cArray[n] = (char)(c ^ n2);
        }
        return charArray;
    }

    private static String decodeChars(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        for (int i = 0; n > i; ++i) {
            char[] cArray3 = cArray2;
            int n2 = i;
            char c = cArray2[n2];
            int n3;
            switch (i % 5) {
                case 0: {
                    n3 = 37;
                    break;
                }
                case 1: {
                    n3 = 109;
                    break;
                }
                case 2: {
                    n3 = 5;
                    break;
                }
                case 3: {
                    n3 = 102;
                    break;
                }
                default: {
                    n3 = 94;
                }
            }
            cArray3[n2] = (char)(c ^ n3);
        }
        return new String(cArray2).intern();
    }

}
