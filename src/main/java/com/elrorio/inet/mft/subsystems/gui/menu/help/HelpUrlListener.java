package com.elrorio.inet.mft.subsystems.gui.menu.help;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.browser.Browser;
import com.elrorio.util.event.AbstractEvent;

import java.net.URL;

public class HelpUrlListener implements MenuItemHandler {

    
    private final Browser browser;
    
    private final URL helpUrl;

    
    public HelpUrlListener(Browser browser, URL helpUrl) {
        boolean modeFlag = HelpMenuItem.modeFlag;
        Assert.notNull(browser);
        this.browser = browser;

        Assert.notNull(helpUrl);
        this.helpUrl = helpUrl;
        if (modeFlag) {
            AbstractEvent.modeFlag = !AbstractEvent.modeFlag;
        }
    }

    
    public void handle(MenuItemAction menuItemAction) {
        try {
            browser.display(helpUrl);
        } catch (Exception e) {}
    }
}
