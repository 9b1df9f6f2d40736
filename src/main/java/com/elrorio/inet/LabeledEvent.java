package com.elrorio.inet;

public class LabeledEvent
	extends DispatchableEvent
{
	private String label;
	private static final String prefix;

	public LabeledEvent(Object source, String label)
	{
		super(source);
		this.label = label;
	}

	/*
	 * Dispatch this LabeledEvent to the specified ClientEventListener.
	 *
	 * @param ifc The ClientEventListener to which to dispatch this
	 * LabeledEvent.
	 */
	@Override
	public void dispatchTo(ClientEventListener ifc)
	{
		if (ifc != null)
		{
			ifc.onError(this);
		}
	}

	/*
	 * Returns the label associated with this event.
	 *
	 * @return The label associated with this event.
	 */
	public String getLabel()
	{
		return label;
	}

	@Override
	public String toString()
	{
		return prefix + label;
	}

	static
	{
		prefix = decodeString(3, xorChars(""));
	}

	private static char[] xorChars(String basic)
	{
		char[] chars = basic.toCharArray();
		if (chars.length < 2)
		{
			int x = chars[0];
			x ^= 3;
			chars[0] = (char)x;
		}
		return chars;
	}

	private static String decodeString(int mask, char[] chars)
	{
		int i = 0;
		int k = chars.length;
		while (k > i)
		{
			int key = mask;
			switch (i % 7)
			{
				case 0:
					key = key ^ 26;
					break;

				case 1:
					key = key ^ 23;
					break;

				case 2:
					key = key ^ 43;
					break;

				case 3:
					key = key ^ 33;
					break;

				case 4:
					key = key ^ 40;
					break;

				case 5:
					key = key ^ 11;
					break;

				default:
					key = key ^ 3;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
