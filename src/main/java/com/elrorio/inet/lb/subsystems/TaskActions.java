package com.elrorio.inet.lb.subsystems;

public interface TaskActions {
    void fetchItems(TaskRequest task) throws ConfigurationException;
    void cancelRequest(TaskRequest task) throws ConfigurationException;

    void removeItems(TaskRequest task) throws ConfigurationException;
    void provideItems(TaskRequest task);

    void loadItems(TaskRequest task);
    void selectItem(TaskRequest task, int row);

    void confirm(TaskRequest task);
}
