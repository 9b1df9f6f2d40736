package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.RegularExpressionFileOperationRule;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener4;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BannedFilesController implements DomainComponent, BannedFilesViewListener, BannedFilesPage, DomainPageListener, RuleChangeListener, OperationListener4 {

    private final BannedFilesView view;
    private final RuleAddDialog addDialog;
    private final RuleEditDialog editDialog;
    private final ErrorReporter errorReporter;
    private final DomainOperation serviceUpdater;
    private ManagementService managementService;
    private String domainName;
    private UploadLimitServiceDescriptor uploadLimitDescriptor;
    private List<RegularExpressionFileOperationRule> rules;
    private int selectedRuleIndex;

    public static BannedFilesController create(Component container, ClipboardFieldSupport clipboards, BannedFilesView view) {
        return new BannedFilesController(view, new RuleAddDialog(container, clipboards), new RuleEditDialog(container, clipboards), new ErrorReporter(container), DomainOperation.create(container));
    }

    public BannedFilesController(BannedFilesView view, RuleAddDialog addDialog, RuleEditDialog editDialog, ErrorReporter errorReporter, DomainOperation serviceUpdater) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(errorReporter);
        this.errorReporter = errorReporter;
        Preconditions.checkNotNull(addDialog);
        this.addDialog = addDialog;
        Preconditions.checkNotNull(editDialog);
        this.editDialog = editDialog;
        Preconditions.checkNotNull(serviceUpdater);
        this.serviceUpdater = serviceUpdater;
    }

    @Override
    public void open(DomainCallback target, ManagementService managementService, ActionRegistry actionRegistry, ServerConfiguration configuration, DomainDescriptor descriptor, DomainStatistics domainStatistics, DomainLists lists) {
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        domainName = descriptor.getName();
        loadUploadLimitDescriptor(descriptor);
        loadRules();
        refreshView();
        view.setListener(this);
        target.register(this);
    }

    @Override
    public void close() {
        view.clearRules();
        managementService = null;
        domainName = null;
        uploadLimitDescriptor = null;
        rules = null;
    }

    @Override
    public void updateStatistics(DomainStatistics statistics) {}

    @Override
    public void onDetach() {}

    @Override
    public void onViewReady(BannedFilesView view) {
        addDialog.clear();
        addDialog.open(this);
    }

    @Override
    public void onEditRequested(BannedFilesView view, RegularExpressionFileOperationRule rule, int selectedIndex) {
        selectedRuleIndex = selectedIndex;
        editDialog.setPath(rule.getPath());
        editDialog.setRecursive(rule.isRecursive());
        editDialog.setPattern(rule.getPattern());
        editDialog.setScopes(rule.getScopes());
        editDialog.open(this);
    }

    @Override
    public void onDeleteRequested(BannedFilesView view, RegularExpressionFileOperationRule rule) {
        errorReporter.confirmRemoval(this, rule);
    }

    @Override
    public void onSave(BannedFilesView view) {
        Set ruleSet = ListUtils.toSet(rules.toArray(new FileOperationRule[rules.size()]));
        UploadLimitServiceDescriptor updatedDescriptor = new UploadLimitServiceDescriptor(ruleSet, this.view.isEnabledChecked());
        serviceUpdater.updateServiceDescriptor(this, managementService, domainName, uploadLimitDescriptor, updatedDescriptor);
    }

    @Override
    public void onRefresh(BannedFilesView view) {
        loadRules();
        refreshView();
    }

    @Override
    public void onAddRule(RuleAddDialog source) {
        try {
            validateNewRule();
            addDialog.close();
            RegularExpressionFileOperationRule rule = new RegularExpressionFileOperationRule(addDialog.getPath(), addDialog.isRecursive(), addDialog.getPattern(), addDialog.getScopes());
            rules.add(rule);
            view.setRules(rules);
        } catch (InvalidPathException e) {
            errorReporter.showInvalidPath(this);
        } catch (InvalidPatternException e) {
            errorReporter.showInvalidPattern(this);
        } catch (DuplicateRuleException e) {
            errorReporter.showDuplicateRule(this, addDialog.getPattern());
        }
    }

    @Override
    public void onAddCancelled(RuleAddDialog source) {
        addDialog.close();
    }

    @Override
    public void onEditRule(RuleEditDialog source) {
        try {
            validateEditedRule();
            editDialog.close();
            RegularExpressionFileOperationRule rule = new RegularExpressionFileOperationRule(editDialog.getPath(), editDialog.isRecursive(), editDialog.getPattern(), editDialog.getScopes());
            rules.set(selectedRuleIndex, rule);
            view.setRules(rules);
        } catch (InvalidPatternException e) {
            errorReporter.showInvalidPattern(this);
        } catch (DuplicateRuleException e) {
            errorReporter.showDuplicateRule(this, editDialog.getPattern());
        }
    }

    @Override
    public void onEditCancelled(RuleEditDialog source) {
        editDialog.close();
    }

    @Override
    public void onServiceUpdated(DomainOperation subject, ServiceDescriptor previous, ServiceDescriptor current) {
        uploadLimitDescriptor = (UploadLimitServiceDescriptor) current;
        loadRules();
        refreshView();
    }

    @Override
    public void onServiceUpdateFailed(DomainOperation subject) {}

    @Override
    public void onCancel() {}

    @Override
    public void removeRule(RegularExpressionFileOperationRule rule) {
        rules.remove(rule);
        view.setRules(rules);
    }

    @Override
    public void onFinished() {}

    private void loadUploadLimitDescriptor(DomainDescriptor domainDescriptor) {
        uploadLimitDescriptor = (UploadLimitServiceDescriptor) domainDescriptor.findServiceDescriptor(UploadLimitServiceDescriptor.class);
        if (uploadLimitDescriptor == null) {
            uploadLimitDescriptor = new UploadLimitServiceDescriptor();
        }
    }

    private void loadRules() {
        boolean skipLoop = BannedFilesView.skipLoop;
        rules = new LinkedList<>();
        for (FileOperationRule rule : uploadLimitDescriptor.getRules()) {
            rules.add((RegularExpressionFileOperationRule) rule);
            if (skipLoop) break;
        }
    }

    private void refreshView() {
        view.setEnabledChecked(uploadLimitDescriptor.isEnabled());
        view.setRules(rules);
    }

    private void validateNewRule() throws InvalidPathException, InvalidPatternException, DuplicateRuleException {
        String path = addDialog.getPath();
        String pattern = addDialog.getPattern();
        validatePath(path);
        validatePattern(pattern);
        checkDuplicateRule(path, pattern, -1);
    }

    private void validateEditedRule() throws InvalidPatternException, DuplicateRuleException {
        String path = editDialog.getPath();
        String pattern = editDialog.getPattern();
        validatePattern(pattern);
        checkDuplicateRule(path, pattern, selectedRuleIndex);
    }

    private void validatePath(String path) throws InvalidPathException {
        boolean invalid = path == null || path.isEmpty();
        boolean valid = !invalid;
        if (valid) {
            valid = FileSystemPaths.resolve(FileSystemPaths.root(), path) != null;
        }
        if (!valid) {
            throw new InvalidPathException(null);
        }
    }

    private void validatePattern(String pattern) throws InvalidPatternException {
        boolean invalid = pattern == null || pattern.isEmpty();
        boolean valid = !invalid;
        if (valid) {
            try {
                new RegularExpressionFileOperationRule().setPattern(pattern);
            } catch (Exception e) {
                valid = false;
            }
        }
        if (!valid) {
            throw new InvalidPatternException(null);
        }
    }

    private void checkDuplicateRule(String path, String pattern, int skipIndex) throws DuplicateRuleException {
        boolean skipLoop = BannedFilesView.skipLoop;
        int ruleCount = rules.size();
        for (int i = 0; i < ruleCount; i++) {
            if (i != skipIndex) {
                RegularExpressionFileOperationRule candidate = rules.get(i);
                if (candidate.getPath().equals(path) && candidate.getPattern().equals(pattern)) {
                    throw new DuplicateRuleException(null);
                }
            }
            if (skipLoop) return;
        }
    }
}
