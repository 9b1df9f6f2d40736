package com.elrorio.inet.lb.subsystems.audit.file;

import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.longtask.LongTaskView;

interface FileLogView { 
    String getPath();
    void setPath(String path);
    void setPathEnabled(boolean enabled);
    
    String browseDirectory() throws CancellationException;
    
    boolean isDailySelected();
    void setDailySelected(boolean selected);
    void setDailyEnabled(boolean enabled);
    
    boolean isWeeklySelected();
    void setWeeklySelected(boolean selected);
    void setWeeklyEnabled(boolean enabled);
    
    boolean isMonthlySelected();
    void setMonthlySelected(boolean selected);
    void setMonthlyEnabled(boolean enabled);
    
    boolean isSizeSelected();
    void setSizeSelected(boolean selected);
    void setSizeEnabled(boolean enabled);
    
    long getMaxSize();
    void setMaxSize(long maxSize);
    void setMaxSizeEnabled(boolean enabled);
    
    void showPathError();

	void showError(Exception e);

    LongTaskView getLongTaskView();
    
    void runLater(Runnable task);
}
