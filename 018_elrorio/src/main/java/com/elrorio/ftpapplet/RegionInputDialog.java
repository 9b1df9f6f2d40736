package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RegionInputDialog extends JDialog implements ActionListener, KeyListener {
    private AppContext context;
    private boolean ownsSession;
    private JLabel label;
    JTextField input;
    private JPanel topPanel;
    private static final String[] labels;
    ButtonRowPanel actionBar;
    private JPanel regionPanel;
    private JLabel regionLabel;
    private JComboBox regionCombo;
    private GridBagLayout layout;
    private GridBagConstraints constraints;

    public RegionInputDialog(AppContext context, boolean ownsSession, JFrame parent, String title) {
        super(parent, title, true);
        this.layout = new GridBagLayout();
        this.constraints = new GridBagConstraints();
        this.context = context;
        this.ownsSession = ownsSession;
        context.registerDialog(this);
        this.setLayout(this.layout);
        this.label = new JLabel(context.getLocalizedText(labels[1]));
        this.label.setBackground(context.getBackgroundColor());
        this.label.setPreferredSize(new Dimension(130, this.label.getPreferredSize().height));
        this.label.setForeground(context.getLabelColor());
        this.label.setHorizontalAlignment(0);
        GridBagConstraints c = this.constraints;
        int n = TransferItem.activeCount;
        byte row = 0;
        c.fill = 2;
        this.constraints.weightx = 0.3D;
        this.constraints.gridx = 0;
        this.constraints.gridy = row;
        this.add(this.label, this.constraints);
        this.input = new JTextField(30);
        this.input.addActionListener(this);
        this.input.setBackground(context.getInputBackground());
        this.input.setForeground(context.getInputForeground());
        this.input.addKeyListener(new InputChangeListener(this, null));
        this.constraints.weightx = 0.7D;
        this.constraints.gridx = 1;
        this.constraints.gridy = row++;
        this.add(this.input, this.constraints);
        if(context.supportsRegions() && context.isRegionSelectable()) {
            this.addRegionRow(row);
            ++row;
        }

        this.actionBar = new ButtonRowPanel(context, this, this, this.input.getPreferredSize(), false);
        this.constraints.weightx = 1.0D;
        this.constraints.gridx = 1;
        this.constraints.gridy = row;
        this.add(this.actionBar, this.constraints);
        this.getContentPane().setBackground(context.getBackgroundColor());
        this.pack();
        if(context.getContainer() instanceof JFrame) {
            this.setLocationRelativeTo(context.getContainer());
            if(n != 0) {
                AppContext.centerWindow((Window) this);
            }
        } else {
            AppContext.centerWindow((Window) this);
        }

        this.setResizable(false);
    }

    public RegionInputDialog(AppContext context, boolean ownsSession, JFrame parentFrame, String dialogTitle, String label) {
        super(parentFrame, dialogTitle, true);
        int alteredField = TransferItem.activeCount;
        this.layout = new GridBagLayout();
        this.constraints = new GridBagConstraints();
        this.context = context;
        this.ownsSession = ownsSession;
        context.registerDialog(this);
        this.setLayout(this.layout);
        this.label = new JLabel(label);
        this.label.setBackground(context.getBackgroundColor());
        this.label.setPreferredSize(new Dimension(130, this.label.getPreferredSize().height));
        this.label.setForeground(context.getLabelColor());
        this.label.setHorizontalAlignment(0);
        byte row = 0;
        this.constraints.fill = 2;
        this.constraints.weightx = 0.3D;
        this.constraints.gridx = 0;
        this.constraints.gridy = row;
        this.add(this.label, this.constraints);
        this.input = new JTextField(30);
        this.input.addActionListener(this);
        this.input.setBackground(context.getInputBackground());
        this.input.setForeground(context.getInputForeground());
        this.input.addKeyListener(new InputChangeListener(this, null));
        this.constraints.weightx = 0.7D;
        this.constraints.gridx = 1;
        this.constraints.gridy = row++;
        this.constraints.insets = new Insets(2, 0, 0, 0);
        this.add(this.input, this.constraints);
        if(context.supportsRegions() && context.isRegionSelectable()) {
            this.addRegionRow(row);
            ++row;
        }

        this.actionBar = new ButtonRowPanel(context, this, this, this.input.getPreferredSize(), false);
        this.constraints.weightx = 1.0D;
        this.constraints.gridx = 1;
        this.constraints.gridy = row;
        this.add(this.actionBar, this.constraints);
        this.getContentPane().setBackground(context.getBackgroundColor());
        this.pack();
        if(context.getContainer() instanceof JFrame) {
            this.setLocationRelativeTo(context.getContainer());
            if(alteredField == 0) {
                AppContext.centerWindow((Window) this);
            }
        } else {
            AppContext.centerWindow((Window) this);
        }

        this.setResizable(false);
    }

    private void addRegionRow(int row) {
        this.constraints.weightx = 0.3D;
        int flag = TransferItem.activeCount;
        this.constraints.gridx = 0;
        this.constraints.gridy = row;
        this.regionLabel = new JLabel(this.context.getLocalizedText(labels[0]));
        this.regionLabel.setHorizontalAlignment(0);
        this.add(this.regionLabel, this.constraints);
        Region[] regions = Region.values();
        String[] regionNames = new String[regions.length];
        int index = 0;
        while(index < regions.length) {
            regionNames[index] = regions[index].name();
            ++index;
            if(flag == 0) {
                break;
            }
        }

        this.constraints.weightx = 0.7D;
        this.constraints.gridx = 1;
        this.constraints.gridy = row;
        this.regionCombo = new JComboBox(regionNames);
        this.add(this.regionCombo, this.constraints);
    }

    public void actionPerformed(ActionEvent ae) {
        this.handleAction(ae);
    }

    private void handleAction(AWTEvent ae) {
        int flag = TransferItem.activeCount;
        if(this.ownsSession && !this.context.getClient().isConnected()) {
            try {
                this.context.reconnect();
            } catch (Exception e) {
            }
        }

        Object source = ae.getSource();
        String text = this.input.getText();
        if(source instanceof KeyedButton2) {
            if(this.ownsSession) {
                this.dispose();
                if(this.regionPanel == null) {
                    this.context.submitRemote(text);
                    if(flag == 0) {
                        return;
                    }
                }

                this.context.submitRemoteWithRegion(text, S3RegionMapper.regionFor(this.regionCombo.getSelectedItem().toString()));
                if(flag == 0) {
                    return;
                }
            }

            this.dispose();
            this.context.submitLocal(text);
            if(flag == 0) {
                return;
            }
        }

        if(source instanceof KeyedButton) {
            this.dispose();
            if(flag == 0) {
                return;
            }
        }

        if(!(source instanceof JTextField)) {
            return;
        }

        if(this.ownsSession) {
            this.dispose();
            this.context.submitRemote(text);
            if(flag == 0) {
                return;
            }
        }

        this.dispose();
        this.context.submitLocal(text);
    }

    public void keyReleased(KeyEvent ke) {
        if(ke.getKeyCode() == 10) {
            this.handleAction(ke);
        }
    }

    public void keyTyped(KeyEvent ke) {
    }

    public void keyPressed(KeyEvent e) {
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 2;
        }

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored strings.
    private static String xorDecode(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 2;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

    // Builds the label table from length-prefixed encoded chunks.
    static {
        String[] decoded = new String[2];
        int idx = 0;
        String data = "";
        int len = "".length();
        char chunkLength = '\t';
        int pos = -1;

        while(true) {
            pos++;
            String decodedString = xorDecode(43, toXorChars(data.substring(pos, pos + chunkLength)));
            decoded[idx++] = decodedString;
            if((pos += chunkLength) >= len) {
                break;
            }

            chunkLength = data.charAt(pos);
        }

        labels = decoded;
    }
}
