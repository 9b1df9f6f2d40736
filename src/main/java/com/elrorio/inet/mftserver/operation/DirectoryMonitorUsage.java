package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class DirectoryMonitorUsage {

/* member variables */
	public  String[] triggers;

/* static fields */
    private  static final String prefix;
    static
    {
        char[] charArray = "".toCharArray();
        int m = 0;
        do
        {
            int mask;
            switch (m % 7)
            {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 125;
                    break;
            }
            charArray[m] = ((char)(charArray[m] ^ (74 ^ mask)));
            m++;
        }
        while (m < charArray.length);
        prefix = new String(charArray).intern();
    }

	public DirectoryMonitorUsage(String[] triggers){
		Parameters.assertNotNull(triggers);
		this.triggers = triggers;	
	}

	public DirectoryMonitorUsage(){

	}
	
	@Override
	public String toString()
	{
		return prefix + Arrays.toString(this.triggers) + '}';
	}
}
