package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.browser.Browser;
import com.elrorio.util.event.AbstractEvent;

import java.net.URL;

public class WebsiteLinkAction implements MenuItemHandler, AboutDialogListener {
    private final AboutDialog dialog;
    private final String version;
    private final URL url;
    private final Browser browser;

    public WebsiteLinkAction(AboutDialog dialog, String version, URL url, Browser browser) {
        boolean pending = AboutDialog.pendingFlag;
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(version);
        this.version = version;
        Assert.notNull(url);
        this.url = url;
        Assert.notNull(browser);
        this.browser = browser;
        if (AbstractEvent.a) {
            AboutDialog.pendingFlag = !pending;
        }
    }

    @Override
    public void handle(MenuItemAction action) {
        configureDialog();
        dialog.showDialog(this);
    }

    @Override
    public void openLink() {
        try {
            browser.display(url);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public void close() {
        dialog.dispose();
    }

    private void configureDialog() {
        dialog.setVersion(version);
        dialog.setCopyright(url.toString());
    }
}
