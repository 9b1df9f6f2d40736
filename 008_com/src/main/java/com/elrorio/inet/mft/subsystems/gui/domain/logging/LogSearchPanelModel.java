package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.managedtransfer.LogSearch;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteLogSearchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStartListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.NamedTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.NamedView;
import com.elrorio.inet.mft.subsystems.gui.operation.NewLogSearchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.NewLogSearchTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StartLogSearchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartLogSearchTaskListener;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.Component;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogSearchPanelModel implements SearchController, LogSearchListener, LogSearchCallback, NewLogSearchTaskListener, LogSearchTaskListener, StartLogSearchTaskListener, DomainStartListener, NamedTaskListener {
    private final LogFilterPanel criteria;
    private final LogSearchPanel resultsView;
    private final LoggingTabbedPanel navigator;
    private final LogViewerController startOperation;
    private final SaveLogPresenter stopOperation;
    private final LogSearchDialogs errorHandler;
    private final NewLogSearchTask newSearchTask;
    private final LogSearchTask searchTask;
    private final StartLogSearchTask searchTask2;
    private final DeleteLogSearchTask deleteTask;
    private final NamedView namedView;
    private String searchName;
    private List<LogSearch> searches;

    public static LogSearchPanelModel create(Component parent, LogFilterPanel criteria,
                                             LogSearchPanel resultsView, LoggingTabbedPanel navigator){
        return new LogSearchPanelModel(
                criteria,
                resultsView,
                navigator,
                LogViewerController.create(parent),
                SaveLogPresenter.create(parent),
                new LogSearchDialogs(parent),
                NewLogSearchTask.create(parent),
                LogSearchTask.create(parent),
                StartLogSearchTask.create(parent),
                DeleteLogSearchTask.create(parent),
                NamedView.create(parent)
        );
    }

    public LogSearchPanelModel(LogFilterPanel criteria, LogSearchPanel resultsView,
                               LoggingTabbedPanel navigator, LogViewerController startOperation,
                               SaveLogPresenter stopOperation, LogSearchDialogs errorHandler,
                               NewLogSearchTask newSearchTask, LogSearchTask searchTask,
                               StartLogSearchTask searchTask2, DeleteLogSearchTask deleteTask, NamedView namedView) {

        Assert.notNull(criteria);
        this.criteria = criteria;

        Assert.notNull(resultsView);
        this.resultsView = resultsView;

        Assert.notNull(navigator);
        this.navigator = navigator;

        Assert.notNull(startOperation);
        this.startOperation = startOperation;

        Assert.notNull(stopOperation);
        this.stopOperation = stopOperation;

        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;

        Assert.notNull(newSearchTask);
        this.newSearchTask = newSearchTask;

        Assert.notNull(searchTask);
        this.searchTask = searchTask;

        Assert.notNull(searchTask2);
        this.searchTask2 = searchTask2;

        Assert.notNull(deleteTask);
        this.deleteTask = deleteTask;

        Assert.notNull(namedView);
        this.namedView = namedView;

        this.searches = Collections.emptyList();
    }

    public void setSearchName(String searchName) {
        Assert.notNull(searchName);
        this.searchName = searchName;

        criteria.setController(this);
        resultsView.setController(this);

        searchTask.fetchLogSearches(this, this.searchName);
    }

    @Override
    public void search() {
        try {
            validateSearchName();
            LogSearch search = buildSearch();
            newSearchTask.execute(this, searchName, search);
        }
        catch(ValidationException e) {
            errorHandler.showError(this);
        }
    }

    @Override
    public void refresh() {
        searchTask.fetchLogSearches(this, searchName);
    }

    @Override
    public void onSearchAdded(LogSearch search) {
        namedView.startTask(this, searchName, search.getName());
    }

    @Override
    public void onSearchSaved(LogSearch search) {
        startOperation.logMessage(searchName, search.getName());
    }

    @Override
    public void onNameChanged(String name) {
        searchTask2.execute(this, searchName, name);
    }

    @Override
    public void onSearchRemoved(LogSearch search) {
        errorHandler.confirmDelete(this, search);
    }

    @Override
    public void onErrorShown() {
    }

    @Override
    public void onConfirmed(LogSearch search) {
        deleteTask.startTask(this, searchName, search.getName());
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onCompleted(NewLogSearchTask task) {
        navigator.selectPanel(resultsView);
        criteria.clearSearchText();
        searchTask.fetchLogSearches(this, searchName);
    }

    @Override
    public void onCancelled(NewLogSearchTask task) {
    }

    @Override
    public void searchCompleted(LogSearchTask task, List<LogSearch> searches) {
        this.searches = searches;
        resultsView.setSearches(searches);
    }

    @Override
    public void searchCancelled(LogSearchTask task) {
    }

    @Override
    public void onCompleted(StartLogSearchTask task) {
        searchTask.fetchLogSearches(this, searchName);
    }

    @Override
    public void onCancelled(StartLogSearchTask task) {
    }

    @Override
    public void onCompleted(DeleteLogSearchTask task) {
        searchTask.fetchLogSearches(this, searchName);
    }

    @Override
    public void onCancelled(DeleteLogSearchTask task) {
    }

    @Override
    public void completedWithName(NamedView namedView, String name) {
        stopOperation.showWithContent(name);
    }

    @Override
    public void completed(NamedView namedView) {
    }

    private void validateSearchName() throws ValidationException {
        checkNameAvailable();
    }

    // A search name must be non-empty and not already in use.
    private void checkNameAvailable() throws ValidationException {
        String name = criteria.getSearchText();
        if (name.length() != 0 && !isNameUsed(name)) {
            return;
        }
        else {
            throw new ValidationException(null);
        }
    }

    private boolean isNameUsed(String name) {
        boolean flag = CardSelectorPanel.flag;
        for (LogSearch search: searches) {
            if (search.getName().equals(name)) {
                return true;
            }
            if (flag) {
                break;
            }
        }
        return false;
    }

    private LogSearch buildSearch() {
        UnaryFunction function = buildExpression();
        return new LogSearch(
                criteria.getSearchText(),
                criteria.getInterval(),
                new Date(),
                criteria.isDateEnabled() ? criteria.getStartDate() : null,
                criteria.isDateEnabled() ? criteria.getEndDate() : null,
                function);
    }

    private UnaryFunction<ExpressionContext, Object> buildExpression() {
        return new LogSearchExpressionBuilder(criteria).build();
    }
}
