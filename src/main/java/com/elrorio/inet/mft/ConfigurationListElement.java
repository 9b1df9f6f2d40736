package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

import java.util.LinkedList;
import java.util.List;

public class ConfigurationListElement implements ConsumableEvent<ConfigurationListVisitor> {

    //region fields
    private final List<Configuration> configurations = new LinkedList<Configuration>();
    //endregion
    
    //region ConsumableEvent implementation
    @Override
    public boolean accept(ConfigurationListVisitor visitor, EventContext context) {
        visitor.visit(this, context);
        return false;
    }
    
    @Override
    public void onNotHandled() throws EventException {}
    //endregion

    //region getters
    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[configurations.size()]);
    }
    //endregion
    
    //region editors
    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        configurations.add(configuration);
    }
    //endregion
    
    @Override
    public String toString() {
		return toStringPrefix + configurations + '}';
    }
    
    private static final String toStringPrefix;
    
	// decodes the string constant
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 123;
					break;
			}
			chars[index] = (char) (chars[index] ^ (75 ^ mask));
			index++;
		} while (index < chars.length);
		toStringPrefix = new String(chars).intern();
	}

}
