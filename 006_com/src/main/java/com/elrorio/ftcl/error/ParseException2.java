package com.elrorio.ftcl.error;

public class ParseException2 extends Exception
{
	private static final long serialVersionUID = 1L;
	public ParseNode errorNode;
	public int [][] tokenIndices;
	public String [] tokenNames;
	protected String lineSeparator;

	private static final String messages[];
	static
	{
		// Decodes the message table from two encoded blocks; each chunk is followed by the length of the next one
		String [] m = new String [22];
		int j=0;
		String s = "";
		int len = 21;
		int key = 94;
		boolean secondBlock = false;
		for(int i=-1;;)
		{
			i++;
			char [] cc = s.substring(i,i+len).toCharArray();
			for(int k=0;;k++)
			{
				cc [k] = (char)( (int) (cc[k]) ^ 
						(key ^ 
						(k % 7 == 0 ?  34 : (k % 7 == 1 ?  21 :
							(k % 7 == 2 ?  56 : (k % 7 == 3 ?  127 :
								(k % 7 == 4 ?  104 : (k % 7 == 5 ?  103 :
									28))))))));
				if(k >= cc.length-1)
					break;
			}
			m[j++] = new String(cc).intern();
			if((i+=len) < s.length())
			{
				len = s.charAt(i);
				continue;
			}
			if(secondBlock)
				break;
			secondBlock = true;
			s = "";
			len = '\n';
			key = 87;
			i = -1;
		}
		messages = m;
	}
	
	public ParseException2(ParseNode currentTokenVal,
			int[][] expectedTokenSequences,
			String[] tokenImage)
	{
		super(buildMessage(currentTokenVal,expectedTokenSequences,tokenImage));
		lineSeparator = System.getProperty(messages[18], "\n");
		errorNode = currentTokenVal;
		tokenIndices = expectedTokenSequences;
		tokenNames = tokenImage;
	}
	public ParseException2()
	{
		super();
		lineSeparator = System.getProperty(messages[16], "\n");
	}
	
	public ParseException2(String message)
	{
		super(message);
		lineSeparator = System.getProperty(messages[18], "\n");
	}
	
	private static String buildMessage(ParseNode currentTokenVal,
			int[][] expectedTokenSequences,
			String[] tokenImage)
	{
		String lineSep = System.getProperty(messages[18], "\n");
		String s = ResourceStrings.getFlag();
		StringBuffer expected = new StringBuffer();
		int maxSize = 0;
		outer:
		for(int i = 0; i < expectedTokenSequences.length;){
			if (maxSize < expectedTokenSequences[i].length)
				maxSize = expectedTokenSequences[i].length;
			for(int j = 0; j < expectedTokenSequences[i].length; j++){
				expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
				if(s != null) break outer;
			}
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0){
				expected.append(messages[4]);
			}
			expected.append(lineSep).append(messages[19]);
			if(s != null)break;
			i++;
		}
		String retval = messages[9];
		ParseNode tok = currentTokenVal.next;
		int len = expectedTokenSequences.length;
		boolean showPosition = true;
		for(int k = 0; k < maxSize; k++)
		{
			if(s != null)
			{
				// with the flag set, the position is left out and the multi-sequence text is used
				showPosition = false;
				len = 0;
				break;
			}
			if (k != 0){
				retval += " ";
			}
			if (tok.kind == 0){
				retval += tokenImage[0];
				break;
			}
			retval += " " + tokenImage[tok.kind];
			retval +=  messages[11];
			retval += escape(tok.image);
			retval += messages[2];
			tok = tok.next;
		}
		if(showPosition)
		{
			retval +=  messages[20] + currentTokenVal.next.line + messages[17] +
			currentTokenVal.next.column;
			retval += "" + lineSep;
		}
		if(len == 1){
			retval += messages[1] + lineSep + messages[14];
			if(s != null)
				retval +=  messages[0] + lineSep +  messages[14];
		} else {
			retval +=  messages[0] + lineSep +  messages[14];
		}
		retval += expected.toString();
		return retval;
	}
	static String escape(String str)
	{
		StringBuffer retval = new StringBuffer();
		char ch;
		String s = ResourceStrings.getFlag();
		for (int i = 0; i < str.length(); i++){
			if(s != null)
				return str;
			switch (str.charAt(i)){
			case 0 :
				if(s != null)break;
				continue;
			case '\b':
				retval.append(messages[15]);
				if(s != null) break;
				continue;
			case '\t':
				retval.append(messages[21]);
				if(s != null) break;
				continue;
			case '\n':
				retval.append(messages[8]);
				if(s != null) break;
				continue;
			case '\f':
				retval.append(messages[7]);
				if(s != null) break;
				continue;
			case '\r':
				retval.append(messages[12]);
				if(s != null) break;
				continue;
			case '\"':
				retval.append(messages[13]);
				if(s != null) break;
				continue;
			case '\'':
				retval.append(messages[6]);
				if(s != null) break;
				continue;
			case '\\':
				retval.append(messages[3]);
				if(s != null) break;
				continue;
			};
			if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e){
				String s1 = messages[10] + Integer.toString(ch, 16);
				retval.append( messages[5] + s1.substring(s1.length() - 4, s1.length()));
				if(s != null){
					retval.append(ch);
				}
			} else {
				retval.append(ch);
			}
			if(s != null)break;
		}
		return retval.toString();
	}
}
