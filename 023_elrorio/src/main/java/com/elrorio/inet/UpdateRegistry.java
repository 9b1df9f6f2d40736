package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class UpdateRegistry
{
    private Map entries = new HashMap();

    public UpdateRegistry(UpdateEntry[] configs)
    {
        for(int i = 0; i < configs.length; i++)
        {
            UpdateEntry config = configs[i];
            entries.put(new Integer(config.getId()), config);
        }
    }

    public UpdateEntry[] getEntries()
    {
        Collection values = entries.values();
        UpdateEntry[] result = new UpdateEntry[values.size()];
        return (UpdateEntry[]) values.toArray(result);
    }

    public UpdateRequest getRequest(int oid)
    {
        return findEntry(oid).getRequest();
    }

    public UpdateResponse getResponse(int oid)
    {
        return findEntry(oid).getResponse();
    }

    public UpdateStatus getStatus(int oid)
    {
        return findEntry(oid).getStatus();
    }

    private UpdateEntry findEntry(int oid)
    {
        UpdateEntry entry = (UpdateEntry) entries.get(new Integer(oid));
        Assert.isTrue(entry != null, strings);
        return entry;
    }
    
    private static char[] decodeChars(String s) {
    	char[] ac = s.toCharArray();
    	if(ac.length < 2) ac[0]^=44;
    	return ac;
    }
    // XOR-decodes the string constants
    private static String decodeString(char[] cca) {
    	int i = 0;
    	int length = cca.length;
    	while(length>i) {
    		char[] chars = cca;
    		int pos = i;
    		char c = chars[pos];
    		char key;
    		switch (i%5) {
    		case 0:
    			key = 103;
    			break;
    		case 1:
    			key = 19;
    			break;
    		case 2:
    			key = 113;
    			break;
    		case 3:
    			key = 29;
    			break;
    		default:
    			key = 44;
    		}
    		chars[pos] = (char) (c^key);
    		i++;
    		length = cca.length;
    	}
    	return new String(cca).intern();
    }
    private static final String strings = decodeString(decodeChars(""));
}
