package com.elrorio.inet.lb.subsystems.audit;

public interface LogPresenter {

    void setView(LogView view);

    void loadRecords(LogView view, int count);
}
