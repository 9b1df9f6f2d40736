package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.triggers.gui.NewActionController;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.reflection.ObjectProperty$NameExtractor;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

final class NewActionMenuAction
        extends ContextAction
        implements NewActionController.Listener {

    private static final String actionName;
    private static final String actionDescription;
    private final String domainName;
    private final JTable table;
    private List<String> triggerNames;
    private Resources resources;
    private static final String registryKey = decode(toChars(""));

    static {
        actionDescription = decode(toChars(""));
        actionName = decode(toChars(""));
    }

    public NewActionMenuAction(EventContext eventContext, String string, JTable jTable) {
        super(eventContext, actionName, actionDescription);
        Assert.notNull(string);
        this.domainName = string;
        Assert.notNull(jTable);
        this.table = jTable;
    }

    public void prepare(List<ObjectProperty> list, Resources resources) {
        this.triggerNames = Algorithms.copy(TransformIterator.iterator(list, new ObjectProperty$NameExtractor()));
        Collections.sort(this.triggerNames);
        this.resources = resources;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        NewActionController newActionController = (NewActionController) Registry.get(registryKey);
        newActionController.start(this, this.domainName, this.triggerNames, this.resources);
    }

    public void onCompleted(NewActionController newActionController, ActionContext actionContext) {
        ActionTableModel actionTableModel = (ActionTableModel) this.table.getModel();
        actionTableModel.addAction(actionContext);
    }

    public void onCancelled(NewActionController newActionController) {
    }

    // Flips the first character of a one-character constant before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
