package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.inet.mft.subsystems.gui.AboutEvent;
import com.elrorio.util.Debug;
import com.elrorio.util.UrlOpener;

import java.awt.Component;
import java.net.URL;

public class AboutActionHandler implements AboutView {

    private final AboutModel model;
    private final AboutErrorHandler errorHandler;
    private final String title;
    private final URL url;
    private UrlOpener connection;

    public static AboutActionHandler create(Component component, String title, URL url) {
        AboutModel dlgModel = new AboutModel(component);
        return new AboutActionHandler(dlgModel, new AboutErrorHandler(dlgModel.getComponent()), title, url);
    }

    public AboutActionHandler(AboutModel model, AboutErrorHandler errorHandler, String title, URL url) {
        int count = AboutModel.counter;
        Debug.checkNotNull(model);
        this.model = model;
        Debug.checkNotNull((Object) title);
        this.title = title;
        Debug.checkNotNull(url);
        this.url = url;
        Debug.checkNotNull(errorHandler);
        this.errorHandler = errorHandler;
        if (Debug.enabled) AboutModel.counter = count + 1;
    }

    public void onAboutSelected(AboutEvent event) {
        connection = event.urlOpener;
        refreshView();
        model.show(this);
    }

    public void openUrl(AboutModel model) {
        try {
            connection.open(url);
        } catch (Exception e) {
            errorHandler.handleError(e);
        }
    }

    public void onClose(AboutModel model) {
        this.model.close();
    }

    private void refreshView() {
        model.setTitle(title);
        model.setUrl(url.toString());
    }
}
