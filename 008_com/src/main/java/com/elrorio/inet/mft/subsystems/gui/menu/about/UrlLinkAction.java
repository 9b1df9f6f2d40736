package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.browser.Browser;
import com.elrorio.util.event.AbstractEvent;

import java.net.URL;

public class UrlLinkAction implements MenuActionHandler, AboutListener {

    private final AboutDialog dialog;
    private final String caption;
    private final URL url;
    private final Browser browser;

    public UrlLinkAction(AboutDialog dialog, String caption, URL link, Browser browser) {
        int counter = AboutDialog.counter;
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(caption);
        this.caption = caption;
        Assert.notNull(link);
        this.url = link;
        Assert.notNull(browser);
        this.browser = browser;
        // bump the dialog counter while the event counter is set
        if (AbstractEvent.counter != 0) {
            counter++;
            AboutDialog.counter = counter;
        }
    }

    public void actionPerformed(MenuEntry entry) {
        populateDialog();
        dialog.show(this);
    }

    public void openUrl() {
        try {
            browser.display(url);
        } catch (Exception e) {
            // ignore
        }
    }

    public void close() {
        dialog.close();
    }

    private void populateDialog() {
        dialog.setVersion(caption);
        dialog.setCopyright(url.toString());
    }
}
