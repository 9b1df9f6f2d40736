package com.elrorio.inet.mftserver;

import java.io.File;
import java.io.FilenameFilter;

class AffixFilenameFilter implements FilenameFilter {
        private static final String[] affixes;
        
		static {
			// decodes the prefix and suffix from length-prefixed, XOR-masked chunks
	        String[] ss = new String[2];
	        int n = 0;
	        String string = "";
	        int n2 = "".length();
	        int n3 = 6;
	        int n4 = -1;
	        int[] masks = {32, 117, 104, 119, 34, 24, 91};
	        do {
	            n4++;
	            char[] chars = string.substring(n4, n4 + n3).toCharArray();
	            for (int index = 0; index < chars.length; index++) {
	                chars[index] = (char) (chars[index] ^ (88 ^ masks[index % 7]));
	            }
	            ss[n++] = new String(chars).intern();
	            if ((n4 += n3) >= n2) break;
	            n3 = string.charAt(n4);
	        } while (true);
	        affixes = ss;
		}        
    	
        final ApplicationFactory applicationFactory;
        
		AffixFilenameFilter(ApplicationFactory applicationFactory) {
        	this.applicationFactory = applicationFactory;
        		
        }
		
        @Override
        public boolean accept(File dir, String name) { 
        	return (name.startsWith(affixes[0]) && name.endsWith(affixes[1]));
        }
    }
