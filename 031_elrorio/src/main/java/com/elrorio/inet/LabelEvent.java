package com.elrorio.inet;

/**
Event that carries a label. These events are delivered through the
    {@link ClientListener#labelReceived(LabelEvent)} method.
############################################################################*/
public class LabelEvent extends ClientEvent
{
	private String label;

	private static final String strings = decodeString( decodeChars("") );

	/**
      Constructs a new event with the specified source and label.

      @param source The object that generated this event.

      @param label The label carried by this event.
    ************************************************************************/
	public LabelEvent(Object source, String label)
	{
		super(source);
		this.label = label;
	}

	/**
      Label carried by this event.

      @return The label of this event.
	 ************************************************************************/
	public String getLabel()
	{
		return label;
	}

	@Override
	public void accept(ClientListener listener)
	{
		if (listener != null) {
			listener.labelReceived(this);
		}
	}

	/**
      Describes the event.

      @return A description of this event.
    ************************************************************************/
	@Override
	public String toString()
	{
		return strings + label;
	}

private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length <2) {
			chars[0] ^= 0x1d;
		}
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			switch (i % 0x5) {
				case 0:
					chars[i] ^= 0x5f;
					break;
				case 1:
					chars[i] ^= 0xc;
					break;
				case 2:
					chars[i] ^= 0x8;
					break;
				case 3:
					chars[i] ^= 0x1f;
					break;
				default:
					chars[i] ^= 0x1d;
					break;
				}
		}
		return new String(chars).intern();
	}
}
