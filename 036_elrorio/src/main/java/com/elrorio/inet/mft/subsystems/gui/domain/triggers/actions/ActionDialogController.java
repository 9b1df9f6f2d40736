package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DebugFlags;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerExpressionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DescriptionPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionChooser;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionChooserListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionEditorListener;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.awt.Component;
import java.util.List;

import javax.swing.JDialog;

public class ActionDialogController implements
    ActionDialogListener,
    ActionChangeListener,
    PropertyListener,
    TriggerExpressionListener,
    ExpressionEditorListener,
    ExpressionChooserListener {

    private final ClipboardFieldSupport clipboard;
    private final ActionPickerDialog picker;
    private final ActionHost host;
    private final DescriptionPanel descriptionPanel;
    private final ActionInfoDialog infoDialog;
    private final PropertyInfoDialog propertyInfoDialog;
    private final ExpressionEditor expressionEditor;
    private final ExpressionChooser expressionChooser;

    private TriggerNavigator navigator;
    private ActionRegistry registry;
    private ServerConfiguration configuration;
    private DomainLists domainLists;
    private List<String> expressionNames;
    private Localizer localizer;

    public static ActionDialogController create(Component parent, final ClipboardFieldSupport clipboard) {
        ActionPickerDialog picker = new ActionPickerDialog(parent);
        ActionHost host = new ActionHost(parent);
        JDialog dialog = host.getDialog();
        DescriptionPanel descriptionPanel = new DescriptionPanel(dialog);
        ActionInfoDialog infoDialog = new ActionInfoDialog(dialog ,clipboard);
        PropertyInfoDialog propertyInfoDialog = new PropertyInfoDialog(dialog ,clipboard);
        ExpressionEditor expressionEditor = ExpressionEditor.create(dialog, clipboard);
        ExpressionChooser expressionChooser = ExpressionChooser.create(dialog, clipboard);

        return new ActionDialogController(clipboard, picker, host, descriptionPanel, infoDialog,
            propertyInfoDialog, expressionEditor, expressionChooser);
    }

    public ActionDialogController(ClipboardFieldSupport clipboard,
                                  ActionPickerDialog picker,
                                  ActionHost host,
                                  DescriptionPanel descriptionPanel,
                                  ActionInfoDialog infoDialog,
                                  PropertyInfoDialog propertyInfoDialog,
                                  ExpressionEditor expressionEditor,
                                  ExpressionChooser expressionChooser)
    {
        Preconditions.checkNotNull(clipboard);
        this.clipboard = clipboard;
        Preconditions.checkNotNull(picker);
        this.picker = picker;
        Preconditions.checkNotNull(host);
        this.host = host;
        Preconditions.checkNotNull(descriptionPanel);
        this.descriptionPanel = descriptionPanel;
        Preconditions.checkNotNull(infoDialog);
        this.infoDialog = infoDialog;
        Preconditions.checkNotNull(propertyInfoDialog);
        this.propertyInfoDialog = propertyInfoDialog;
        Preconditions.checkNotNull(expressionEditor);
        this.expressionEditor = expressionEditor;
        Preconditions.checkNotNull(expressionChooser);
        this.expressionChooser = expressionChooser;
    }

    public void start(TriggerNavigator navigator,
                      ActionRegistry registry,
                      ServerConfiguration configuration,
                      DomainLists domainLists,
                      List<String> expressionNames,
                      Localizer localizer)
    {
        Preconditions.checkNotNull(navigator);
        this.navigator = navigator;
        Preconditions.checkNotNull(registry);
        this.registry = registry;
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;
        Preconditions.checkNotNull(domainLists);
        this.domainLists = domainLists;
        Preconditions.checkNotNull(expressionNames);
        this.expressionNames = expressionNames;
        this.localizer = localizer;

        picker.setActions(registry.actions);
        picker.selectFirst();
        picker.show(this);
    }

    @Override
    public void okPressed(ActionPickerDialog dialog) {
        picker.dispose();

        Class klass = picker.getSelectedAction().getClass();
        PropertyDescriptor[] descriptors = registry.getAction(klass).getPropertyDescriptors();

        ActionPanelBuilder.create(
            host, clipboard, descriptionPanel, klass, descriptors)
            .apply(this, registry, configuration, domainLists, null);

        host.setActionClass(klass);
        host.show(this);
    }

    @Override
    public void cancelPressed(ActionPickerDialog dialog) {
        picker.dispose();
        clear();
        navigator.cancelled(this);
    }

    @Override
    public void infoPressed(ActionPickerDialog dialog) {
        Action action = picker.getSelectedAction();
        infoDialog.setAction(action.getClass(), action.getDescription());
        infoDialog.show(this);
    }

    @Override
    public void hostCancelled(ActionHost actionHost) {
        host.dispose();
        clear();
        navigator.cancelled(this);
    }

    @Override
    public void expressionEditorRequested(ActionHost actionHost) {
        expressionEditor.show(this, expressionNames, localizer);
    }

    @Override
    public void expressionChooserRequested(ActionHost actionHost) {
        expressionChooser.show(this, registry.expressions);
    }

    @Override
    public void actionCreated(ActionPanelBuilder builder, ActionContext context) {
        host.dispose();
        clear();
        navigator.completed(this, context);
    }

    @Override
    public void propertyInfoRequested(PropertyPanel panel, Class klass, String property) {
        Action action = registry.getAction(klass);
        propertyInfoDialog.setProperty(
            property,
            action.getPropertyDescription(property),
            action.getPropertyExample(property));

        propertyInfoDialog.show(this);
    }

    @Override
    public void actionInfoRequested(ActionPanelBuilder builder, Class klass) {
        infoDialog.setAction(klass, registry.descriptions.get(klass));
        infoDialog.show(this);
    }

    @Override
    public void propertySelected(PropertyPanel panel, String property) {
        descriptionPanel.showDescription(property);
    }

    @Override
    public void flagsChanged(DebugFlags flags) {
        flags.apply();
    }

    @Override
    public void expressionEdited(ExpressionEditor editor, String expression) {
        host.insertExpression(expression);
    }

    @Override
    public void editCancelled(ExpressionEditor editor) {
        // Ignore editor
    }

    @Override
    public void expressionChosen(ExpressionChooser chooser, String expression) {
        host.insertExpression(expression);
    }

    @Override
    public void chooseCancelled(ExpressionChooser chooser) {
        // Ignore chooser
    }

    /// Impl ///////////////////////////////////////////////////////////////////
    private void clear() {
        registry = null;
        configuration = null;
        domainLists = null;
        expressionNames = null;
        localizer = null;
    }
}
