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

    public CommonActionPanel(PropertyPanel[] panels) {
        this.panels = convert(panels);
        this.panel = new JPanel();

        init();
    }

    private Map<String, PropertyPanel> convert(PropertyPanel[] panels) {
        Map<String, PropertyPanel> map = CollectionTools.newLinkedMap();
        for (PropertyPanel panel : panels) {
            map.put(panel.getName(), panel);
        }
        return map;
    }

    private void init() {
        panel.setLayout(new BorderLayout(0, 0));
        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new MigLayout(decodedStrings[2], decodedStrings[0], decodedStrings[3]));
        for (PropertyPanel propertyPanel : panels.values()) {
            fieldsPanel.add(propertyPanel.asComponent());
        }

        fieldsPanel.setBorder(UITools.createRecommendedBorder());

        panel.add(new JScrollPane(fieldsPanel), decodedStrings[1]);
    }

    public JComponent asComponent() {
        return panel;
    }

    public void reset(String name) {
        for (PropertyPanel propertyPanel : panels.values()) {
            propertyPanel.reset(name);
        }
    }

    public boolean validateParameter(String parameter) {
        PropertyPanel propertyPanel = panels.get(parameter);
        return propertyPanel != null && propertyPanel.validate();
    }

    public String getParameter(String parameter) {
        PropertyPanel propertyPanel = panels.get(parameter);
        return propertyPanel != null ? propertyPanel.getValue() : null;
    }

    public void setParameter(String parameter, String value) {
        PropertyPanel propertyPanel = panels.get(parameter);
        if (propertyPanel != null) {
            propertyPanel.setValue(value);
        }
    }

    private static final String[] decodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeString(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7F);
                    break;
                case 1:
                    c = (char) (c ^ 0x7F);
                    break;
                case 2:
                    c = (char) (c ^ 0x7D);
                    break;
                case 3:
                    c = (char) (c ^ 0x1F);
                    break;
                default:
                    c = (char) (c ^ 0x6C);
                    break;
            }
            data[i] = c;
        }
        return new String(data).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x6C);
        }
        return chars;
    }
}
