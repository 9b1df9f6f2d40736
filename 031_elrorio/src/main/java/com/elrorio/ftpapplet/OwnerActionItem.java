/*
 * Toolbar action whose onSelect asks the AppContext owner, kept in mediator, to delete the
 * selected entries.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class OwnerActionItem extends BaseAction implements Action {

    public static int state;

    public OwnerActionItem(ActionListener pWrapper, AppContext pOwner, String pDirection) {
        super(pWrapper, pOwner, pDirection);
        mediator = pOwner;
    }

    @Override
    public void onSelect() {
        mediator.deleteSelected();
    }
}
