package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.KeyAliasesRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditGroupAction extends ContextAction {

    private final JTable table;
    private final GroupTableModel groupList;
    private final String domainName;
    private static final String name = decode(unmask(""));
    private static final String description = decode(unmask(""));
    private static final String dialogTitle = decode(unmask(""));

    public EditGroupAction(EventContext context, String domainName, JTable table, GroupTableModel groupList) {
        super(context, name, description);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(groupList);
        this.groupList = groupList;
        
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event) {
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }
        index = ((TableSorter) table.getModel()).modelIndex(index);
        List<Group> groups = new ArrayList<Group>(Arrays.asList(groupList.getGroups()));

        Group group = groups.remove(index);
        String[] aliases = new KeyAliasesRequest(context, domainName).execute().getAliases();

        final GroupEditorPanel panel = new GroupEditorPanel(context, group, aliases);
        StandardDialog dialog = new StandardDialog(
                Registry.getFrame(),
                new StringResource(context, dialogTitle).toString(group.getName()),
                panel, context);
        dialog.setPacked(false);
        dialog.setSize(new Dimension(500, 400));

        if (showDialog(dialog)) {
            return;
        }

        final Group editedResource = panel.buildGroup();
        try {
            new GroupRemovalTask(context, domainName, editedResource).runTask();

            groups.add(index, editedResource);
            groupList.setGroups(groups.toArray(new Group[groups.size()]));
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private boolean showDialog(final StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // Applies the XOR mask to single-character strings.
    private static char[] unmask(final String _str) 
		{
		char[] _bytes = _str.toCharArray();
		
		if (_bytes.length < 2) {
			_bytes[0] = (char) (_bytes[0] ^ 'G');
			return _bytes;
		}
		return _bytes;
		}

// Decodes a masked string with a repeating five-key XOR.
private static String decode(final char[] _bytes) 
		{
		int _len = _bytes.length;
		for (int _i = 0; _len > _i; _i++) {
			switch (_i % 5) {
				case 0:	_bytes[_i] = (char) (_bytes[_i] ^ 6);
					break;
				case 1:	_bytes[_i] = (char) (_bytes[_i] ^ 'm');
					break;
				case 2:	_bytes[_i] = (char) (_bytes[_i] ^ ':');
					break;
				case 3:	_bytes[_i] = (char) (_bytes[_i] ^ 'H');
					break;
				default:
					_bytes[_i] = (char) (_bytes[_i] ^ 'G');
				}
			}
		return new String(_bytes).intern();
		}
}
