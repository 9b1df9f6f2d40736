package com.elrorio.util.gui.windows.exception;

import com.elrorio.util.Assert;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionPresenter implements ExceptionView.Listener
{
    private final ExceptionView view;
    
    public static void show(Component parent, String message, String details)
    {
        new ExceptionPresenter(new ExceptionDialog(parent)).
            show(message, details);
    }
    
    public static void show(Component parent, String message, Throwable t)
    {
        new ExceptionPresenter(new ExceptionDialog(parent)).
            show(message, t);
    }
    
    public static void show(Component parent, Throwable t)
    {
        new ExceptionPresenter(new ExceptionDialog(parent)).
            show(t);
    }
    
    public ExceptionPresenter(ExceptionView view)
    {
        Assert.notNull(view);
        
        this.view = view;
    }
    
    public void show(String message, String details)
    {
        view.setVisible(this, message, details);
    }
    
    public void show(String message, Throwable t)
    {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        
        view.setVisible(this, message, writer.toString());
    }
    
    public void show(Throwable t)
    {
        show(t.getMessage() != null ? t.getMessage() : t.toString(), t);
    }
    
    public void onClose(ExceptionView exceptionView)
    {
        exceptionView.setUnvisible();
    }
    
    public static int detailsState;
    
    public void onDetails(ExceptionView exceptionView)
    {
        if(exceptionView.detailsVisible())
        {
            exceptionView.hideDetails();
            if (detailsState == 0)
                return;
        }
        
        exceptionView.showDetails();
    }
}
