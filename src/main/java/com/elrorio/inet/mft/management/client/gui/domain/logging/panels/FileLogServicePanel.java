/*
 * Edits the settings of a file-based log service in a Swing form: a directory field with a browse
 * button, and four rotation choices, the last of which carries a size in megabytes.
 * setServiceDescriptor copies a FileLogServiceDescriptor into the widgets, and
 * getServiceDescriptor builds a new descriptor from them, converting megabytes on screen to bytes
 * in the descriptor. The constructor must create every widget before initLabels and compose run,
 * because both read those fields. compose also ties the size spinner's enabled state to the size
 * button. isCorrect checks only that the directory text is not empty.
 */
package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * FileLogServicePanel is a Panel to capture info for
 * FileLogService.
 */
final class FileLogServicePanel extends JPanel implements ServiceDescriptorPanel
{
    /**
     * The String constants here are resource keys resolved through StringResource with the
     * context, not display text.
     */
    private static final String FILE = "label.logger_dir";
    private static final String BROWSE = "action.browse";
    private static final String BROWSE_MNEMONIC = "action.browse_mnemonic";
    private static final String ROTATE = "label.logger_rotate";
    private static final String ROTATE_DAILY = "label.logger_rotate_daily";
    private static final String ROTATE_WEEKLY = "label.logger_rotate_weekly";
    private static final String ROTATE_MONTHLY = "label.logger_rotate_monthly";
    private static final String ROTATE_SIZE = "label.logger_rotate_size";
    private static final String MB = "label.mb";
    private static final String INPUT_ERROR = "title.input_error";
    private static final String BAD_FILE = "msg.bad_logger_file";
    private static final int SIZE_COLUMNS = 5;
    /**
     * Bytes per megabyte, 1048576; a spinner value of 10 becomes 10485760 bytes in the descriptor.
     */
    private static final int FACTOR = 1024*1024; // (Mb)
    private static final String CHOOSE = "title.log_choose";
    private static final int DEFAULT_LOG_SIZE = 10;
    private static final int LOG_SIZE_MINIMUM = 1;
    /**
     * At the maximum, 4000 MB is 4,194,304,000 bytes, larger than Integer.MAX_VALUE, so the scaled
     * size cannot be held in an int.
     */
    private static final int LOG_SIZE_MAXIMUM = 4000;
    private static final int LOG_SIZE_STEP = 1;

    /**
     * The %installdir% and %domain% placeholders stay as literal text in the field and reach the
     * descriptor unchanged; nothing here substitutes them.
     */
    private static final String DEFAULT_DIR = "%installdir%/logs/%domain%";

    /**
     * Used for every resource lookup and for the error notification in isCorrect.
     */
    private final EventContext context;
    private final JLabel fieldLabel;
    private final JTextField fileField;
    private final JButton browseButton;
    private final JLabel rotateLabel;
    private final JRadioButton dailyButton;
    private final JRadioButton weeklyButton;
    private final JRadioButton monthlyButton;
    private final JRadioButton sizeButton;
    private final IntegerSpinner sizeField;
    private final JLabel mbLabel;

    /**
     * Constructor for FileLogServicePanel.
     * @param context EventContext
     */
    public FileLogServicePanel(EventContext context)
    {
        super();
        // A null context is rejected here, before the StringResource lookups below would use it.
        Assert.notNull(context);
        this.context = context;

        fieldLabel = new MarkedLabel();
        fileField = new JTextField(DEFAULT_DIR);
        // The mnemonic is the first character of its resource string, so an empty mnemonic
        // resource makes charAt(0) throw StringIndexOutOfBoundsException. The browse action writes
        // the chosen directory into fileField.
        browseButton = new JButton(new BrowseAction(new StringResource(this.context, BROWSE).toString(),
                                                    new StringResource(this.context, BROWSE_MNEMONIC).
                                                            toString().charAt(0),
                                                    createDirectoryChooser(),
                                                    fileField));
        rotateLabel = new JLabel();
        dailyButton = new JRadioButton();
        weeklyButton = new JRadioButton();
        monthlyButton = new JRadioButton();
        sizeButton = new JRadioButton();
        // Bounds 1..4000 MB in steps of 1, starting at 10.
        sizeField = new IntegerSpinner(LOG_SIZE_MINIMUM, LOG_SIZE_MAXIMUM, LOG_SIZE_STEP, DEFAULT_LOG_SIZE);
        sizeField.setColumns(SIZE_COLUMNS);
        mbLabel = new JLabel();

        // Labels get their text before compose adds the components to the layout.
        initLabels();
        compose();
    }

    /**
     * Constructor for FileLogServicePanel.
     * @param context EventContext
     * @param descriptor FileLogServiceDescriptor
     */
    public FileLogServicePanel(EventContext context, FileLogServiceDescriptor descriptor)
    {
        this(context);
        // Runs after the defaults that compose sets, so the descriptor's values replace them.
        setServiceDescriptor(descriptor);
    }

    /**
     * Checks if descriptor is an instance of
     * FileLogServiceDescriptor.
     * @param descriptor ServiceDescriptor
     * @return boolean
     */
    public boolean accepts(ServiceDescriptor descriptor)
    {
        return descriptor instanceof FileLogServiceDescriptor;
    }

    /**
     * Returns a new FileLogServiceDescriptor instance, built from the
     * data entered in this panel.
     * @return ServiceDescriptor
     */
    public ServiceDescriptor getServiceDescriptor()
    {
        // The spinner value is always scaled and stored, even when a calendar rotation is chosen
        // and the spinner is disabled; for example, Weekly with the spinner at 10 gives strategy
        // "Weekly" and size 10485760.
        return new FileLogServiceDescriptor(fileField.getText(),
                                            getStrategyName(),
                                            sizeField.getLongValue()*FACTOR);
    }

    /**
     * Sets the data contained in descriptor in this panel.
     * @param descriptor ServiceDescriptor
     */
    public void setServiceDescriptor(ServiceDescriptor descriptor)
    {
        // The cast throws ClassCastException for any other descriptor type; accepts is the check
        // for that.
        FileLogServiceDescriptor fileLogDescriptor = (FileLogServiceDescriptor) descriptor;
        fileField.setText(fileLogDescriptor.getDirectory());
        setStrategy(fileLogDescriptor.getStrategyName());
        // Integer division truncates: 15,000,000 bytes / 1048576 shows as 14 MB, so a
        // load-then-save round trip can shrink the stored size.
        sizeField.setLongValue(fileLogDescriptor.getFileSize()/FACTOR);
    }

    /**
     * No-op.
     */
    public void destroy()
    {
    }

    /**
     * Checks if the data entered in this panel are correct.
     * @return boolean
     */
    public boolean isCorrect()
    {
        try
        {
            // Throws VerificationException carrying the localized message when the directory field
            // is empty.
            ComponentVerifier.notEmpty(fileField, new StringResource(context, BAD_FILE).toString());
        }
        catch(VerificationException e)
        {
            new Notification(context, INPUT_ERROR, e.getMessage()).show();
            // Focus returns to the component the verifier reported, so the user lands on the field
            // to fix.
            e.getComponent().requestFocus();

            return false;
        }

        return true;
    }

    /**
     * Returns the display name for this panel.
     * @return String
     */
    public String toString()
    {
        // A fixed literal, not looked up through StringResource like the other texts.
        return "File Log";
    }

    /**
     * Creates a file chooser for folders.
     *
     * @return JFileChooser
     */
    private JFileChooser createDirectoryChooser()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, CHOOSE).toString());
        // Only folders can be picked, matching the directory the descriptor expects.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return chooser;
    }

    /**
     * Initializes all the labels on this panel.
     */
    private void initLabels()
    {
        fieldLabel.setText(new StringResource(context, FILE).toString());
        rotateLabel.setText(new StringResource(context, ROTATE).toString());
        dailyButton.setText(new StringResource(context, ROTATE_DAILY).toString());
        weeklyButton.setText(new StringResource(context, ROTATE_WEEKLY).toString());
        monthlyButton.setText(new StringResource(context, ROTATE_MONTHLY).toString());
        sizeButton.setText(new StringResource(context, ROTATE_SIZE).toString());
        // The two leading spaces separate the unit text from the spinner, since the inner
        // FlowLayout has zero gaps.
        mbLabel.setText(new StringBuffer().append("  ").
                        append(new StringResource(context ,MB).toString()).toString());
    }

    /**
     * Assembles the panel.
     */
    private void compose()
    {
        // Keeps the spinner enabled exactly while the size button is selected, in both directions.
        sizeButton.addChangeListener(new ChangeListener()
                                         {
                                             public void stateChanged(ChangeEvent event)
                                             {
                                                 sizeField.setEnabled(sizeButton.isSelected());
                                             }
                                         });

        // The group makes the four buttons exclusive, so getStrategyName and setStrategy see
        // exactly one selection.
        ButtonGroup g = new ButtonGroup();

        g.add(dailyButton);
        g.add(weeklyButton);
        g.add(monthlyButton);
        g.add(sizeButton);

        dailyButton.setSelected(true);
        // Disabled explicitly because the listener fires only on a change, and the size button
        // starts unselected.
        sizeField.setEnabled(false);

        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
        this.add(createButtonsPanel(), BorderLayout.SOUTH);
    }

    /**
     * Creates panel with all the data elements (text field, textfield
     * browse button, etc.) on it.
     *
     * @return JPanel
     */
    private JPanel createDataPanel()
    {
        StandardPanel panel = new StandardPanel();

        // The text field row comes first, so the rotation row below uses gridY 1.
        panel.addTextField(fieldLabel, fileField, browseButton);

        JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        innerPanel.add(dailyButton);
        innerPanel.add(weeklyButton);
        innerPanel.add(monthlyButton);
        innerPanel.add(sizeButton);
        innerPanel.add(sizeField);
        innerPanel.add(mbLabel);

        panel.add(rotateLabel, new GBC().setGridX(0).setGridY(1).
                setAnchor(18).setInsets(12, 0, 0 , 0));
        panel.add(
                innerPanel, 
                    new GBC().setGridX(1).setGridY(1).
                    setAnchor(18).setInsets(12, 5, 0 ,0).
                    setWeightX(1.0));

        // finish is called only after every component has been added.
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    /**
     * Creates panel with the buttons.
     * @return JPanel
     */
    private JPanel createButtonsPanel()
    {
        // An empty button array.
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    /**
     * Returns the name of the rotation strategy, depending
     * on the currently selected radio button.
     * @return String
     */
    private String getStrategyName()
    {
        // Any state other than the first three falls through to "FileSize"; these four strings
        // must match the ones setStrategy compares against.
        if (dailyButton.isSelected())
            return "Daily";
        else
            if (weeklyButton.isSelected() )
                return "Weekly";
            else
                if (monthlyButton.isSelected())
                    return "Monthly";
                else
                    return "FileSize";
    }

    /**
     * For a given rotation strategy name, selects the
     * corresponding radio button.
     * @param strategyName String
     */
    private void setStrategy(String strategyName)
    {
        // An unrecognised name leaves the current selection unchanged, and a null name throws
        // NullPointerException from equals.
        if(strategyName.equals("Daily"))
            dailyButton.setSelected(true);
        else
            if(strategyName.equals("Weekly"))
                weeklyButton.setSelected(true);
            else
                if(strategyName.equals("Monthly"))
                    monthlyButton.setSelected(true);
                else
                    if(strategyName.equals("FileSize"))
                        sizeButton.setSelected(true);
    }
}
