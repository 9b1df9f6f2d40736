package com.elrorio.inet.lb.subsystems.audit.db;

import com.elrorio.util.gui.tools.longtask.LongTaskView;

interface DBLogServiceView {
    public String getUrl();

    public void setUrl(String url);

    public String getUsername();

    public void setUsername(String username);

    public String getPassword();

    public void setPassword(String password);

    public String getConfirmPassword();

    public int getPoolSize();

    public void setPoolSize(int poolSize);

    public long getIdleConnectionTTL();

    public void setIdleConnectionTTL(long idleConnectionTTL);

    public void setFieldsEnabled(boolean enabled);

    public void showUrlError();

    public void showPasswordError();

    public void showTestSuccess();

    public void showTestError(Exception cause);

    public void showSaveError(Exception cause);

    public LongTaskView getTestTaskView();

    public LongTaskView getSaveTaskView();

    public void runLater(Runnable task);
}
