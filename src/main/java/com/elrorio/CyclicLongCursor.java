package com.elrorio;

public class CyclicLongCursor extends LongArrayCursor {
	private final boolean cyclic;
	private int count;

	public CyclicLongCursor(long[] values, int bound, boolean cyclic){
		super(values, cyclic ? bound : 0, cyclic ? values.length : bound);
		this.cyclic = cyclic;
	}
	
	public boolean hasMore(){
		return count < end;
	}

	public long nextLong() {
		long result = super.nextLong();
		++count;
		wrapPosition();
		return result;
	}
	
	public void rewind(){
		super.rewind();
		count = 0;
	}
	

	private static final String[] labels2;
	static
	{
		// Packed chunks, each prefixed by its length
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0007';
		int offset = -1;
		while (true)
		{
			offset++;
			decoded[index++] = xorDecode2(33, toXorChars2(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length)
			{
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		labels2 = decoded;
	}

	@Override
	public String toString()
	{
		return labels2[1] + cyclic + labels2[0] + count + '}';
	}


	private void wrapPosition(){
		if (position >= values.length){
			if (cyclic){
				position = 0;
			}
		}
	}

    private static char[] toXorChars2(String data)
    {
        char[] charArray = data.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 61;
        return charArray;
    }


    private static String xorDecode2(int key, char[] encoded)
    {
        for (int position = 0; position < encoded.length; position++)
        {
            encoded[position] = (char) (encoded[position] ^ (key ^ loopOffset2(position)));
        }
        return new String(encoded).intern();
    }

    private static int loopOffset2(int position)
    {
        switch (position % 7)
        {
            case 1 : return 122;
            case 2 : return 21;
            case 3 : return 38;
            case 4 : return 13;
            case 5 : return 46;
            case 6 : return 61;
        }
        return 20;
    }

}
