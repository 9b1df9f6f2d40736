package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * A listener for table selection changes, which updates the
 * button states on the {@code DomainStatisticsPanel},
 * based on the selected domain.
 */
@FieldDefaults(level = AccessLevel.PACKAGE, makeFinal = true)
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class DomainSelectionListener implements ListSelectionListener {

    DomainStatisticsPanel owner;

    @Override
    public void valueChanged(ListSelectionEvent event) {
        owner.updateButtonStates();
    }
}
