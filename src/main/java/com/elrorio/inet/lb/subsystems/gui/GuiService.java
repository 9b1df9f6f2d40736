package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.GuiDescriptor;
import com.elrorio.inet.loadbalancer.GuiDescriptorRequest;
import com.elrorio.inet.loadbalancer.GuiDescriptorRequestHandler;
import com.elrorio.inet.loadbalancer.GuiRequest;
import com.elrorio.inet.loadbalancer.GuiRequestHandler;
import com.elrorio.inet.lb.events.ThemeChangedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Theme;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

public class GuiService extends AbstractService<EventContext>
        implements GuiDescriptorRequestHandler, GuiRequestHandler {

    private final Resources resources = new Resources(resourceKeys[14]);

    private final DataFile<GuiDescriptor> file;
    private final LookAndFeelInfo[] lookAndFeels;
    private final Theme[] themes;
    private final Locale[] locales;
    private GuiDescriptor descriptor;
    private final Logger logger;

    private static final String[] resourceKeys = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public GuiService(DataFile<GuiDescriptor> file, LookAndFeelInfo[] lookAndFeels, Theme[] themes, Locale[] locales, GuiDescriptor descriptor) {
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(lookAndFeels);
        this.lookAndFeels = lookAndFeels;
        Assert.notNull(themes);
        this.themes = themes;
        Assert.notNull(locales);
        this.locales = locales;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        logger = Logger.getLogger(resourceKeys[13]);
        logger.log(Level.INFO, resourceKeys[12]);
    }

    public boolean handle(GuiDescriptorRequest request, EventContext context) {
        request.setDescriptor(descriptor);
        return true;
    }

    public boolean handle(GuiRequest request, EventContext context) throws Exception {
        GuiDescriptor descriptor = request.getDescriptor();
        try {
            storeDescriptor(descriptor);
            setupGui(descriptor, false);
            this.descriptor = descriptor;
            return true;
        } catch (Exception e) {
            storeCurrentDescriptor();
            throw e;
        }
    }

    @Override
    protected void actualStart() throws Exception {
        GuiDescriptor descriptor = restoreDescriptor();
        setupGui(descriptor, true);
        this.descriptor = descriptor;
        logger.log(Level.INFO, resourceKeys[11]);
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logger.log(Level.INFO, resourceKeys[10]);
    }

    private void attach() {
        context.attach(this, GuiDescriptorRequest.class);
        context.attach(this, GuiRequest.class);
    }

    private void detach() {
        context.detach(this, GuiDescriptorRequest.class);
        context.detach(this, GuiRequest.class);
    }

    private GuiDescriptor restoreDescriptor() throws Exception {
        if (!file.readAllowed()) {
            logger.log(Level.INFO, resourceKeys[8]);
            return descriptor;
        }
        return file.read();
    }

    private void storeDescriptor(GuiDescriptor descriptor) throws Exception {
        file.write(descriptor);
    }

    private void storeCurrentDescriptor() {
        try {
            storeDescriptor(descriptor);
        } catch (Exception e) {
            logger.log(Level.WARNING, resourceKeys[9]);
        }
    }

    private void setupGui(GuiDescriptor descriptor, boolean starting) throws Exception {
        setLookAndFeel(descriptor, starting);
        setTheme(descriptor, true);
        setLocale(descriptor, true);
        setStandardButtons();
    }

    private void setLookAndFeel(GuiDescriptor descriptor, boolean starting) throws Exception {
        if (!starting && this.descriptor.getLookAndFeelName().equalsIgnoreCase(descriptor.getLookAndFeelName())) {
            return;
        }

        for (LookAndFeelInfo lookAndFeel : lookAndFeels) {
            if (lookAndFeel.getName().equalsIgnoreCase(descriptor.getLookAndFeelName())) {
                UIManager.setLookAndFeel(lookAndFeel.getClassName());
                return;
            }
            if (ApplicationFrame.initFlag != 0) break;
        }

        throw new Exception(resourceKeys[18] + descriptor.getLookAndFeelName());
    }

    private void setTheme(GuiDescriptor descriptor, boolean starting) {
        if (!starting && this.descriptor.getLookAndFeelName().equalsIgnoreCase(descriptor.getLookAndFeelName())
                && this.descriptor.getThemeName().equalsIgnoreCase(descriptor.getThemeName())) {
            return;
        }

        try {
            for (Theme theme : themes) {
                if (theme.getName().equalsIgnoreCase(descriptor.getThemeName())) {
                    theme.apply();
                    context.post(new ThemeChangedEvent());
                    return;
                }
                if (ApplicationFrame.initFlag != 0) break;
            }
            throw new Exception(resourceKeys[15] + descriptor.getThemeName());
        } catch (Exception e) {
            logger.log(Level.WARNING, resourceKeys[16], e);
        }
    }

    private void setLocale(GuiDescriptor descriptor, boolean starting) {
        if (!starting && this.descriptor.getLocaleName().equalsIgnoreCase(descriptor.getLocaleName())) {
            return;
        }

        try {
            for (Locale locale : locales) {
                if (locale.getLanguage().equalsIgnoreCase(descriptor.getLocaleName())) {
                    return;
                }
                if (ApplicationFrame.initFlag != 0) break;
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, resourceKeys[17], e);
        }
    }

    private void setStandardButtons() {
        UIManager.put(resourceKeys[2], resources.getString(resourceKeys[3]));
        UIManager.put(resourceKeys[4], resources.getString(resourceKeys[7]));
        UIManager.put(resourceKeys[6], resources.getString(resourceKeys[5]));
        UIManager.put(resourceKeys[1], resources.getString(resourceKeys[0]));
    }

    // Masked string constants: single-char strings get an extra XOR first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
