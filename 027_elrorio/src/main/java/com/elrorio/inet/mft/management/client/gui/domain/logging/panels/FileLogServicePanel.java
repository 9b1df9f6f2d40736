package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.RegexReplacerFactory;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class FileLogServicePanel extends JPanel
    implements ServicePanel
{

    private static final String strategyNames[];

    private static final String directoryLabelKey;

    private static final String browseTitleKey;

    private static final String browseButtonKey;

    private static final String strategyLabelKey;

    private static final String neverRadioKey;

    private static final String dailyRadioKey;

    private static final String weeklyRadioKey;

    private static final String monthlyRadioKey;

    private static final String sizeLabelKey;

    private static final String chooserTitleKey;

    private static final String directoryRequiredKey;

    private static final String errorTitleKey;

    private static final int SPINNER_COLUMNS = 5;

    private static final int BYTES_PER_MEGABYTE = 0x100000;

    private static final int SPINNER_MIN = 1;

    private static final int SPINNER_MAX = 4000;

    private static final int SPINNER_STEP = 1;

    private static final int SPINNER_PAGE_STEP = 10;

    private static final String defaultDirectory;

    private final EventContext context;

    private final JLabel directoryLabel;

    private final JTextField directoryField;

    private final JButton browseButton;

    private final JLabel strategyLabel;

    private final JRadioButton strategyRadioFirst;

    private final JRadioButton strategyRadioSecond;

    private final JRadioButton strategyRadioThird;

    private final JRadioButton strategyRadioFourth;

    private final IntegerSpinner sizeSpinner;

    private final JLabel sizeUnitLabel;

    static 
    {
        String names[] = new String[8];
        browseButtonKey = xorToString(xorToChars(""));
        chooserTitleKey = xorToString(xorToChars(""));
        browseTitleKey = xorToString(xorToChars(""));
        weeklyRadioKey = xorToString(xorToChars(""));
        directoryRequiredKey = xorToString(xorToChars(""));
        dailyRadioKey = xorToString(xorToChars(""));
        directoryLabelKey = xorToString(xorToChars(""));
        sizeLabelKey = xorToString(xorToChars(""));
        strategyLabelKey = xorToString(xorToChars(""));
        monthlyRadioKey = xorToString(xorToChars(""));
        errorTitleKey = xorToString(xorToChars(""));
        neverRadioKey = xorToString(xorToChars(""));
        names[0] = xorToString(xorToChars(""));
        names[1] = xorToString(xorToChars(""));
        names[2] = xorToString(xorToChars(""));
        names[3] = xorToString(xorToChars(""));
        names[4] = xorToString(xorToChars(""));
        names[5] = xorToString(xorToChars(""));
        names[6] = xorToString(xorToChars(""));
        names[7] = xorToString(xorToChars(""));
        strategyNames = names;
        defaultDirectory = RegexReplacerFactory.PREFIX + xorToString(xorToChars("")) + RegexReplacerFactory.SUFFIX;
    }

    public FileLogServicePanel(EventContext context)
    {
        boolean flag = ApplyServiceAction.sharedFlag;
        Assert.notNull(context);
        this.context = context;
        directoryLabel = new MarkedLabel();
        directoryField = new JTextField(defaultDirectory);
        browseButton = new JButton(new FileChooserAction((new StringResource(this.context, browseTitleKey)).toString(), (new StringResource(this.context, browseButtonKey)).toString().charAt(0), createFileChooser(), directoryField));
        strategyLabel = new JLabel();
        strategyRadioFirst = new JRadioButton();
        strategyRadioSecond = new JRadioButton();
        strategyRadioThird = new JRadioButton();
        strategyRadioFourth = new JRadioButton();
        sizeSpinner = new IntegerSpinner(1L, 4000L, 1L, 10L);
        sizeSpinner.setColumns(5);
        sizeUnitLabel = new JLabel();
        setLabels();
        layoutPanel();
        if(AbstractEvent.stateFlag)
        {
            ApplyServiceAction.sharedFlag = !flag;
        }
    }

    public FileLogServicePanel(EventContext context, FileLogServiceDescriptor filelogservicedescriptor)
    {
        this(context);
        loadDescriptor(filelogservicedescriptor);
    }

    public boolean supports(ServiceDescriptor servicedescriptor)
    {
        return servicedescriptor instanceof FileLogServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor()
    {
        return new FileLogServiceDescriptor(directoryField.getText(), selectedStrategyName(), sizeSpinner.getLongValue() * 0x100000L);
    }

    public void loadDescriptor(ServiceDescriptor servicedescriptor)
    {
        FileLogServiceDescriptor filelogservicedescriptor = (FileLogServiceDescriptor)servicedescriptor;
        directoryField.setText(filelogservicedescriptor.getDirectory());
        selectStrategy(filelogservicedescriptor.getStrategyName());
        sizeSpinner.setLongValue(filelogservicedescriptor.getFileSize() / 0x100000L);
    }

    public void reset()
    {
    }

    public boolean isCorrect()
    {
        try
        {
            ComponentVerifier.notEmpty(directoryField, (new StringResource(context, directoryRequiredKey)).toString());
            return true;
        }
        catch(VerificationException verificationexception)
        {
            (new Notification(context, errorTitleKey, verificationexception.getMessage())).show();
            verificationexception.getComponent().requestFocus();
        }
        return false;
    }

    public String toString()
    {
        return strategyNames[7];
    }

    private JFileChooser createFileChooser()
    {
        JFileChooser jfilechooser = new JFileChooser();
        jfilechooser.setDialogTitle((new StringResource(context, chooserTitleKey)).toString());
        jfilechooser.setFileSelectionMode(1);
        return jfilechooser;
    }

    private void setLabels()
    {
        directoryLabel.setText((new StringResource(context, directoryLabelKey)).toString());
        strategyLabel.setText((new StringResource(context, strategyLabelKey)).toString());
        strategyRadioFirst.setText((new StringResource(context, neverRadioKey)).toString());
        strategyRadioSecond.setText((new StringResource(context, dailyRadioKey)).toString());
        strategyRadioThird.setText((new StringResource(context, weeklyRadioKey)).toString());
        strategyRadioFourth.setText((new StringResource(context, monthlyRadioKey)).toString());
        sizeUnitLabel.setText((new StringBuilder()).append(strategyNames[6]).append((new StringResource(context, sizeLabelKey)).toString()).toString());
    }

    private void layoutPanel()
    {
        strategyRadioFourth.addChangeListener(new StrategyChangeListener(this));
        ButtonGroup buttongroup = new ButtonGroup();
        buttongroup.add(strategyRadioFirst);
        buttongroup.add(strategyRadioSecond);
        buttongroup.add(strategyRadioThird);
        buttongroup.add(strategyRadioFourth);
        strategyRadioFirst.setSelected(true);
        sizeSpinner.setEnabled(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strategyNames[4]);
        add(createButtonPanel(), strategyNames[5]);
    }

    private JPanel createFieldsPanel()
    {
        StandardPanel standardpanel = new StandardPanel();
        standardpanel.addTextField(directoryLabel, directoryField, browseButton);
        JPanel jpanel = new JPanel(new FlowLayout(0, 0, 0));
        jpanel.add(strategyRadioFirst);
        jpanel.add(strategyRadioSecond);
        jpanel.add(strategyRadioThird);
        jpanel.add(strategyRadioFourth);
        jpanel.add(sizeSpinner);
        jpanel.add(sizeUnitLabel);
        standardpanel.add(strategyLabel, (new GBC()).setGridX(0).setGridY(1).setAnchor(18).setInsets(12, 0, 0, 0));
        standardpanel.add(jpanel, (new GBC()).setGridX(1).setGridY(1).setAnchor(18).setInsets(12, 5, 0, 0).setWeightX(1.0D));
        standardpanel.finish();
        standardpanel.setBorder(UITools.createRecommendedBorder());
        return standardpanel;
    }

    private JPanel createButtonPanel()
    {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    private String selectedStrategyName()
    {
        if(strategyRadioFirst.isSelected())
        {
            return strategyNames[3];
        }
        if(strategyRadioSecond.isSelected())
        {
            return strategyNames[2];
        }
        if(strategyRadioThird.isSelected())
        {
            return strategyNames[1];
        } else
        {
            return strategyNames[0];
        }
    }

    private void selectStrategy(String s)
    {
        boolean flag;
        label0:
        {
            flag = ApplyServiceAction.sharedFlag;
            if(strategyNames[3].equals(s))
            {
                strategyRadioFirst.setSelected(true);
                if(!flag)
                {
                    break label0;
                }
            }
            if(strategyNames[2].equals(s))
            {
                strategyRadioSecond.setSelected(true);
                if(!flag)
                {
                    break label0;
                }
            }
            if(strategyNames[1].equals(s))
            {
                strategyRadioThird.setSelected(true);
                if(!flag)
                {
                    break label0;
                }
            }
            if(strategyNames[0].equals(s))
            {
                strategyRadioFourth.setSelected(true);
                if(!flag)
                {
                    break label0;
                }
            }
            strategyRadioFirst.setSelected(true);
        }
    }

    static JRadioButton getStrategyRadioFourth(FileLogServicePanel panel)
    {
        return panel.strategyRadioFourth;
    }

    static IntegerSpinner getSizeSpinner(FileLogServicePanel panel)
    {
        return panel.sizeSpinner;
    }

    private static char[] xorToChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
        {
            ac[0] ^= 0x4b;
        }
        return ac;
    }

    // Decodes a string constant masked with a repeating XOR key
    private static String xorToString(char ac[])
    {
        char ac1[] = ac;
        int i = ac1.length;
        for(int j = 0; j < i; j++)
        {
            char c = ac1[j];
            int k;
            switch(j % 5)
            {
            case 0: // '\0'
                k = 94;
                break;

            case 1: // '\001'
                k = 4;
                break;

            case 2: // '\002'
                k = 16;
                break;

            case 3: // '\003'
                k = 14;
                break;

            default:
                k = 75;
                break;
            }
            ac1[j] = (char)(c ^ k);
        }

        return (new String(ac)).intern();
    }
}
