package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class IPAccessRuleDialog2 extends StandardDialog {

    public IPAccessRuleDialog2(EventContext context) {
        super(null, (new StringResource(context, title)).toString(), new IpAccessRulePanel(context), context);
        content = (IpAccessRulePanel) getContent();
    }

    public IPAccessRuleDialog2(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle((new StringResource(context, editTitle)).toString());
        content.setRule(rule);
    }

    public IPAccessRule getRule() {
        return content.getRule();
    }

    private final IpAccessRulePanel content;
    private static final String editTitle;
    private static final String title;
    static {
        String editTitleValue = "";
        char[] chars = editTitleValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'i');
        }
        editTitleValue = xorDecode(chars);

        String titleValue = "";
        chars = titleValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'i');
        }
        titleValue = xorDecode(chars);

        editTitle = editTitleValue;
        title = titleValue;
    }

    private static String xorDecode(char[] chars) {
        int key, n = chars.length;
        for (int i=0; i < n; i++) {
            switch (i%5) {
                case 0: {key = 58; break;}
                case 1: {key = 92; break;}
                case 2: {key = 6; break;}
                case 3: {key = 113; break;}
                default: {key = 105; break;}
            }
            chars[i] = (char) (chars[i]^key);
        }
        return new String(chars).intern();
    }

}
