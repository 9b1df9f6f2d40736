package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DetailsPanel implements TabItem {

    public DetailsPanel() {
        resources = new Resources(strings[4]);
        panel = new JPanel();
        headerPartLabel = new JLabel();
        headerPart = new LabelField();
        firstValuePartLabel = new JLabel();
        firstValuePart = new LabelField();
        secondValuePartLabel = new JLabel();
        secondValuePart = new LabelField();
        datePartLabel = new JLabel();
        datePart = new LabelField();
        init();
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[0]);
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    public void setHeaderText(String header) {
        headerPart.setText(header);
    }

    public void setFirstValue(String text) {
        firstValuePart.setText(text);
    }

    public void setSecondValue(String text) {
        secondValuePart.setText(text == null ? resources.getString(strings[3]) : text);
    }

    public void setDate(Date date) {
        String dateText = date != null ? (new SimpleDateFormat(resources.getString(strings[1]))).format(date) : resources.getString(strings[2]);
        datePart.setText(dateText);
    }

    public void clear() {
        headerPart.setText("");
        firstValuePart.setText("");
        secondValuePart.setText("");
        datePart.setText("");
    }

    private void init() {
        layoutComponents();
        setLabels();
    }

    private void layoutComponents() {
        panel.setLayout(new MigLayout(strings[12], strings[11], strings[10]));
        panel.add(headerPartLabel);
        panel.add(headerPart, strings[9]);
        panel.add(firstValuePartLabel);
        panel.add(firstValuePart, strings[9]);
        panel.add(secondValuePartLabel);
        panel.add(secondValuePart, strings[9]);
        panel.add(datePartLabel);
        panel.add(datePart, strings[9]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setLabels() {
        headerPartLabel.setText(resources.getString(strings[7]));
        firstValuePartLabel.setText(resources.getString(strings[6]));
        secondValuePartLabel.setText(resources.getString(strings[8]));
        datePartLabel.setText(resources.getString(strings[5]));
    }

    // Prepares an encoded string for decoding.
    private static char[] toDecodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x24;
        return chars;
    }

    // Decodes an encoded string with a repeating five-key XOR.
    private static String decodeString(char chars[]) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 37;
                    break;

                case 1:
                    chars[i] ^= 3;
                    break;

                case 2:
                    chars[i] ^= 36;
                    break;

                case 3:
                    chars[i] ^= 32;
                    break;

                default:
                    chars[i] ^= 36;
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    private final Resources resources;

    private final JPanel panel;

    private final JLabel headerPartLabel;

    private final JTextField headerPart;

    private final JLabel firstValuePartLabel;

    private final JTextField firstValuePart;

    private final JLabel secondValuePartLabel;

    private final JTextField secondValuePart;

    private final JLabel datePartLabel;

    private final JTextField datePart;
    private static final String strings[] = {
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars(""))
    };

}
