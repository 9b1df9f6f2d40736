package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class SpinnerPanel extends JPanel
{

    public SpinnerPanel(EventContext context, String dialogTitle)
    {
        Assert.notNull(context);
        this.context = context;
        spinnerLabel = new JLabel();
        spinner = new IntegerSpinner(1L, 1000L, 10L, 10L);
        valueLabel = new JLabel();
        action = new ConfigValueEditAction(this.context, dialogTitle, this);
        button = new JButton(action);
        textArea = new JTextArea();
        initTexts();
        initLayout();
    }

    public int getValue()
    {
        return spinner.getIntValue();
    }

    public void setText(String text)
    {
        textArea.setText(text);
    }

    public String toString()
    {
        return strings[2];
    }

    private void initTexts()
    {
        spinnerLabel.setText((new StringResource(context, titleKey)).toString());
        valueLabel.setText((new StringResource(context, labelKey)).toString());
    }

    private void initLayout()
    {
        setLayout(new BorderLayout(0, 12));
        add(createSpinnerPanel(), strings[1]);
        add(new JScrollPane(textArea), strings[0]);
        setBorder(UITools.createRecommendedBorder());
    }

    private JComponent createSpinnerPanel()
    {
        StandardPanel spinnerPanel = new StandardPanel();
        spinnerPanel.addSpinner(spinnerLabel, spinner, valueLabel, button);
        spinnerPanel.finish();
        return spinnerPanel;
    }

    private final EventContext context;
    private final JLabel spinnerLabel;
    private final IntegerSpinner spinner;
    private final JLabel valueLabel;
    private final Action action;
    private final JButton button;
    private final JTextArea textArea;
    private static final String titleKey;
    private static final String labelKey;
    private static final String strings[] = {
        decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x20;
		return chars;
	}

	private static java.lang.String decode(char chars[])
	{
		int len = chars.length;
		char out[] = chars;
		for(int i = 0; len > i; i++)
		{
			char c = out[i];
			switch(i % 5)
			{
			case 0: // '\0'
				c ^= 0x1a;
				break;

			case 1: // '\001'
				c ^= 0x3d;
				break;

			case 2: // '\002'
				c ^= 0x7f;
				break;

			case 3: // '\003'
				c ^= 0x79;
				break;

			default:
				c ^= 0x20;
				break;
			}
			out[i] = c;
		}

		return (new String(out)).intern();
	}

	static 
	{
		labelKey = decode(toChars(""));
		titleKey = decode(toChars(""));
	}
}
