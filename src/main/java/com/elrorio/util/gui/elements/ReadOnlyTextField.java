package com.elrorio.util.gui.elements;

import javax.swing.JTextField;

public class ReadOnlyTextField
    extends JTextField
{

    public ReadOnlyTextField()
    {
        configure();
    }

    public ReadOnlyTextField(String text)
    {
        super(text);
        configure();
    }

    public ReadOnlyTextField(int columns)
    {
        super(columns);
        configure();
    }

    public ReadOnlyTextField(String text, int columns)
    {
        super(text, columns);
        configure();
    }

    @Override
	public void updateUI()
    {
        super.updateUI();
        configure();
    }

    @Override
	public void setText(String text)
    {
        super.setText(text);
        setCaretPosition(0);
        setToolTipText(text);
    }

    private void configure()
    {
        setEditable(false);
        setBorder(null);
        setCaretPosition(0);
        setToolTipText(getText());
    }
}
