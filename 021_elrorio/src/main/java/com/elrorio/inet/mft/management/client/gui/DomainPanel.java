package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public final class DomainPanel extends DescriptorTab {
	
    private static final Icon icon = new ImageIcon(DomainPanel.class.getResource(decodeString(stringToChars(""))), "");
    
    private String description; 
    private final DomainPanel2 panel;
    private final Action primaryAction;
    private final Action secondaryAction;
    public static boolean flag;
    
    private static final String[] strings = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
    };
    
    public DomainPanel(EventContext ctx, DomainDescriptor descriptor) {
        super(ctx, descriptor.getName());
        description = descriptor.getDescription();
        panel = new DomainPanel2(context, descriptor);
        primaryAction = new SaveDomainAction(context, this);
        secondaryAction = new DomainControlAction(context, this);
        tabs.addTab(panel.toString(), panel);
        add(createButtonsPanel(), strings[1]);
        panel.setDescription(description);
        if (flag) {
            AbstractEvent.counter++;
        }
    }
        
    public String getDomainName() {
        return panel.getDescription();
    }
    
    public void saveDescription() {
        description = panel.getDescription();
    }
    
    public void restoreDescription() {
    	panel.setDescription(description);
    }
    
    public void showMenu(Component src, int x, int y) {
        boolean current = flag;
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(primaryAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        item = new JMenuItem(secondaryAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        menu.show(src, x, y);
        if (AbstractEvent.counter != 0) {
            flag = !current;
        }
	}
    
    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return strings[0];
    }
    
    private JPanel createButtonsPanel() {
        JButton applyButton = new JButton(primaryAction);
        JButton revertButton = new JButton(secondaryAction);
        JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[] {applyButton, revertButton}, 2);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonsPanel;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 109;
                break;
            case 1:
                key = 122;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 48;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x30);
        }
        return chars;
    }
}
