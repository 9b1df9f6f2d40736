package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

final class MainMenuBar extends JMenuBar {

    private static final String       fileMenuTitleKey      = decode(encode(""));
    private static final String       fileMenuMnemonicKey   = decode(encode(""));

    private static final String       toolsMenuTitleKey     = decode(encode(""));
    private static final String       toolsMenuMnemonicKey  = decode(encode(""));

    private final NewDomainAction     newDomainAction;
    private final OpenManagementClientAction openManagementClientAction;
    private final OpenClientAction    openClientAction;
    private final HotkeyAction        hotkeyAction;
    private final LoadDomainsAction   loadDomainsAction;
    private final KeystoreDialogAction keystoreDialogAction;
    private final ConfigurationAction configurationAction;
    private final QuitAction          quitAction;
    private final OpenTemplateAction  openTemplateAction;
    private final OptionsAction       optionsAction;

    public MainMenuBar(DomainManagerFrame frame) {
        super();

        newDomainAction = new NewDomainAction(frame.getContext(), frame);
        openManagementClientAction = new OpenManagementClientAction(frame.getContext(), frame);
        openClientAction = new OpenClientAction(frame.getContext(), frame);
        hotkeyAction = new HotkeyAction(frame.getContext(), frame);
        loadDomainsAction = new LoadDomainsAction(frame);
        keystoreDialogAction = new KeystoreDialogAction(frame.getContext(), frame);
        configurationAction = new ConfigurationAction(frame);
        quitAction = new QuitAction(frame.getContext());
        openTemplateAction = new OpenTemplateAction(frame.getContext());
        optionsAction = new OptionsAction(frame.getContext());

        add(createFileMenu(frame.getContext()));
        add(createToolsMenu(frame.getContext()));
    }

    private JMenu createFileMenu(EventContext context) {
        JMenu fileMenu = new JMenu(new StringResource(context, fileMenuTitleKey).
                toString());
        fileMenu.setMnemonic(new StringResource(context, fileMenuMnemonicKey).
                             toString().charAt(0));
        fileMenu.setFont(fileMenu.getFont().deriveFont(Font.PLAIN));

        JMenuItem item = new JMenuItem(newDomainAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        fileMenu.add(item);
        fileMenu.addSeparator();

        item = new JMenuItem(openManagementClientAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        fileMenu.add(item);
        item = new JMenuItem(openClientAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        fileMenu.add(item);
        item = new JMenuItem(hotkeyAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        fileMenu.add(item);
        fileMenu.addSeparator();

        item = new JMenuItem(loadDomainsAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        fileMenu.add(item);
        fileMenu.addSeparator();

        item = new JMenuItem(keystoreDialogAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        fileMenu.add(item);
        item = new JMenuItem(configurationAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        fileMenu.add(item);
        fileMenu.addSeparator();

        item = new JMenuItem(quitAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        fileMenu.add(item);

        return fileMenu;
    }

    private JMenu createToolsMenu(EventContext context) {
        JMenu toolsMenu = new JMenu(new StringResource(context, toolsMenuTitleKey).
                                    toString());
        toolsMenu.setMnemonic(new StringResource(context, toolsMenuMnemonicKey).
                              toString().charAt(0));
        toolsMenu.setFont(toolsMenu.getFont().deriveFont(Font.PLAIN));

        JMenuItem item = new JMenuItem(optionsAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        toolsMenu.add(item);
        item = new JMenuItem(openTemplateAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        toolsMenu.add(item);

        return toolsMenu;
    }

    /**
     * Masks the first character of single-character constants; decode restores every constant.
     */
    private static char[] encode(String plainText) {
        char[] chars = plainText.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 93;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 118;
                    break;
                case 1:
                    c ^= 71;
                    break;
                case 2:
                    c ^= 89;
                    break;
                case 3:
                    c ^= 68;
                    break;
                default:
                    c ^= 93;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
