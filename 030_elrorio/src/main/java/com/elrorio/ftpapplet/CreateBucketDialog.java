package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.SwingConstants;

/**
 * Displays a <code>JDialog</code> where a user can enter a name for a new 
 * bucket in an S3 web service.
 */
public class CreateBucketDialog extends JDialog implements ActionListener, KeyListener {
	
	private AppContext context;
	
	// component fields
	private boolean saveOnSubmit;
	private JLabel label;
	private JTextField nameField;
	private JPanel unusedPanel;
	private ActionPanel chooser;
    private JPanel extraPanel;
    private JLabel regionLabel;
    private JComboBox regionCombo;

	private GridBagLayout layout = new GridBagLayout();
	private GridBagConstraints constraints = new GridBagConstraints();
	
    private static final String[] labels = {
        /* 0 */ "",
        /* 1 */ "",
    };

	/**
	 * Creates a <code>CreateBucketDialog</code> with a <code>TextField</code> for a
	 * user to enter a new bucket name in, using the translated default label.
	 */
	public CreateBucketDialog(AppContext context, boolean saveOnSubmit, JFrame frame, String title) {
        super(frame,title,true);
		this.context = context;
		this.saveOnSubmit = saveOnSubmit;
        
		context.registerDialog(this);
		setBackground(context.getPanelBackground());
		setLayout(layout);
        
		int row = 0;
		label = new JLabel(context.getLocalizedText(CreateBucketDialog.labels[1]));
		label.setBackground(context.getPanelBackground());
		label.setPreferredSize(new Dimension(130,label.getPreferredSize().height));
		label.setForeground(context.getLabelForeground());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.3;
		constraints.gridx = 0;
		constraints.gridy = row;
		add(label,constraints);
		
		nameField = new JTextField(30);
		nameField.addActionListener(this);
		nameField.setBackground(context.getBackgroundColor());
		nameField.setForeground(context.getForegroundColor());
		nameField.addKeyListener(new NameKeyHandler(this, null));
		constraints.weightx = 0.7;
		constraints.gridx = 1;
		constraints.gridy = row++;
		add(nameField,constraints);
		
        if (context.isFtps() && context.isRemoteMode()) {
            addRegionRow(row++);
        }

        chooser = new ActionPanel(context,this,this,nameField.getPreferredSize(),false);
        constraints.weightx = 1.0;
        constraints.gridx = 1;
        constraints.gridy = row;
        add(chooser,constraints);
        
        // lay out dialog
        pack();
        
        // center dialog
        if (context.getContainer() instanceof JFrame) {
            setLocationRelativeTo(context.getContainer());
        } else {
        	AppContext.centerWindow(this);
		}
    }

	/**
	 * Creates a <code>CreateBucketDialog</code> with a <code>TextField</code> for a
	 * user to enter a new bucket name in, using the given label text.
	 */
	public CreateBucketDialog(AppContext context, boolean saveOnSubmit, JFrame frame, String title, String labelString) {
        super(frame,title,true);
		this.context = context;
		this.saveOnSubmit = saveOnSubmit;
		context.registerDialog(this);
		setBackground(context.getPanelBackground());
		setLayout(layout);
		int row = 0;
		label = new JLabel(labelString);
		label.setBackground(context.getPanelBackground());
		label.setPreferredSize(new Dimension(130,label.getPreferredSize().height));
		label.setForeground(context.getLabelForeground());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.3;
		constraints.gridx = 0;
		constraints.gridy = row;
		add(label,constraints);
		
		nameField = new JTextField(30);
		nameField.addActionListener(this);
		nameField.setBackground(context.getBackgroundColor());
		nameField.setForeground(context.getForegroundColor());
		nameField.addKeyListener(new NameKeyHandler(this, null));
		constraints.weightx = 0.7;
		constraints.gridx = 1;
		constraints.gridy = row++;
        constraints.insets = new Insets(2,0,0,0);
		add(nameField,constraints);
		
        if (context.isFtps() && context.isRemoteMode()) {
            addRegionRow(row++);
        }

        chooser = new ActionPanel(context,this,this,nameField.getPreferredSize(),false);
        constraints.weightx = 1.0;
        constraints.gridx = 1;
        constraints.gridy = row;
        add(chooser,constraints);
        
        // lay out dialog
        pack();
        
        // center dialog
        if (context.getContainer() instanceof JFrame) {
        	setLocationRelativeTo(context.getContainer());
        } else {
        	AppContext.centerWindow(this);
        }
    }

    public void keyPressed(KeyEvent ignored) {
        
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            handleAction(e);
        }
    }

    public void keyTyped(KeyEvent ignored) {
        
    }
    
    private void addRegionRow(int row) {
        constraints.weightx = 0.3;
        constraints.gridx = 0;
        constraints.gridy = row;
        regionLabel = new JLabel(context.getLocalizedText(CreateBucketDialog.labels[0]));
        regionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        add(regionLabel,constraints);
        
        Region[] regions = Region.values();
        String[] regionNames = new String[regions.length];
        for (int i=0;i<regions.length;i++) {
            regionNames[i] = regions[i].name();
        }

        constraints.weightx = 0.7;
        constraints.gridx = 1;
        constraints.gridy = row;
        regionCombo = new JComboBox(regionNames);
        
        add(regionCombo,constraints);
        
    }

	public void actionPerformed(ActionEvent e) {
        handleAction(e);
    }

    private void handleAction(AWTEvent e) {
		Object eventSource = e.getSource();
		String bucketName = nameField.getText();
		
		if (eventSource instanceof DialogButton) {
			if (saveOnSubmit) {
				dispose();
			    if (regionCombo == null) {
				    context.createBucket(bucketName);
			    }
			    else {
		            context.createBucketInRegion(bucketName, RegionMapper.toRegion(regionCombo.getSelectedItem().toString()));
			    }
			}
			else {
				dispose();
				context.selectBucket(bucketName);
			}
		}
		else if (eventSource instanceof CancelButton) {
			dispose();
		}
		else if (eventSource instanceof JTextField) {
			if (saveOnSubmit) {
				dispose();
                context.createBucket(bucketName);
			}
			else {
				dispose();
				context.selectBucket(bucketName);
			}
		}
	}

    static JTextField getNameField(CreateBucketDialog dialog) {
        return dialog.nameField;
    }

    static ActionPanel getChooser(CreateBucketDialog dialog) {
        return dialog.chooser;
    }
	
}
