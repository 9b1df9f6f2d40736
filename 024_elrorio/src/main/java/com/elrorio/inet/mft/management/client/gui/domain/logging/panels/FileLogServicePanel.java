package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.BrowseFileAction;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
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

final class FileLogServicePanel extends JPanel implements DescriptorPanel{

	private final EventContext context;
	private final JLabel descriptionLabel;
	private final JTextField directoryField;
	private final JButton browseButton;
	private final JLabel strategyLabel;
	private final JRadioButton firstRadio;
	private final JRadioButton secondRadio;
	private final JRadioButton thirdRadio;
	final JRadioButton fourthRadio;
	final IntegerSpinner sizeSpinner;
	private final JLabel unitLabel;
	private static final String thirdRadioKey;
	private static final String firstRadioKey;
	private static final String errorTitleKey;
	private static final String browseKey;
	private static final String secondRadioKey;
	private static final String sizeUnitKey;
	private static final String dialogTitleKey;
	private static final int spinnerStep = 10;
	private static final int BYTES_PER_MB = 1024 * 1024;
	private static final String defaultText;
	private static final int initialValue = 1;
	private static final int minimumValue = 1;
	private static final int maximumValue = 4000;
	private static final String fourthRadioKey;
	private static final String introKey;
	private static final String mnemonicKey;
	private static final String strategyLabelKey;
	private static final String emptyMessageKey;
    private static final int columnCount;
	private static final String[]  strings;  
	
    static {
        columnCount = 5;
        thirdRadioKey = decodeString(toXorChars(""));
        firstRadioKey = decodeString(toXorChars(""));
        secondRadioKey = decodeString(toXorChars(""));
        browseKey = decodeString(toXorChars(""));
        sizeUnitKey = decodeString(toXorChars(""));
        strategyLabelKey = decodeString(toXorChars(""));
        emptyMessageKey = decodeString(toXorChars(""));
        introKey = decodeString(toXorChars(""));
        mnemonicKey = decodeString(toXorChars(""));
        errorTitleKey = decodeString(toXorChars(""));
        dialogTitleKey = decodeString(toXorChars(""));
        fourthRadioKey = decodeString(toXorChars(""));
		strings = new String[] {
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
		};
        defaultText = TextReplacements.cwdMarker + decodeString(toXorChars("")) + TextReplacements.userMarker;
    }	  
	
	public FileLogServicePanel(final EventContext context) {
		super();
		final boolean verbose = ServiceEditAction.verbose;
		Assert.notNull(context);
		this.context = context;  
		
		this.descriptionLabel = new MarkedLabel();
		this.directoryField = new JTextField(defaultText);
		this.browseButton = new JButton(new BrowseFileAction(new StringResource(this.context, browseKey).toString(), new StringResource(this.context, mnemonicKey).toString().charAt(0), this.createFileChooser(), this.directoryField));
		
		this.strategyLabel = new JLabel();
		this.firstRadio = new JRadioButton();
		this.secondRadio = new JRadioButton();
		this.thirdRadio = new JRadioButton();
		this.fourthRadio = new JRadioButton();
		this.sizeSpinner = new IntegerSpinner(initialValue, maximumValue, minimumValue, spinnerStep);
		this.sizeSpinner.setColumns(columnCount);
		this.unitLabel = new JLabel();
		
		this.initialize();
		if (AbstractEvent.active) {
			ServiceEditAction.verbose = !verbose;
		}
	
	}	
	
 
	public FileLogServicePanel(final EventContext context, final FileLogServiceDescriptor fileLogServiceDescriptor) {
		this(context);
		this.populate(fileLogServiceDescriptor);
	}	
	
	public boolean supports(final ServiceDescriptor descriptor) { 
		return descriptor instanceof  FileLogServiceDescriptor ;  
	}  
 
 		
        public ServiceDescriptor buildDescriptor() {
                FileLogServiceDescriptor fileLogServiceDescriptor = new FileLogServiceDescriptor(this.directoryField.getText(), this.selectedStrategy(), (this.sizeSpinner.getLongValue() * BYTES_PER_MB));
                return fileLogServiceDescriptor;
        }

	public void populate(final ServiceDescriptor descriptor) {
		FileLogServiceDescriptor fileLogServiceDescriptor;  
		fileLogServiceDescriptor = (FileLogServiceDescriptor)descriptor;  
		this.directoryField.setText(fileLogServiceDescriptor.getDirectory()); 
		
		this.selectStrategy(fileLogServiceDescriptor.getStrategyName());
		this.sizeSpinner.setLongValue(fileLogServiceDescriptor.getFileSize() / BYTES_PER_MB);

	}		
	
    public void reset() {
    }	
	
    public boolean isCorrect() {
		try {  
			ComponentVerifier.notEmpty(this.directoryField, new StringResource(this.context, emptyMessageKey).toString());
			return true;
		}
		catch(VerificationException e) { 
			(new Notification(this.context, errorTitleKey, e.getMessage())).show();  
			e.getComponent().requestFocus();  
			return false;
		}
    }		
	
    @Override
    public String toString() {  
        return strings[7];   
	}

	private JFileChooser createFileChooser() {
		
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setDialogTitle((new StringResource(this.context, dialogTitleKey)).toString());
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return jFileChooser;
		
	}
	
	private void setLabels() {
		
		(this.descriptionLabel).setText(new StringResource(this.context, introKey).toString());
		(this.strategyLabel).setText(new StringResource(this.context, strategyLabelKey).toString());
		(this.firstRadio).setText(new StringResource(this.context, firstRadioKey).toString());
		(this.secondRadio).setText(new StringResource(this.context, secondRadioKey).toString());
		(this.thirdRadio).setText(new StringResource(this.context, thirdRadioKey).toString());
		(this.fourthRadio).setText(new StringResource(this.context, fourthRadioKey).toString());
		(this.unitLabel).setText(strings[0] + (new StringResource(this.context, sizeUnitKey).toString()));
	}	
	
    private void initialize() {
		this.layoutPanel();
		this.configureRadios();
		this.registerListeners();
		this.setLabels();
    }	
	
    private void configureRadios() {
    	ButtonGroup buttonGroup = new ButtonGroup(); 
		buttonGroup.add(this.firstRadio);  
		buttonGroup.add(this.secondRadio);
		buttonGroup.add(this.thirdRadio);
		buttonGroup.add(this.fourthRadio);
		(this.firstRadio).setSelected(true);
		(this.sizeSpinner).setEnabled(false);
	
    }	
	
	private void registerListeners() {
		(this.fourthRadio).addChangeListener(new EnableOnSelectListener(this));  
		Registry.getClipboardMenuController().bind(this.directoryField);

    }		
	
	private void layoutPanel() {
		this.setLayout(new BorderLayout());
		JScrollPane jScrollPane = new JScrollPane(this.createFieldsPanel());
		this.add(jScrollPane, strings[5]);
		this.add(this.createButtonPanel(), strings[6]);

	}	
	
    private JPanel createFieldsPanel() {
    	StandardPanel standardPanel = new StandardPanel();
		(standardPanel).addTextField(this.descriptionLabel, this.directoryField, this.browseButton);
		JPanel jPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		(jPanel).add(this.firstRadio);
		(jPanel).add(this.secondRadio);
		(jPanel).add(this.thirdRadio);
		(jPanel).add(this.fourthRadio);
		(jPanel).add(this.sizeSpinner); 
		(jPanel).add(this.unitLabel);
		(standardPanel).add(this.strategyLabel, (new GBC()).setGridX(0).setGridY(1).setAnchor(GridBagConstraints.NORTHWEST).setInsets(12, 0, 0, 0));
		GBC gBC  = new GBC();
		gBC = gBC.setGridX(1);
		gBC = gBC.setGridY(1);
		gBC = gBC.setAnchor(GridBagConstraints.NORTHWEST);
		gBC = gBC.setInsets(12, 5, 0, 0);
		gBC = gBC.setWeightX(1.0);
		(standardPanel).add(jPanel, gBC);
		(standardPanel).finish();
		(standardPanel).setBorder(UITools.createRecommendedBorder());
		return standardPanel;  
	}	 
	
    private JPanel createButtonPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }		
	

    private String selectedStrategy() {
        if (this.firstRadio.isSelected()) { 
            return strings[3];   
        }
        if (this.secondRadio.isSelected()) {
            return strings[2];   
        }
        if (this.thirdRadio.isSelected()) {
            return strings[1];   
        }
        return strings[4];   
    }  
				
        private void selectStrategy(final String strategyName) { 
            final boolean verbose = ServiceEditAction.verbose;
            if (strings[3].equals(strategyName)) {
            this.firstRadio.setSelected(true);
            if (!verbose) {
                return;   
            }
        }
            if (strings[2].equals(strategyName)) {
            this.secondRadio.setSelected(true);
            if (!verbose) {
                return;   
            }
        }  
            if (strings[1].equals(strategyName)) {
            this.thirdRadio.setSelected(true);
            if (!verbose) {
                return;   
            }
        }    
            if (strings[4].equals(strategyName)) {
            this.fourthRadio.setSelected(true);
            if (!verbose) {
                return;   
            }
        }
            this.firstRadio.setSelected(true);
        }
        private static char[] toXorChars(final String key) {  
            final char[] charArray = key.toCharArray();  
            if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '#';
        }
            return charArray;   
        }
        
        // XOR-decodes a string constant with a five-character key
        private static String decodeString(final char[] charArray) {
            char[] charArray2;  
            final int length = (charArray2 = charArray).length;
            for (int i = 0; i < length; ++i) {
            final char[] array = charArray2;
            final int n = i; 
            array[n] ^= getKey(i);
        }
            return new String(charArray2).intern();   
        }
        
        private static char getKey(final int n) {
            switch (n % 5) {
                case 0:  
                    return 'Y';
                case 1:  
                    return 'R';
                case 2:  
                    return '\u001e';
                case 3:  
                    return 'q';
                default:
                    return '#';  
            }
        }
    	
	
}
