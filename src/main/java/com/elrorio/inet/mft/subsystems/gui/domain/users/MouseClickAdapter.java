package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse click adapter used to delegate call.
 */
class MouseClickAdapter extends MouseAdapter {
    final UserTemplatesPanel owner;

    MouseClickAdapter(UserTemplatesPanel owner) {
        this.owner = owner;
    }

    /**
     * Delegates call to {@link UserTemplatesPanel#onHeaderMouseClick(MouseEvent)}.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        owner.onHeaderMouseClick(e);
    }

}
