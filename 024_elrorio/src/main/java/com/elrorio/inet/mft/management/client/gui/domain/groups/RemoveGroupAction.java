package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class RemoveGroupAction extends ContextAction {

    private static final String nameKey = decodeString( toXorChars("") );
    private static final String titleKey;
    private static final String confirmTitleKey;

    private static final String confirmMessageKey = decodeString( toXorChars("") );

    private final JTable table;
    private final GroupTableModel groupsModel;
    private final String serviceName;

    public RemoveGroupAction(EventContext context, String serviceName,
                             JTable table, GroupTableModel groupsModel) {

        super(context, titleKey, nameKey);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(groupsModel);
        this.groupsModel = groupsModel;

        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public void actionPerformed(ActionEvent e) {
        boolean X = GroupMembershipDialog.batchMode;

        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) return;

        // takes care of sorting
        int index = ((TableSorter) table.getModel()).modelIndex(selectedRow);

        List<Group> groups = new ArrayList<Group>(Arrays.asList(groupsModel.getGroups()));
        Group group = groups.remove(index);

        if (!confirmRemoval(group)) return;

        try {
            GroupAccountTask task = new GroupAccountTask(context, serviceName, group.getName());
            task.runTask();

            groupsModel.setGroups(groups.toArray(new Group[groups.size()]));

            Account[] accounts = new GetDomainAccountsRequest(context, serviceName).fire().getAccounts();
            for (Account account : accounts) {
                if (account.isMemberOfGroup(group.getName())) {
                    account.removeGroup(group.getName());
                }

                if (X) break;
            }
        }
        catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    private boolean confirmRemoval(Group group) {
        return new Confirmation(context, confirmTitleKey, confirmMessageKey).show(group.getName());
    }

    static {
        confirmTitleKey = decodeString( toXorChars("") );
        titleKey = decodeString( toXorChars("") );
    }

    private static char[] toXorChars(String e)
    
    {
    	char[] chars = e.toCharArray();   
    	if (chars.length < 2) chars[0] ^= 33;   
       return chars;
    }

    private static String decodeString(char[] d)    
    {        
    	final int l = d.length;        
    	for (int i = 0; i < l; i++) 
    		d[i] ^= i     
    		% 5 == 0 ? 127 : 				
    				i % 5 == 1 ? 39 : 		
    						i % 5 == 2 ? 95 : 	
    								i % 5 == 3 ? 3 : 																											33;
    		return new String(d).intern();    
    	}
}
