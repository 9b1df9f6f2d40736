package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.JCheckBox;

class LogSettingsPanel2
    extends StandardPanel
{

    private static final String labelKey;

    private static final String displayName = xorToString(xorToChars(""));

    private final EventContext context;

    private LogConfiguration logConfiguration;

    private final JCheckBox verboseCheckBox;

    static 
    {
        labelKey = xorToString(xorToChars(""));
    }

    public LogSettingsPanel2(EventContext context, Configuration aconfiguration[])
    {
        Assert.notNull(context);
        this.context = context;
        logConfiguration = findLogConfiguration(aconfiguration);
        verboseCheckBox = new JCheckBox();
        verboseCheckBox.setSelected(true);
        initLabels();
        layoutComponents();
        applyConfiguration();
    }

    public LogConfiguration createConfiguration()
    {
        if(!isConfigurationValid())
        {
            return null;
        } else
        {
            Boolean boolean1 = Boolean.valueOf(verboseCheckBox.isSelected());
            return new LogConfiguration(boolean1.booleanValue());
        }
    }

    public void updateConfiguration()
    {
        logConfiguration = createConfiguration();
    }

    public void applyConfiguration()
    {
        verboseCheckBox.setSelected(logConfiguration.getVerbose());
    }

    public boolean isConfigurationValid()
    {
        return true;
    }

    public String toString()
    {
        return displayName;
    }

    private LogConfiguration findLogConfiguration(Configuration aconfiguration[])
    {
        LogConfiguration logconfiguration = (LogConfiguration)Algorithms.find(aconfiguration, new Instance(LogConfiguration.class));
        if(logconfiguration == null)
        {
            logconfiguration = new LogConfiguration(false);
        }
        return logconfiguration;
    }

    private void initLabels()
    {
        StringResource stringresource = new StringResource(context, labelKey);
        verboseCheckBox.setText(stringresource.toString());
    }

    private void layoutComponents()
    {
        addCheckBox(verboseCheckBox);
        finish();
        useEmptyBorder();
    }

    private static char[] xorToChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
        {
            ac[0] ^= 0x58;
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
                k = 51;
                break;

            case 1: // '\001'
                k = 32;
                break;

            case 2: // '\002'
                k = 122;
                break;

            case 3: // '\003'
                k = 92;
                break;

            default:
                k = 88;
                break;
            }
            ac1[j] = (char)(c ^ k);
        }

        return (new String(ac)).intern();
    }
}
