package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.ExportRulesListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ExportRulesOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ImportRulesListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ImportRulesOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class IPAccessDomainView implements
        DomainComponent,
        IpAccessController,
        IPAccessAddDialogListener,
        IPAccessDialogListener,
        IPAccessCallback,
        ImportRulesListener,
        ExportRulesListener
{
    private final IpAccessPanel presenter;
    private final IPAccessAddDialog addDialog;
    private final IPAccessDialog editDialog;
    private final IPAccessMessages messages;
    private final ImportRulesOperation importer;
    private final ExportRulesOperation exporter;

    private ManagementService managementService;
    private String domainName;

    private List<IPAccessRule> sourceRules;
    private List<IPAccessRule> rules;
    private int editIndex;

    public static IPAccessDomainView create(Component parent, ClipboardFieldSupport clipboard, IpAccessPanel presenter) {
        return new IPAccessDomainView(
                presenter,
                new IPAccessAddDialog(parent, clipboard),
                new IPAccessDialog(parent, clipboard),
                new IPAccessMessages(parent),
                ImportRulesOperation.create(parent),
                ExportRulesOperation.create(parent)
        );
    }

    public IPAccessDomainView(
            IpAccessPanel presenter,
            IPAccessAddDialog addDialog,
            IPAccessDialog editDialog,
            IPAccessMessages messages,
            ImportRulesOperation importer,
            ExportRulesOperation exporter
    ) {
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;

        Preconditions.checkNotNull(addDialog);
        this.addDialog = addDialog;

        Preconditions.checkNotNull(editDialog);
        this.editDialog = editDialog;

        Preconditions.checkNotNull(messages);
        this.messages = messages;

        Preconditions.checkNotNull(importer);
        this.importer = importer;

        Preconditions.checkNotNull(exporter);
        this.exporter = exporter;
    }

    @Override
    public void initialize(
            DomainCallback callback,
            ManagementService server,
            ActionRegistry actionRegistry,
            ServerConfiguration serverConfiguration,
            DomainDescriptor domainDescriptor,
            DomainStatistics domainStatistics,
            DomainLists domainLists)
    {
        Preconditions.checkNotNull(server);
        this.managementService = server;
        this.domainName = domainDescriptor.getName();

        loadRules(domainDescriptor);

        presenter.setController(this);
        pushRules();

        callback.componentOpened(this);
    }

    @Override
    public void dispose() {
        presenter.resetRules();
        managementService = null;
        domainName = null;
        sourceRules = null;
        rules = null;
    }

    @Override
    public void updateStatistics(DomainStatistics domainStatistics) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void addRule(IpAccessPanel panel) {
        addDialog.reset();
        addDialog.show(this);
    }

    @Override
    public void editRule(IpAccessPanel panel, IPAccessRule rule, int index) {
        editIndex = index;
        editDialog.setAddress(rule.getAddressMask());
        editDialog.setReason(rule.getReason());
        editDialog.setAllowed(rule.isAllowed());
        editDialog.show(this);
    }

    @Override
    public void removeRule(IpAccessPanel panel, IPAccessRule rule) {
        messages.confirmRuleRemoval(this, rule);
    }

    @Override
    public void moveRuleUp(IpAccessPanel panel, int index) {
        IPAccessRule rule = rules.get(index);
        IPAccessRule aboveRule = rules.get(index - 1);
        rules.set(index, aboveRule);
        rules.set(index - 1, rule);
        pushRules();
    }

    @Override
    public void moveRuleDown(IpAccessPanel panel, int index) {
        IPAccessRule rule = rules.get(index);
        IPAccessRule belowRule = rules.get(index + 1);
        rules.set(index, belowRule);
        rules.set(index + 1, rule);
        pushRules();
    }

    @Override
    public void exportRules(IpAccessPanel panel) {
        exporter.start(this, managementService, domainName, rules);
    }

    @Override
    public void revertRules(IpAccessPanel panel) {
        resetRules();
        pushRules();
    }

    @Override
    public void importRules(IpAccessPanel panel) {
        importer.start(this, managementService, domainName);
    }

    @Override
    public void addDialogConfirmed(IPAccessAddDialog addDialog) {
        try {
            validateNewRule();
            IPAccessRule rule = new IPAccessRule(
                    this.addDialog.getAddress(),
                    this.addDialog.getReason(),
                    this.addDialog.isAllowed()
            );

            this.addDialog.hide();
            rules.add(rule);
            pushRules();
        } catch (EmptyAddressException eaex) {
            messages.showError(this);

        } catch (DuplicateAddressException daex) {
            messages.showErrorDetail(this, this.addDialog.getAddress());

        } catch (IllegalArgumentException aex) {
            messages.showError(this);
        }
    }

    @Override
    public void addDialogCancelled(IPAccessAddDialog addDialog) {
        this.addDialog.hide();
    }

    @Override
    public void editDialogConfirmed(IPAccessDialog editDialog) {
        try {
            validateEditedRule();
            IPAccessRule rule = new IPAccessRule(
                    this.editDialog.getAddress(),
                    this.editDialog.getReason(),
                    this.editDialog.isAllowed()
            );

            this.editDialog.hide();
            rules.set(editIndex, rule);
            pushRules();
        } catch (EmptyAddressException eaex) {
            messages.showError(this);

        } catch (DuplicateAddressException daex) {
            messages.showErrorDetail(this, this.editDialog.getAddress());

        } catch (IllegalArgumentException aex) {
            messages.showError(this);
        }
    }

    @Override
    public void editDialogCancelled(IPAccessDialog editDialog) {
        this.editDialog.hide();
    }

    @Override
    public void rulesImported(ImportRulesOperation importer, List<IPAccessRule> importedRules) {
        this.sourceRules = importedRules;
        resetRules();
        pushRules();
    }

    @Override
    public void importFailed(ImportRulesOperation importer) {
    }

    @Override
    public void rulesExported(ExportRulesOperation exporter, List<IPAccessRule> exportedRules) {
        this.sourceRules = exportedRules;
        resetRules();
        pushRules();
    }

    @Override
    public void exportFailed(ExportRulesOperation exporter) {
    }

    @Override
    public void removalConfirmed(IPAccessRule rule) {
        rules.remove(rule);
        pushRules();
    }

    @Override
    public void removalCancelled() {
    }

    @Override
    public void errorAcknowledged() {
    }

    private void loadRules(DomainDescriptor domainDescriptor) {
        IPAccessServiceDescriptor ipAccessService = (IPAccessServiceDescriptor) domainDescriptor
                .findServiceDescriptor(IPAccessServiceDescriptor.class);
        sourceRules = (ipAccessService != null
                ? ListUtils.toList(ipAccessService.getRules())
                : new LinkedList<>()
        );

        resetRules();
    }

    private void pushRules() {
        presenter.setRules(rules);
    }

    private void resetRules() {
        rules = new LinkedList<>();
        for (IPAccessRule rule : sourceRules) {
            rules.add(new IPAccessRule(rule));
        }
    }

    private void validateNewRule() throws EmptyAddressException, DuplicateAddressException {
        String address = addDialog.getAddress();

        if (address.length() == 0) {
            throw new EmptyAddressException(null);
        }

        for (int index = 0, size = rules.size(); index < size; ++index) {
            if (rules.get(index).getAddressMask().equals(address)) {
                throw new DuplicateAddressException(null);
            }
        }
    }

    private void validateEditedRule() throws EmptyAddressException, DuplicateAddressException {
        String address = editDialog.getAddress();

        if (address.length() == 0) {
            throw new EmptyAddressException(null);
        }

        for (int index = 0, size = rules.size(); index < size; ++index) {
            IPAccessRule rule = rules.get(index);
            if (rule.getAddressMask().equals(address) && index != editIndex) {
                throw new DuplicateAddressException(null);
            }
        }
    }
}
