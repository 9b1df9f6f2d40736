package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Tree item with an identifier that shows a single content label.
 */
final class IdentifiableTreeItem extends ContentTab implements TreeItem, Identifiable {

    private static final String nameKey = decode(prepareChars(""));
    private static final String labelKey = decode(prepareChars(""));
    private static final Icon icon = new ImageIcon(IdentifiableTreeItem.class.getResource(decode(prepareChars(""))), "");

    private final String id;



    /**
     * Creates a new instance.
     *
     * @param context the {@link EventContext context}.
     */
    public IdentifiableTreeItem(EventContext context) {
        super(context, nameKey);
        this.id = (new GetIdRequest(this.context)).fire().getId().toString();
        addContentLabel(nameKey, (new StringResource(this.context, labelKey)).toString());
        finish();
    }


    public String getText(){
        return toString();
    }

    public Icon getIcon(){
        return icon;
    }

    public String getId(){
        return id;
    }


    private static String decode(char[] resourceID){
        for(int i = 0, len=resourceID.length;i<len;++i){
            switch(i%5) {
              case 0:
                resourceID[i] ^= 21;
                break;
              case 1:
                resourceID[i] ^= 33;
                break;
              case 2:
                resourceID[i] ^= 15;
                break;
              case 3:
                resourceID[i] ^= 55;
                break;
              default:
                resourceID[i] ^= 63;
            }
        }
        return (new String(resourceID)).intern();
    }

    private static char[] prepareChars(String resourceID){
        char[] resourceIDChars = resourceID.toCharArray();
        if(resourceIDChars.length<2) {resourceIDChars[0] ^= 63;}
        return resourceIDChars;
    }

}
