package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class CommonActionPanel {

    private final Map<String, PropertyPanel> panels;
    private final JPanel panel;
    private static final String[] literals = {
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars(""))
    };

    public CommonActionPanel(PropertyPanel[] templates) {
        panels = convert(templates);
        panel = new JPanel();
        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public void reset(String triggerType) {
        boolean guardSignature = PropertyPanelFactory.CreationException.guardSignature;
        for (PropertyPanel container : panels.values()) {
            container.reset(triggerType);
            if (guardSignature) {
                break;
            }
        }
    }

    public boolean validateParameter(String param) {
        PropertyPanel found = panels.get(param);
        return found != null && found.validate();
    }

    public String getParameter(String param) {
        PropertyPanel found = panels.get(param);
        return found != null ? found.getValue() : null;
    }

    public void setParameter(String param, String value) {
        PropertyPanel found = panels.get(param);
        if (found != null) {
            found.setValue(value);
        }
    }

    private Map<String, PropertyPanel> convert(PropertyPanel[] templates) {
        boolean guardSignature = PropertyPanelFactory.CreationException.guardSignature;
        // note. linked map to guarantee order
        Map<String, PropertyPanel> result = CollectionTools.
                newLinkedMap();
        for (PropertyPanel panel : templates) {
            result.put(panel.getName(), panel);
            if (guardSignature) {
                break;
            }
        }
        return result;
    }

    private void init() {
        boolean guardSignature = PropertyPanelFactory.CreationException.guardSignature;
        panel.setLayout(new BorderLayout(0, 0));
        JPanel container = new JPanel();
        container.setLayout(new MigLayout(literals[2], literals[3], literals[4]));
        for (PropertyPanel item : panels.values()) {
            container.add(item.asComponent(), literals[0]);
            if (guardSignature) {
                break;
            }
        }
        container.setBorder(UITools.createRecommendedBorder());
        panel.add(new JScrollPane(container), literals[1]);
    }

    private static char[] toSeedChars(String param) {
        char[] result = param.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x02;
        }
        return result;
    }


    private static String decodeText(char[] text) {
        // XOR with a repeating five-value key
        char[] buffer = text;
        for (int i = 0, stop = buffer.length; stop > i; i++) {
            buffer[i] ^= (i % 5 == 0) ? 0x76 : (i % 5 == 1) ? 0x40 : (i % 5 == 2) ?
                    0x05 : (i % 5 == 3) ? 0x77 : 0x02;
        }
        return new String(buffer).intern();
    }
}
