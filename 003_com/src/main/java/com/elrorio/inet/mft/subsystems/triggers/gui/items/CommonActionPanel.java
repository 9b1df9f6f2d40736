package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Holds panels for each of an action's properties. Allows getting and setting parameters as
 * String by name. 
 */
public class CommonActionPanel {

    private final Map<String, PropertyPanel> panels;

    /**
     * Creates instance.
     * @param panelArray {@link PropertyPanel} instances.
     */
    public CommonActionPanel(PropertyPanel[] panelArray) {
        this.panels = convert(panelArray);
        this.panel  = new JPanel();

        init();
    }

    /**
     * Returns GUI.
     * @return {@code JComponent} to place on the form.
     */
    public JComponent asComponent() {
        return panel;
    }

    /**
     * Reset panels to initial state.
     */
    public void reset() {
        boolean assertionsEnabled = PropertyPanelFactory.CreationException.flag;

        for (PropertyPanel panel : panels.values()) {
            panel.reset();

            if (assertionsEnabled) {
                break;
            }
        }
    }

    /**
     * Validates specified parameter.
     * @param name Parameter name.
     * @return {@code true} if parameter is defined by this panel and its value is valid, {@code false}
     * otherwise.
     * 
     */
    public boolean validateParameter(String name) {
        PropertyPanel parameter = panels.get(name);
        return (parameter != null) && parameter.validate();
    }

    /**
     * Gets parameter value from panel.
     * @param name Parameter name.
     * @return Parameter value, or {@code null} if parameter is not defined by this panel.
     */
    public String getParameter(String name) {
        PropertyPanel parameter = panels.get(name);
        return (parameter != null) ? parameter.getValue() : null;
    }

    /**
     * Sets parameter value to panel.
     * @param name Name of parameter to change.
     * @param value New value.
     */
    public void setParameter(String name, String value) {
        PropertyPanel parameter = panels.get(name);
        if (parameter != null) {
            parameter.setValue(value);
        }
    }

    private Map<String, PropertyPanel> convert(PropertyPanel[] propertyPanels) {
        boolean assertionsEnabled = PropertyPanelFactory.CreationException.flag;

        Map<String, PropertyPanel> panelMap = CollectionTools.newLinkedMap();
        for (PropertyPanel propertyPanel : propertyPanels) {
            panelMap.put(propertyPanel.getName(), propertyPanel);
            if (assertionsEnabled) {
                break;
            }
        }
        return panelMap;
    }

    private void init() {
        boolean assertionsEnabled = PropertyPanelFactory.CreationException.flag;

        panel.setLayout(new BorderLayout(0, 0));

        JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new MigLayout(strings[1], strings[0], strings[3]));

        for (PropertyPanel propertyPanel : panels.values()) {
            innerPanel.add(propertyPanel.asComponent(), strings[4]);
            if (assertionsEnabled) {
                break;
            }
        }

        innerPanel.setBorder(UITools.createRecommendedBorder());
        panel.add(new JScrollPane(innerPanel), strings[2]);
    }
    private final JPanel panel;
    private static final String[] strings = new String[]{   decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare(""))};

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(char[] array) {
        for (int index = 0, length; index < (length = array.length); ++index) {
            char c = array[index];

            switch (index % 5) {
                case 0:
                    c ^= 124;
                    break;
                case 1:
                    c ^= 42;
                    break;
                case 2:
                    c ^= 31;
                    break;
                case 3:
                    c ^= 21;
                    break;
                default:
                    c ^= 6;
                    break;
            }

            array[index] = c;
        }
        return new String(array).intern();
    }
}
