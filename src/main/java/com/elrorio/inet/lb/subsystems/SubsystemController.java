package com.elrorio.inet.lb.subsystems;

import com.elrorio.inet.lb.subsystems.gui.UIEventNotifier;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UINotifier;

class SubsystemController implements ValueProvider, ListenerRegistry {
    private final UINotifier notifier;
    private final ConfigPanelListener task;

    public SubsystemController(EventContext eventContext, ConfigPanelListener task) {
        notifier = new UIEventNotifier(eventContext);

        Assert.notNull(task);
        this.task = task;

        notifier.add(this.task);
    }

    public String provideValue() throws SubsystemException {
        task.setLabel("");
        task.addChangeListener(this);

        if (task.isEnabled())
            throw new SubsystemException();
        else
            return task.getLabel();
    }

    public void addListener(ConfigPanelListener panelListener) {
        if (panelListener.getLabel().trim().length() == 0) {
            panelListener.apply();
            return;
        }

        panelListener.setEnabled(false);
        panelListener.refresh();
    }

    public void removeListener(ConfigPanelListener panelListener) {
        panelListener.setEnabled(true);
        panelListener.refresh();
    }
}
