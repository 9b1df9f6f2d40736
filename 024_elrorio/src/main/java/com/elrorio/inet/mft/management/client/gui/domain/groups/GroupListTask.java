package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.GroupLister;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class GroupListTask extends ManagementTask {

    private static final String titleKey = decodeString( toXorChars("") );

    public GroupListTask(EventContext context, String serviceName) {
        super(context, new StringResource(context, titleKey).toString(),
                new GroupLister(context, serviceName));
    }

    public Group[] getGroups() {
        return ((GroupLister) worker).getGroups();
    }

    public GroupListTask runTask() throws Throwable {
        start();
        
        assertSuccess();
        
        return this;
    }

    private static char[] toXorChars(String e)
    
    {
       char[] chars = e.toCharArray();
       if (chars.length < 2) chars[0] ^= 55;
       return chars;
    }

    private static String decodeString(char[] d)
    {
       final int l = d.length;
       for (int i = 0; i < l; i++)
       {
           d[i] ^= i % 5 == 0 ? 50 : 
        		   i % 5 == 1 ? 121 :
        		   i % 5 == 2 ? 47 : 
        		   i % 5 == 3 ? 94 : 55;
       }
       return new String(d).intern();
    }
}
