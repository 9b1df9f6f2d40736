package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.AccountComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.AccountPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.BooleanComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.CheckBoxPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ChoiceComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ChoicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DescriptionPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DirectoryComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DirectoryMonitorComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DirectoryPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.FileComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.FilePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.HostKeyComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.IntegerComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.IntegerPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.LogActionComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.LogActionPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.MemoComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.MemoPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PartnerComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PasswordComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PasswordPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PathComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PathPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PublicKeyComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.SecretKeyComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.SelectionPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.StringComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.StringPanel;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.actions.AbstractFtpsAction;
import com.elrorio.inet.mft.workflow.actions.AbstractSshAction;
import com.elrorio.inet.mft.workflow.actions.AbstractTradingPartnerAction;
import com.elrorio.inet.mft.workflow.actions.DisableAccountAction;
import com.elrorio.inet.mft.workflow.actions.PGPAction;
import com.elrorio.inet.mft.workflow.actions.RunDirectoryMonitorAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.reflection.types.PathField;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.util.LinkedList;
import java.util.List;

public class ActionPanelBuilder implements ConfirmationHandler, PanelListener, FieldListener {

    public static ActionPanelBuilder create(ActionView action, ClipboardFieldSupport support, DescriptionPanel panel, Class actionClass, PropertyDescriptor[] propertyDescriptors) {
        boolean flag = MessageConfirmDialog.controlFlag;
        TabbedPropertyPanel tabbedPanel = new TabbedPropertyPanel(actionClass);
        ActionPanelBuilder builder = new ActionPanelBuilder(action, actionClass, tabbedPanel);
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            buildField(propertyDescriptor, tabbedPanel, builder, panel, support);
            if (flag) return builder;
        }
        tabbedPanel.removeEmptyAdvancedTab();
        return builder;
    }

    private static void buildField(PropertyDescriptor propertyDescriptor, TabbedPropertyPanel tabbedPanel, ActionPanelBuilder builder, DescriptionPanel panel, ClipboardFieldSupport support) {
        boolean flag = MessageConfirmDialog.controlFlag;
        if (propertyDescriptor.fieldType instanceof BooleanField) {
            BooleanField field = (BooleanField) propertyDescriptor.fieldType;
            CheckBoxPanel panel1 = new CheckBoxPanel(propertyDescriptor.propertyName);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new BooleanComponent(propertyDescriptor.propertyName, field.defaultValue, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof IntegerField) {
            IntegerField field = (IntegerField) propertyDescriptor.fieldType;
            IntegerPanel panel1 = new IntegerPanel(propertyDescriptor.propertyName, field.minValue, field.maxValue, field.stepValue);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new IntegerComponent(propertyDescriptor.propertyName, field.defaultValue, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof StringField) {
            StringField field = (StringField) propertyDescriptor.fieldType;
            StringPanel panel1 = new StringPanel(support, propertyDescriptor.propertyName, propertyDescriptor.required);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new StringComponent(propertyDescriptor.propertyName, field.defaultValue, propertyDescriptor.required, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof MemoField) {
            MemoField field = (MemoField) propertyDescriptor.fieldType;
            MemoPanel panel1 = new MemoPanel(support, propertyDescriptor.propertyName, propertyDescriptor.required);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new MemoComponent(propertyDescriptor.propertyName, field.defaultValue, propertyDescriptor.required, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof PasswordField) {
            PasswordField field = (PasswordField) propertyDescriptor.fieldType;
            PasswordPanel panel1 = new PasswordPanel(support, propertyDescriptor.propertyName, propertyDescriptor.required);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new PasswordComponent(propertyDescriptor.propertyName, field.defaultValue, propertyDescriptor.required, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof PathField) {
            PathField field = (PathField) propertyDescriptor.fieldType;
            PathPanel panel1 = new PathPanel(support, propertyDescriptor.propertyName, propertyDescriptor.required);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new PathComponent(propertyDescriptor.propertyName, field.defaultValue, propertyDescriptor.required, panel1, panel));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof FileField) {
            FileField field = (FileField) propertyDescriptor.fieldType;
            FilePanel panel1 = new FilePanel(support, propertyDescriptor.propertyName, propertyDescriptor.required);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new FileComponent(propertyDescriptor.propertyName, field.defaultValue, propertyDescriptor.required, panel1, panel));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof DirectoryField) {
            DirectoryField field = (DirectoryField) propertyDescriptor.fieldType;
            DirectoryPanel panel1 = new DirectoryPanel(support, propertyDescriptor.propertyName, propertyDescriptor.required);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new DirectoryComponent(propertyDescriptor.propertyName, field.defaultValue, propertyDescriptor.required, panel1, panel));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof ChoiceField) {
            ChoiceField field = (ChoiceField) propertyDescriptor.fieldType;
            ChoicePanel panel1 = new ChoicePanel(propertyDescriptor.propertyName, field.optional);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new ChoiceComponent(propertyDescriptor.propertyName, field.variants, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof AbstractAction.LogActionField) {
            LogActionPanel panel1 = new LogActionPanel(propertyDescriptor.propertyName);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new LogActionComponent(propertyDescriptor.propertyName, true, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof DisableAccountAction.AccountField) {
            AccountPanel panel1 = new AccountPanel();
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new AccountComponent(propertyDescriptor.propertyName, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof RunDirectoryMonitorAction.DirectoryMonitorField) {
            SelectionPanel panel1 = new SelectionPanel(propertyDescriptor.propertyName, false);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new DirectoryMonitorComponent(propertyDescriptor.propertyName, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof AbstractTradingPartnerAction.PartnerField) {
            ChoicePanel panel1 = new ChoicePanel(propertyDescriptor.propertyName, false);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new PartnerComponent(propertyDescriptor.propertyName, ((AbstractTradingPartnerAction.PartnerField) propertyDescriptor.getFieldType()).getSupportedProtocols(), panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof PGPAction.PgpSecretKeyField) {
            SelectionPanel panel1 = new SelectionPanel(propertyDescriptor.propertyName, true);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new SecretKeyComponent(propertyDescriptor.propertyName, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof PGPAction.PgpPublicKeyField) {
            SelectionPanel panel1 = new SelectionPanel(propertyDescriptor.propertyName, true);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new PublicKeyComponent(propertyDescriptor.propertyName, panel1));
            if (!flag) return;
        }
        if (propertyDescriptor.fieldType instanceof AbstractFtpsAction.HostKeyField ||
                propertyDescriptor.fieldType instanceof AbstractSshAction.HostKeyField) {
            SelectionPanel panel1 = new SelectionPanel(propertyDescriptor.propertyName, true);
            addToPanel(propertyDescriptor, tabbedPanel, panel1);
            builder.addComponent(new HostKeyComponent(propertyDescriptor.propertyName, panel1));
        }
    }

    private static void addToPanel(PropertyDescriptor propertyDescriptor, TabbedPropertyPanel tabbedPanel, SenderDescComparator component) {
        if (propertyDescriptor.advanced) {
            tabbedPanel.addAdvancedField(component);
            if (!MessageConfirmDialog.controlFlag) return;
        }
        tabbedPanel.addBasicField(component);
    }

    private final ActionView action;
    private final Class actionClass;
    private final TabbedPropertyPanel panel;
    private final List<ReceiptTypeDescComparator> components;

    private PropertyListener controller;

    public ActionPanelBuilder(ActionView action, Class actionClass, TabbedPropertyPanel panel) {
        Preconditions.checkNotNull(action);
        this.action = action;
        Preconditions.checkNotNull(actionClass);
        this.actionClass = actionClass;
        Preconditions.checkNotNull(panel);
        this.panel = panel;
        this.components = new LinkedList<ReceiptTypeDescComparator>();
    }

    public void addComponent(ReceiptTypeDescComparator component) {
        Preconditions.checkNotNull(component);
        components.add(component);
    }

    @Override
    public void apply(PropertyListener controller, ActionRegistry actionRegistry, ServerConfiguration configuration, DomainLists domainLists, ActionContext context) {
        boolean flag = MessageConfirmDialog.controlFlag;
        Preconditions.checkNotNull(controller);
        this.controller = controller;
        context = context != null && context.getActionClass().equals(this.actionClass) ? context : null;
        for (ReceiptTypeDescComparator component : components) {
            component.load(this, actionRegistry, configuration, domainLists, context);
            if (flag) return;
        }
        panel.setListener(this);
        action.showPanel(panel);
    }

    @Override
    public void display(TabbedPropertyPanel panel) {
        controller.display(this, actionClass);
    }

    @Override
    public void execute(TabbedPropertyPanel panel) {
        boolean flag = MessageConfirmDialog.controlFlag;
        ActionContext context;
        try {
            context = new ActionContext(actionClass);
            for (ReceiptTypeDescComparator component : components) {
                component.save(context);
                if (flag) return;
            }
            controller.execute(this, context);
        } catch (MessageConfirmDialog ex) {
            controller.executionFailed(this, ex.reason);
        }
    }

    @Override
    public void dispose(TabbedPropertyPanel panel) {
        // NOOP
    }

    @Override
    public void showMessage(ReceiptTypeDescComparator component, String message) {
        controller.showMessage(this, actionClass, message);
    }
}
