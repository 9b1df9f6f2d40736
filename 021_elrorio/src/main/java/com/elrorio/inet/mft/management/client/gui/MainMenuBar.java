package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

final class MainMenuBar extends JMenuBar {

    private final AddIpRuleAction connectAction;
    private final StartServiceAction saveConfigAction;
    private final ReloadAction deleteEntryAction;
    private final RefreshAllAction refreshAction;
    private final LoadDomainsAction exitAction;
    private final SelectionAction exportAction;
    private final ImportAction importAction;
    private final QuitAction preferencesAction;
    private final AboutAction aboutAction;
    private final HelpAction helpAction;

    private static final String firstMenuTitle;
    private static final String firstMenuMnemonic;
    private static final String secondMenuTitle = unmaskString(toMaskedChars(""));
    private static final String secondMenuMnemonic;

    static {
        firstMenuTitle = unmaskString(toMaskedChars(""));
        firstMenuMnemonic = unmaskString(toMaskedChars(""));
        secondMenuMnemonic = unmaskString(toMaskedChars(""));
    }

    public MainMenuBar(final MainFrame frame) {
        connectAction = new AddIpRuleAction(frame.getContext(), frame);
        saveConfigAction = new StartServiceAction(frame.getContext(), frame);
        deleteEntryAction = new ReloadAction(frame.getContext(), frame);
        refreshAction = new RefreshAllAction(frame.getContext(), frame);
        exitAction = new LoadDomainsAction(frame);
        exportAction = new SelectionAction(frame.getContext(), frame);
        importAction = new ImportAction(frame);
        preferencesAction = new QuitAction(frame.getContext());
        aboutAction = new AboutAction(frame.getContext());
        helpAction = new HelpAction(frame.getContext());

        add(buildFirstMenu(frame.getContext()));
        add(buildSecondMenu(frame.getContext()));
    }

    private JMenu buildFirstMenu(EventContext context) {
        JMenuItem item;
        JMenu menu = new JMenu(new StringResource(context, firstMenuTitle).toString());
        menu.setMnemonic(new StringResource(context, firstMenuMnemonic).toString().charAt(0));
        menu.setFont(menu.getFont().deriveFont(Font.PLAIN));

        item = new JMenuItem(connectAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        menu.addSeparator();

        item = new JMenuItem(saveConfigAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        item = new JMenuItem(deleteEntryAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        item = new JMenuItem(refreshAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        menu.addSeparator();

        item = new JMenuItem(exitAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        menu.addSeparator();

        item = new JMenuItem(exportAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        item = new JMenuItem(importAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        menu.addSeparator();

        item = new JMenuItem(preferencesAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        return menu;
    }

    private JMenu buildSecondMenu(EventContext context) {
        JMenuItem item;
        JMenu menu = new JMenu(new StringResource(context, secondMenuTitle).toString());
        menu.setMnemonic(new StringResource(context, secondMenuMnemonic).toString().charAt(0));
        menu.setFont(menu.getFont().deriveFont(Font.PLAIN));

        item = new JMenuItem(helpAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        item = new JMenuItem(aboutAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        return menu;
    }
    
    private static char[] toMaskedChars(String s) {
      char[] key = s.toCharArray();
      if(key.length < 2) {
        key[0] = (char)(key[0] ^ 0x0e);
      }
      return key;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String unmaskString(char[] key) {
      for(int i = 0, keyLen=key.length; i < keyLen; i++) {
        key[i] = (char)(key[i] ^ 
            switch(i % 5) {
              case 0: yield 120; 
              case 1: yield  57; 
              case 2: yield  89; 
              case 3: yield  17; 
              default: yield  14; 
            });
      }
      return new String(key).intern();
    }


}
