package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class HttpServicePanel extends ContextPanel implements ServiceEditor
{

    private final JCheckBox httpCheckBox;//http
    private final JCheckBox httpsCheckBox;//https

    private static final String[] labels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public HttpServicePanel(EventContext context)
    {
        super(context);
        httpCheckBox = new JCheckBox();
        httpsCheckBox = new JCheckBox();
        initLabels();
        initLayout();
    }

    public HttpServicePanel(EventContext context, HttpServiceDescriptor descriptor)
    {
        this(context);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts( ServiceDescriptor descriptor )
    {
        return descriptor instanceof HttpServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor()
    {
        HttpServiceDescriptor descriptor = new HttpServiceDescriptor(httpCheckBox.isSelected(), httpsCheckBox.isSelected());
        return descriptor;
    }

    public void setServiceDescriptor( ServiceDescriptor _descriptor )
    {
        HttpServiceDescriptor descriptor = (HttpServiceDescriptor) _descriptor;
        httpCheckBox.setSelected(descriptor.getHttpAllowed());
        httpsCheckBox.setSelected(descriptor.getHttpsAllowed());
    }

    public void destroy()
    {

    }

    public boolean isCorrect()
    {
        return true;
    }

    public String toString()
    {
        return labels[0];
    }

    private void initLabels()
    {
        httpCheckBox.setText(labels[0]);
        httpsCheckBox.setText(labels[1]);
    }


    private void initLayout()
    {
        setLayout(new BorderLayout());

        add(new JScrollPane(createCheckBoxPanel()), labels[3]);
        add(createButtonsPanel(), labels[2]);
    }

    private JPanel createCheckBoxPanel()
    {
        JPanel panel = new JPanel(new MigLayout("", labels[5], labels[6]));

        panel.add(httpCheckBox, labels[4]);
        panel.add(httpsCheckBox, labels[4]);

        return panel;
    }


    private JPanel createButtonsPanel()
    {
        return UITools.createButtonsPanel(new JButton[]{}, 2);
    }








    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String o)
    {
        char[] string = o.toCharArray();
        if( string.length < 2 ) string[0] ^= 48;
        return string;
    }

    private static String decodeString(char[] string)
    {
        char[] chars = string;
        int l = string.length;
        for(int i = 0; i < l; i++)
        {
            char _char = chars[i];
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 48;
                    break;
                default:
                    key = 48;
            }
            chars[i] = (char) (_char ^ key);
        }
        return new String(chars).intern();
    }
}
