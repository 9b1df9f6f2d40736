package com.elrorio.util.gui.windows.exception;

import com.elrorio.util.Assert;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionPresenter implements ExceptionView.Listener {

    private final ExceptionView view;
    public static boolean detailsToggle;

    public static void show(Component parent, String reason, String details) {
        new ExceptionPresenter(new ExceptionDialog(parent)).show(reason, details);
    }

    public static void show(Component parent, String reason, Throwable throwable) {
        new ExceptionPresenter(new ExceptionDialog(parent)).show(reason, throwable);
    }

    public static void show(Component parent, Throwable throwable) {
        new ExceptionPresenter(new ExceptionDialog(parent)).show(throwable);
    }

    public ExceptionPresenter(ExceptionView view) {
        Assert.notNull(view);
        this.view = view;
    }

    public void show(String reason, String details) {
        view.setVisible(this, reason, details);
    }

    public void show(String reason, Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        view.setVisible(this, reason, sw.toString());
    }

    public void show(Throwable throwable) {
        show((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public void onClose(ExceptionView view) {
        view.setUnvisible();
    }

    public void onDetails(ExceptionView view) {
        if (view.detailsVisible()) {
            view.hideDetails();
            if (!detailsToggle) {
                return;
            }
        }
        view.showDetails();
    }
}
