package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final UsernameComparator usernameComparator;

    RefreshActionListener(UsernameComparator usernameComparator) {
        this.usernameComparator = usernameComparator;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        usernameComparator.onRefresh();
    }
}
