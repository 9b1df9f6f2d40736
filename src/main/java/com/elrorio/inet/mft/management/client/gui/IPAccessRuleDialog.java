package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

/**
 * Dialog used to create and edit {@link IPAccessRule}s.
 */
final class IPAccessRuleDialog extends StandardDialog {


    private static final String titleKey = decode(prepareChars(""));

    private static final String editTitleKey = decode(prepareChars(""));


    private final IpAccessRulePanel content;


    /**
     * Creates a new <code>IPAccessRuleDialog</code>
     *
     * @param context the {@link EventContext context}.
     */
    public IPAccessRuleDialog(EventContext context) {
        super(null, new StringResource(context, titleKey).toString(), new IpAccessRulePanel(context), context);
        this.content = (IpAccessRulePanel)getContent();
    }


    /**
     * Creates a new <code>IPAccessRuleDialog</code>
     *
     * @param context the {@link EventContext context}.
     * @param rule the rule to edit.
     */
    public IPAccessRuleDialog(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle((new StringResource(context, editTitleKey)).toString());
        content.setRule(rule);
    }


    /**
     * Gets the rule entered in this dialog.
     *
     * @return the entered {@link IPAccessRule}.
     */
    public IPAccessRule getRule() {
        return content.getRule();
    }



    private static String decode(char[] resourceID){
        for(int i = 0, len=resourceID.length;i<len;++i){
            switch(i%5) {
              case 0:
                resourceID[i] ^= 118;
                break;
              case 1:
                resourceID[i] ^= 61;
                break;
              case 2:
                resourceID[i] ^= 94;
                break;
              case 3:
                resourceID[i] ^= 33;
                break;
              default:
                resourceID[i] ^= 66;
            }
        }
        return (new String(resourceID)).intern();
    }

    private static char[] prepareChars(String resourceID){
        char[] resourceIDChars = resourceID.toCharArray();
        if(resourceIDChars.length<2) {resourceIDChars[0] ^= 66;}
        return resourceIDChars;
    }

}
