package com.elrorio.inet.mft.subsystems.gui.domain.name;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainDescriptionTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StatisticsListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class DomainNameController implements DomainNameListener, StatisticsListener {
    
    private final DomainNamePanel view;
    private final DomainDescriptionTask operations;
    
    private String domainName;
    private String description;

    public static DomainNameController create(Component parent, DomainNamePanel namePanel) {
        DomainDescriptionTask operations = DomainDescriptionTask.create(parent);
        return new DomainNameController(namePanel, operations);
    }

    public DomainNameController(DomainNamePanel view, DomainDescriptionTask operations) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(operations);
        this.operations = operations;
    }

    public void load(DomainDescriptor descriptor) {
        int count = DomainNamePanel.counter;
        domainName = descriptor.getName();
        description = descriptor.getDescription();
        view.setNameText(descriptor.getName());
        view.setDescription(description);
        view.setListener(this);
        if (AbstractEvent.toggleState) {
            count++;
            DomainNamePanel.counter = count;
        }
    }

    public void save(DomainNamePanel view) {
        operations.startTask(this, domainName, this.view.getDescription());
    }

    public void refresh(DomainNamePanel view) {
        this.view.setDescription(description);
    }

    public void onCompleted(DomainDescriptionTask operations) {
        this.description = view.getDescription();
    }

    public void onCancelled(DomainDescriptionTask operations) {
    }
}
