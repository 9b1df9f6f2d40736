package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;

public class SearchingPresenter implements SearchingPanelPresenter, SearchingTaskListener {

    private final SearchingTask task;

    public SearchingPresenter(SearchingTask task) {
        Assert.notNull(task);
        this.task = task;
    }

    @Override
    public void populateView(SearchingView view, SearchingServiceConfiguration configuration) {
        view.setIndexingPeriod(configuration.getIndexingPeriod());
        view.setUpdateFileIndexUponUpload(configuration.isUpdateFileIndexUponUpload());
        view.setUpdateFileIndexUponRename(configuration.isUpdateFileIndexUponRename());
        view.setUpdateAccountIndexUponUpdating(configuration.isUpdateAccountIndexUponUpdating());
        view.setUpdateGroupIndexUponUpdating(configuration.isUpdateGroupIndexUponUpdating());
    }

    @Override
    public SearchingServiceConfiguration extractConfiguration(SearchingView view) {
        return new SearchingServiceConfiguration(
                view.getIndexingPeriod(),
                view.isUpdateFileIndexUponUpload(), view.isUpdateFileIndexUponRename(),
                view.isUpdateAccountIndexUponUpdating(), view.isUpdateGroupIndexUponUpdating());
    }

    @Override
    public void save(SearchingView view) {
        task.execute(this);
    }

    @Override
    public void onTaskCompleted(SearchingTask task) {
    }

    @Override
    public void onTaskCancelled(SearchingTask task) {
    }

    @Override
    public void onTaskError(SearchingTask task, Exception e) {
    }
}
