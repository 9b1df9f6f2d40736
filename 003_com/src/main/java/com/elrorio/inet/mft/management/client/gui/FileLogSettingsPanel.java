package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class FileLogSettingsPanel extends JPanel implements ServiceDescriptorEditor {
    
    private final EventContext context;
    
    private final JLabel pathLabel;

    private final JTextField directoryField;

    private final JButton browseButton;

    private final JLabel strategyLabel;

    private final JRadioButton hourlyRadio;

    private final JRadioButton dailyRadio;

    private final JRadioButton weeklyRadio;

    private final JRadioButton otherRadio;

    private final IntegerSpinner sizeSpinner;

    private final JLabel sizeLabel;

    private static final String pathLabelKey;
    
    private static final String browseButtonKey;

    private static final String browseMnemonicKey;
    
    private static final String strategyLabelKey;
    
    private static final String hourlyLabelKey;
    
    private static final String dailyLabelKey;
    
    private static final String weeklyLabelKey;
    
    private static final String otherLabelKey;
    
    private static final String sizeLabelKey;
    
    private static final String errorTitleKey;
    
    private static final String emptyFieldKey;
    
    private static final int columnCount = 5;
    
    private static final int bytesPerMegabyte = 0x100000;
    
    private static final String chooserTitleKey;
    
    private static final int spinnerStep = 10;
    
    private static final int spinnerMinimum = 1;
    
    private static final int spinnerMaximum = 4000;
    
    private static final int spinnerIncrement = 1;
    
    private static final String defaultDirectory;
    
    private static final String[] strategyNames;

    static {
        browseMnemonicKey = decode(decodeChars(""));
        emptyFieldKey = decode(decodeChars(""));
        dailyLabelKey = decode(decodeChars(""));
        otherLabelKey = decode(decodeChars(""));
        pathLabelKey = decode(decodeChars(""));
        weeklyLabelKey = decode(decodeChars(""));
        defaultDirectory = decode(decodeChars(""));
        sizeLabelKey = decode(decodeChars(""));
        chooserTitleKey = decode(decodeChars(""));
        hourlyLabelKey = decode(decodeChars(""));
        browseButtonKey = decode(decodeChars(""));
        errorTitleKey = decode(decodeChars(""));
        strategyLabelKey = decode(decodeChars(""));
        strategyNames = new String[] {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))};
    }
    
    public FileLogSettingsPanel(final EventContext context) {
        super();
        Assert.notNull(context);
        this.context = context;
        
        // create components

        pathLabel = new MarkedLabel();
        directoryField = new JTextField(defaultDirectory);
        browseButton = new JButton(new FileChooserAction(
            new StringResource(this.context, browseButtonKey).toString(), 
            new StringResource(this.context, browseMnemonicKey).toString().charAt(0),
                createFileChooser(), 
                directoryField));

        strategyLabel = new JLabel();
        hourlyRadio = new JRadioButton();
        dailyRadio = new JRadioButton();
        weeklyRadio = new JRadioButton();
        otherRadio = new JRadioButton();
        sizeSpinner = new IntegerSpinner(spinnerMinimum, spinnerMaximum, spinnerIncrement, spinnerStep);
        sizeSpinner.setColumns(columnCount);
        sizeLabel = new JLabel();
        
        // set labels
        
        setLabels();
        
        // build layout
        
        buildLayout();
    }

    public FileLogSettingsPanel(final EventContext context, final FileLogServiceDescriptor descriptor) {
        this(context);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(final ServiceDescriptor descriptor) {
        return descriptor instanceof FileLogServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new FileLogServiceDescriptor(
            directoryField.getText(), 
            selectedStrategyName(), 
            sizeSpinner.getLongValue()*bytesPerMegabyte);
    }

    public void setServiceDescriptor(final ServiceDescriptor descriptor) {
        final FileLogServiceDescriptor fileDescr = (FileLogServiceDescriptor)descriptor;
        directoryField.setText(fileDescr.getDirectory());
        selectStrategy(fileDescr.getStrategyName());
        sizeSpinner.setLongValue(fileDescr.getFileSize()/bytesPerMegabyte);
    }

    public void destroy() { /* do nothing */ }
    
    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(directoryField, new StringResource(context, emptyFieldKey).toString());
        } catch (VerificationException e) {
            new Notification(context, errorTitleKey, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return strategyNames[7];
    }
    
    private JFileChooser createFileChooser() {
        final JFileChooser result = new JFileChooser();
        result.setDialogTitle(new StringResource(context, chooserTitleKey).toString());
        result.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return result;
    }
    
    private void setLabels() {
        pathLabel.setText(new StringResource(context, pathLabelKey).toString());
        strategyLabel.setText(new StringResource(context, strategyLabelKey).toString());
        hourlyRadio.setText(new StringResource(context, hourlyLabelKey).toString());
        dailyRadio.setText(new StringResource(context, dailyLabelKey).toString());
        weeklyRadio.setText(new StringResource(context, weeklyLabelKey).toString());
        otherRadio.setText(new StringResource(context, otherLabelKey).toString());
        sizeLabel.setText(strategyNames[0] + new StringResource(context, sizeLabelKey).toString());
    }
    
    private void buildLayout() {
        otherRadio.addChangeListener(new ToggleStateListener(this));
        final ButtonGroup buttons = new ButtonGroup();
        buttons.add(hourlyRadio);
        buttons.add(dailyRadio);
        buttons.add(weeklyRadio);
        buttons.add(otherRadio);
        hourlyRadio.setSelected(true);
        sizeSpinner.setEnabled(false);
        
        setLayout(new BorderLayout());
        add(new JScrollPane(createSettingsPanel()), strategyNames[5]);
        add(createButtonsPanel(), strategyNames[6]);
    }
    
    private JPanel createSettingsPanel() {
        final StandardPanel panel = new StandardPanel();
        // add path
        panel.addTextField(pathLabel, directoryField, browseButton);
        final JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        radioPanel.add(hourlyRadio);
        radioPanel.add(dailyRadio);
        radioPanel.add(weeklyRadio);
        radioPanel.add(otherRadio);
        radioPanel.add(sizeSpinner);
        radioPanel.add(sizeLabel);
        // add strategy
        panel.add(
            strategyLabel, 
            new GBC()
                .setGridX(0)
                .setGridY(1)
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(12, 0, 0, 0));
        panel.add(
            radioPanel,
            new GBC()
                .setGridX(1)
                .setGridY(1)
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(12, 5, 0, 0)
                .setWeightX(1.0));
        // finish
        panel.finish();
        // set border
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }
    
    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[] {}, 2);
    }
    
    private String selectedStrategyName() {
        if (hourlyRadio.isSelected()) {
            return strategyNames[3];
        } else if (dailyRadio.isSelected()) {
            return strategyNames[2];
        } else if (weeklyRadio.isSelected()) {
            return strategyNames[1];
        } else {
            return strategyNames[4];
        }
    }
    
    private void selectStrategy(final String name) {
        if (name.equals(strategyNames[3])) {
            hourlyRadio.setSelected(true);
        }
        if (name.equals(strategyNames[2])) {
            dailyRadio.setSelected(true);
        }
        if (name.equals(strategyNames[1])) {
            weeklyRadio.setSelected(true);
        }
        if (name.equals(strategyNames[4])) {
            otherRadio.setSelected(true);
        }
    }

	static JRadioButton getOtherRadio(final FileLogSettingsPanel panel) {
		return panel.otherRadio;
	}

	static IntegerSpinner getSizeSpinner(final FileLogSettingsPanel panel) {
		return panel.sizeSpinner;
	}
	
	// decode methods
	private static char[] decodeChars(String s) {
	      char[] c = s.toCharArray();
	      if (c.length < 2) c[0] ^= 'a';
	      return c;
	    }

	    private static String decode(char[] c) {
	      for (int i = 0, il = c.length; i < il; i++) {
	        int a;
	        switch (i % 5) {
	          case 0:
	            a = '\u0011';
	            break;
	          case 1:
	            a = 'q';
	            break;
	          case 2:
	            a = '\u0011';
	            break;
	          case 3:
	            a = 'y';
	            break;
	          default:
	            a = 'a';
	            break;
	        }
	        c[i] = (char)(c[i] ^ a);
	      }
	      return new String(c).intern();
	    }
}
