package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDlpRulesListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDlpRulesOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveDlpRuleListener;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveDlpRuleOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.List;

public class DlpDomainPresenter implements DomainComponent, DlpRuleActions, GetDlpRulesListener, EmptySelectionException, RuleEditListener, DeleteRuleListener, RemoveDlpRuleListener {

    private final DlpRulesPanel view;
    private final DeleteRuleDialog deleteDialog;
    private final GetDlpRulesOperation domainOperation;
    private final AddRuleController addController;
    private final DlpRuleEditor editor;
    private final RemoveDlpRuleOperation removeOperation;

    // set on start()
    private DomainCallback domainListener;
    private ManagementService managementService;
    private String domainName;
    private DomainLists rulesListener;
    private List<DlpRule> rules;

    public static DlpDomainPresenter create(Component parent, ClipboardFieldSupport clipboardFieldSupport, DlpRulesPanel view, GetDlpRulesOperation domainOperation) {
        return new DlpDomainPresenter(view, new DeleteRuleDialog(parent), domainOperation, AddRuleController.create(parent, clipboardFieldSupport),
                DlpRuleEditor.create(parent, clipboardFieldSupport), RemoveDlpRuleOperation.create(parent));
    }

    public DlpDomainPresenter(DlpRulesPanel view, DeleteRuleDialog deleteDialog, GetDlpRulesOperation domainOperation, AddRuleController addController,
                              DlpRuleEditor editor, RemoveDlpRuleOperation removeOperation) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(deleteDialog);
        this.deleteDialog = deleteDialog;
        Preconditions.checkNotNull(domainOperation);
        this.domainOperation = domainOperation;
        Preconditions.checkNotNull(addController);
        this.addController = addController;
        Preconditions.checkNotNull(editor);
        this.editor = editor;
        Preconditions.checkNotNull(removeOperation);
        this.removeOperation = removeOperation;
    }
    
    @Override
    public void start(DomainCallback domainListener, ManagementService managementService, ActionRegistry actionRegistry,
                      ServerConfiguration serverConfiguration, DomainDescriptor domainDescriptor, DomainStatistics domainStatistics,
                      DomainLists domainLists) {
        Preconditions.checkNotNull(domainListener);
        this.domainListener = domainListener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        domainName = domainDescriptor.getName();
        Preconditions.checkNotNull(domainLists);
        rulesListener = domainLists;
        view.setListener(this);
        domainOperation.execute(this, this.managementService, domainName);
    }

    @Override
    public void stop() {
        view.clearRules();
        domainListener = null;
        managementService = null;
        domainName = null;
        rulesListener = null;
        rules = null;
    }

    @Override
    public void onStatisticsChanged(DomainStatistics domainStatistics) {}

    @Override
    public void onRefresh() {}

    @Override
    public void onRulesLoaded(GetDlpRulesOperation source, List<DlpRule> rules) {
        this.rules = rules;
        refreshView();
        refreshDomain();
        domainListener.onComponentLoaded(this);
    }

    @Override
    public void onRulesUnloaded(GetDlpRulesOperation source) {
        rulesListener = null;
        domainListener.onComponentFailed(this);
    }
    
    @Override
    public void addRule() {
        addController.open(this, managementService, domainName, rules);
    }

    @Override
    public void editRule(DlpRule rule) {
        editor.open(this, managementService, domainName, rule);
    }

    @Override
    public void deleteRule(DlpRule rule) {
        deleteDialog.confirmDelete(this, rule);
    }

    @Override
    public void onRuleDeleteConfirmed(DeleteRuleDialog dialog, DlpRule rule) {
        removeOperation.execute(this, managementService, domainName, rule);
    }

    @Override
    public void onRuleDeleteCancelled(DeleteRuleDialog dialog) {}

    @Override
    public void onAddCancelled(AddRuleController controller) {}

    @Override
    public void onRuleAdded(AddRuleController controller, DlpRule rule) {
        rules.add(rule);
        refreshView();
        refreshDomain();
    }

    @Override
    public void onEditCancelled(DlpRuleEditor editor) {}

    @Override
    public void onRuleEdited(DlpRuleEditor editor, DlpRule rule) {
        refreshView();
        refreshDomain();
    }

    @Override
    public void onRuleRemoved(RemoveDlpRuleOperation operation, DlpRule rule) {
        rules.remove(rule);
        refreshView();
        refreshDomain();
    }

    @Override
    public void onRemoveCancelled(RemoveDlpRuleOperation operation) {}

    private void refreshView() {
        view.setRules(rules);
    }

    private void refreshDomain() {
        rulesListener.setDlpRules(rules);
        domainListener.onComponentChanged(this);
    }
}
