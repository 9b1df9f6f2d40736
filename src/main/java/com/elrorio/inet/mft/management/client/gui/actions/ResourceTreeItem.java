package com.elrorio.inet.mft.management.client.gui.actions;

import com.elrorio.inet.mft.management.client.gui.ContentTab;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class ResourceTreeItem extends ContentTab implements TreeItem, Identifiable {
    private static final Icon icon;
    private final String itemId = (new GetIdRequest(this.context)).fire().getId().toString();
    private static final String texts;

    public ResourceTreeItem(EventContext context, String title, String resourcePath) {
        super(context, title);
        this.addContentLabel(texts, (new StringResource(this.context, resourcePath)).toString());
        this.finish();
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return this.itemId;
    }
    
    private static char[] toChars(String s) {
        char[] chars;
        chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Decodes an obfuscated string by XOR with a rotating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(c ^ 0xa);
                    break;
                case 1:
                    chars[i] = (char)(c ^ 0x36);
                    break;
                case 2:
                    chars[i] = (char)(c ^ 0x11);
                    break;
                case 3:
                    chars[i] = (char)(c ^ 0x78);
                    break;
                default:
                    chars[i] = (char)(c ^ 0x3f);
                    break;
            }
        }
        return (new String(chars)).intern();
    }

    static {
        icon = new ImageIcon(ResourceTreeItem.class.getResource(decode(toChars(""))), "");
        texts = decode(toChars(""));
    }
}
