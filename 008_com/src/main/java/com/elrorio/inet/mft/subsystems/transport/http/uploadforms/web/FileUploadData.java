package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileUploadData {

    private final String form;
    private final Map<String, String> data;
    private static final String VALUES_DELIM = "";
	public static int loopFlag;

    public FileUploadData(String form) {
        Assert.isValidString(form);
        this.form = form;
        data = CollectionTools.newMap();
    }

    public String getForm() {
        return form;
    }

    public Set<String> getNames() {
        return data.keySet();
    }

    public String getValue(String name) {
        return data.get(name);
    }

    public void setValue(String name, String... values) {
        data.put(name, StringTools.combine(VALUES_DELIM, values));
    }

    public Map<String, Object> asAttributes() {
        return new Formatter().format(this);
    }

    public class Formatter {

        private static final String[] strings;
		static {
			    	String[] strs = new String[] {xorDecode(toXorChars("")),
				    		xorDecode(toXorChars(""))
				    	};
				    	strings = strs;
		}

        public Map<String, Object> format(FileUploadData fileUploadData) {
        	int loop = loopFlag;
            Map<String, Object> attributes = new HashMap(fileUploadData.data);
            String form = fileUploadData.getForm();
            attributes.put(strings[1], form);
            for (String name : fileUploadData.getNames()) {
                attributes.put(String.format(strings[0], form, name), fileUploadData.getValue(name));
	            if (loop !=0 )
	            break;
            }
            return attributes;
        }

        private static char[] toXorChars(String str) {
        	char[] chars=str.toCharArray();
			if (chars.length<2)
				chars[0]^=111;
			return chars;
		}
		
		private static String xorDecode(char[] chars) {
			for (int idx=0, len=chars.length; idx<len; idx++) {
				chars[idx] ^=(
					(idx%5==0)?77:
					(idx%5==1)?80:
					(idx%5==2)?  7:
					(idx%5==3)?118:
							   111
				);
			}
		    return (new String(chars)).intern();
		}
        
    }

}
