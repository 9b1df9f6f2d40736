package com.elrorio.util.gui.windows.exception;

public interface ExceptionView
{
    void setVisible(Listener listener, String message, String details);
    
    void setUnvisible();
    
    boolean detailsVisible();
    
    void showDetails();
    
    void hideDetails();
    
    interface Listener
    {
        void onClose(ExceptionView view);
        
        void onDetails(ExceptionView view);
    }
}
