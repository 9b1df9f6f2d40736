package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class HttpServicePanel extends ContextPanel implements ServiceDescriptorEditor2 {

    private final JCheckBox httpCheckBox = new JCheckBox();
    private final JCheckBox httpsCheckBox = new JCheckBox();

    private static final String[] labels = new String[] {
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
    };

    public HttpServicePanel(EventContext context) {
        super(context);
        initLabels();
        buildLayout();
    }

    public HttpServicePanel(EventContext context, HttpServiceDescriptor descriptor) {
        this(context);
        setDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof HttpServiceDescriptor;
    }


    public ServiceDescriptor getDescriptor() {
        return new HttpServiceDescriptor(
                httpCheckBox.isSelected(),
                httpsCheckBox.isSelected());
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        HttpServiceDescriptor concreteDescriptor = (HttpServiceDescriptor) descriptor;
        httpCheckBox.setSelected(concreteDescriptor.getHttpAllowed());
        httpsCheckBox.setSelected(concreteDescriptor.getHttpsAllowed());
    }
    
    public void reset() {
    }    

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return labels[0];
    }

    private void initLabels() {
        httpCheckBox.setText(labels[0]);
        httpsCheckBox.setText(labels[1]);
    }

    private void buildLayout() {
        setLayout(new BorderLayout());

        add(new JScrollPane(createOptionsPanel()), labels[3]);
        add(createButtonsPanel(), labels[2]);
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new MigLayout("", labels[5], labels[4]));

        panel.add(httpCheckBox, labels[6]);
        panel.add(httpsCheckBox, labels[6]);
        return panel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[] {
                }, 
                2);
    }

    private static char[] toCharBuffer(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            buff[0] = (char) (buff[0] ^ 18);
        }
        return buff;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(char[] buff) {
        int len, pos;
        for (len = buff.length, pos = 0; pos < len; pos++) {
            buff[pos] = (char) (buff[pos] ^ (
                    (pos % 5 == 0) ? 112 :
                        (pos % 5 == 1) ? 8 :
                        (pos % 5 == 2) ? 46 :
                        (pos % 5 == 3) ? 8 :
                        18));
        }
        return new String(buff).intern();
    }
}
