package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchAddListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchAddOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchExportListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchExportOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchRenameListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchRenameOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchSelector;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchSelectorListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.Component;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogSearchController implements

        FilterListener,

        LogSearchListListener, SearchActions,

        LogSearchAddListener, LogSearchSelectorListener, LogSearchRenameListener, LogSearchExportListener {

    private final LogTabPanel tabPanel;
    private final LogSearchPanel searchPanel;
    private final LogSearchListPanel logPanel;
    private final LogController logController;
    private final LogFileSaver fileSaver;
    private final SearchDialogs dialogs;
    private final LogSearchSelector selector;
    private final LogSearchAddOperation operation;
    private final LogSearchSelector reloadSelector;
    private final LogSearchRenameOperation renameOperation;
    private final LogSearchExportOperation exportOperation;

    private LogSearchControllerListener listener;
    private ManagementService managementService;
    private String domainName;
    private List<LogSearch> searches;
    private boolean notified;

    public static LogSearchController create(Component component,
                                             ClipboardFieldSupport clipboardFieldSupport,
                                             LogTabPanel tabPanel,
                                             LogSearchPanel searchPanel,
                                             LogSearchListPanel logPanel,
                                             LogSearchSelector selector) {
        return new LogSearchController(
                tabPanel, searchPanel, logPanel,
                LogController.create(component, clipboardFieldSupport),
                LogFileSaver.create(component, clipboardFieldSupport),
                new SearchDialogs(component),
                selector,
                LogSearchAddOperation.create(component),
                LogSearchSelector.create(component),
                LogSearchRenameOperation.create(component),
                LogSearchExportOperation.create(component)
        );
    }

    public LogSearchController(LogTabPanel tabPanel,
                               LogSearchPanel searchPanel,
                               LogSearchListPanel logPanel,
                               LogController logController,
                               LogFileSaver fileSaver,
                               SearchDialogs dialogs,
                               LogSearchSelector selector,
                               LogSearchAddOperation operation,
                               LogSearchSelector reloadSelector,
                               LogSearchRenameOperation renameOperation,
                               LogSearchExportOperation exportOperation) {
        Preconditions.checkNotNull(tabPanel);
        this.tabPanel = tabPanel;
        Preconditions.checkNotNull(searchPanel);
        this.searchPanel = searchPanel;
        Preconditions.checkNotNull(logPanel);
        this.logPanel = logPanel;
        Preconditions.checkNotNull(logController);
        this.logController = logController;
        Preconditions.checkNotNull(fileSaver);
        this.fileSaver = fileSaver;
        Preconditions.checkNotNull(dialogs);
        this.dialogs = dialogs;
        Preconditions.checkNotNull(selector);
        this.selector = selector;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
        Preconditions.checkNotNull(reloadSelector);
        this.reloadSelector = reloadSelector;
        Preconditions.checkNotNull(renameOperation);
        this.renameOperation = renameOperation;
        Preconditions.checkNotNull(exportOperation);
        this.exportOperation = exportOperation;
        searches = Collections.emptyList();
    }

    public void open(LogSearchControllerListener listener, ManagementService managementService, String domainName) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) domainName);
        this.domainName = domainName;

        searchPanel.setListener(this);
        logPanel.setListener(this);
        notified = false;

        selector.load(this, this.managementService, this.domainName);
    }

    public void close() {
        logPanel.reset();
        listener = null;
        managementService = null;
        domainName = null;
        searches = null;
    }

    @Override
    public void searchRequested() {
        try {
            checkSearchName();
            LogSearch search = buildSearch();
            operation.add(this, managementService, domainName, search);
        } catch (LogException e) {
            dialogs.showMessageAndNotify(this);
        }
    }

    @Override
    public void reloadRequested() {
        reloadSelector.load(this, managementService, domainName);
    }

    @Override
    public void saveRequested(LogSearch search) {
        fileSaver.start(managementService, domainName, search.getName());
    }

    @Override
    public void openRequested(LogSearch search) {
        logController.start(managementService, domainName, search.getName());
    }

    @Override
    public void renameRequested(String oldName) {
        renameOperation.rename(this, managementService, domainName, oldName);
    }

    @Override
    public void deleteRequested(LogSearch search) {
        dialogs.confirmDelete(this, search);
    }

    @Override
    public void messageClosed() {
    }

    @Override
    public void exportRequested(LogSearch search) {
        exportOperation.export(this, managementService, domainName, search.getName());
    }

    @Override
    public void deleteCancelled() {
    }

    @Override
    public void searchAdded(LogSearchAddOperation source, LogSearch search) {
        tabPanel.showTab(logPanel);
        searchPanel.clearName();
        reloadSelector.load(this, managementService, domainName);
    }

    @Override
    public void searchAddFailed(LogSearchAddOperation source) {
    }

    @Override
    public void searchesReceived(LogSearchSelector source, List<LogSearch> results) {
        searches = results;
        logPanel.setSearches(results);

        if (!notified) {
            notified = true;
            listener.searchesLoaded(this);
        }
    }

    @Override
    public void searchesFailed(LogSearchSelector source) {
        if (!notified) {
            listener.searchesLoadFailed(this);
        }
    }

    @Override
    public void searchRenamed(LogSearchRenameOperation source, String newName) {
        reloadSelector.load(this, managementService, domainName);
    }

    @Override
    public void searchRenameFailed(LogSearchRenameOperation source) {
    }

    @Override
    public void searchExported(LogSearchExportOperation source, String name) {
        reloadSelector.load(this, managementService, domainName);
    }

    @Override
    public void searchExportFailed(LogSearchExportOperation source) {
    }


    // private stuff

    private void checkSearchName() throws LogException {
        validateSearchName();
    }

    private void validateSearchName() throws LogException {
        String name = searchPanel.getName2();
        if (name.length() == 0 || containsSearch(name)) {
            throw new LogException();
        }
    }

    private boolean containsSearch(String name) {
        int mode = LogSearchListPanel.controlFlag;
        boolean flag;
        for (LogSearch search : searches) {
            flag = search.getName().equals(name);
            if (mode != 0) {
                return flag;
            }
            if (flag) {
                return true;
            }
            if (mode != 0) {
                return false;
            }
        }
        return false;
    }

    private LogSearch buildSearch() {
        final UnaryFunction<ExpressionContext, Object> function = createExpression();
        final LogSearch search = new LogSearch(
                searchPanel.getName2(),
                searchPanel.getCount(),
                new Date(Clock.currentTimeMillis()),
                searchPanel.isStartDateEnabled() ? searchPanel.getStartDate() : null,
                searchPanel.isStartDateEnabled() ? searchPanel.getEndDate() : null,
                function);
        return search;
    }

    private UnaryFunction<ExpressionContext, Object> createExpression() {
        LogSearchFilterBuilder builder = new LogSearchFilterBuilder(searchPanel);
        return builder.buildExpression();
    }
}
