package com.elrorio;

public class LongArrayCursor implements LongCursor {
	protected final long[] values;
	protected final int start;
	protected final int end;
	protected int position;
	
	public LongArrayCursor(long[] values, int start, int end){
		this.values = values;
		this.start = start;
		this.end = end;
		this.position = this.start;
	}
	
	public LongArrayCursor(long[] values){
		this(values, 0, values.length);
	}
	
	public boolean hasMore() {
		return position < end;
	}

	public long nextLong() {
		return values[position++];
	}
	
	public void rewind() {
		position = start;
	}

	private static final String[] labels;
	static
	{
		// Two packed sections of length-prefixed chunks, decoded with different keys
		String[] decoded = new String[4];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0012';
		int offset = -1;
		sections:
		while (true)
		{
			int key = 81;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			boolean secondSection = false;
			while (true)
			{
				decoded[index++] = xorDecode(key, toXorChars(chunk));
				if ((offset += chunkLength) < length)
				{
					chunkLength = packed.charAt(offset);
					if (!secondSection)
					{
						continue sections;
					}
				}
				else if (secondSection)
				{
					break sections;
				}
				else
				{
					packed = "";
					length = packed.length();
					chunkLength = '\u000b';
					offset = -1;
				}
				key = 29;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				secondSection = true;
			}
		}
		labels = decoded;
	}

	@Override
	public String toString()
	{
		return labels[3] + ArrayUtils.toHexString(values) + labels[0] + start + labels[1] + end + labels[2] + position + '}';
	}


    private static char[] toXorChars(String data)
    {
        char[] charArray = data.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 6;
        return charArray;
    }


    private static String xorDecode(int key, char[] encoded)
    {
        for (int position = 0; position < encoded.length; position++)
        {
            encoded[position] = (char) (encoded[position] ^ (key ^ loopOffset(position)));
        }
        return new String(encoded).intern();
    }

    private static int loopOffset(int position)
    {
        switch (position % 7)
        {
            case 1 : return 114;
            case 2 : return 16;
            case 3 : return 19;
            case 4 : return 31;
            case 5 : return 125;
            case 6 : return 6;
        }
        return 94;
    }

}
