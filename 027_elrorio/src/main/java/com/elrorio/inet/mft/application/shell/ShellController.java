package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;

public class ShellController implements ShellVisitor5, ShellVisitor2, ShellVisitor4, ShellVisitor6, ShellVisitor7, ShellVisitor8, ShellVisitor9, ShellVisitor, ShellVisitor10, ShellVisitor3 {

    private static final CommandEntry[] commands = {
        new ListDomainsEntry(),
        new DomainStatisticsEntry(),
        new HelpEntry(),
        new ExitEntry(),
        new DefaultShellFactory(),
        new ArgShellFactory(),
        new StartAllEntry(),
        new StartDomainEntry()
    };

    private final Manager manager;
    private final Resources resources;
    private final CommandDispatcher dispatcher;
    private boolean finished;

    public ShellController(Manager manager, Resources resources) {
        Assert.notNull(manager);
        this.manager = manager;
        Assert.notNull(resources);
        this.resources = resources;
        dispatcher = new CommandDispatcher(commands);
    }//com.elrorio.inet.mft.application.shell.ShellController.ShellController

    public void run() throws Exception {
        printBanner();

        openManager();

        while (!finished) {
            Command command = dispatcher.next();
            command.accept(this, dispatcher);
        }
    }//com.elrorio.inet.mft.application.shell.ShellController.run

    public void visit(ShellState shell, CommandDispatcher dispatcher) {
        String text = resources.getString(strings[20]);
        print(text);
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(AccountNotFoundException ex, CommandDispatcher dispatcher) {
        String text = resources.getString(strings[11]);
        print(text);
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(ListDomainsCommand command, CommandDispatcher dispatcher) {
        try {
            DomainDescriptor[] domains = manager.getDomains();
            if (domains == null || domains.length == 0) {
                String text = resources.getString(strings[13]);
                print(text);
            } else {
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < domains.length; i++) {
                    if (i > 0) {
                        names.append(strings[8]);
                    }
                    names.append(domains[i].getName());
                }
                String text = resources.getString(strings[14], names.toString());
                print(text);
            }
        } catch (Exception ex) {
            String text = resources.getString(strings[15], ex.getMessage());
            print(text);
        }
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(DomainStatisticsCommand command, CommandDispatcher dispatcher) {
        try {
            DomainStatistics stats = manager.getDomainStatistics(command.getDomainName());
            Object[] args = new Object[10];

            args[0] = stats.getStartDate() != null ? stats.getStartDate().toString() : "";
            args[1] = stats.getStopDate() != null ? stats.getStopDate().toString() : "";
            args[2] = stats.getCurrentSessions();
            args[3] = stats.getTotalSessions();
            args[4] = StringTools.combine(strings[5], stats.getUsers());
            args[5] = stats.getBytesUploaded();
            args[6] = stats.getFilesUploaded();
            args[7] = stats.getBytesDownloaded();
            args[8] = stats.getFilesDownloaded();
            args[9] = stats.getFilesDeleted();

            String text = resources.getString(strings[4], args);
            print(text);
        } catch (Exception ex) {
            String text = resources.getString(strings[6], ex.getMessage());
            print(text);
        }
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(HelpCommand command, CommandDispatcher dispatcher) {
        StringBuilder descriptions = new StringBuilder();
        for (int i = 0; i < commands.length; i++) {
            if (i > 0) {
                descriptions.append(strings[8]);
            }
            descriptions.append(commands[i].getDescription());
        }

        String text = resources.getString(strings[7], descriptions.toString());
        print(text);
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(ExitCommand command, CommandDispatcher dispatcher) {
        manager.close();
        String text = resources.getString(strings[12]);
        print(text);
        finished = true;
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(DefaultShell shell, CommandDispatcher dispatcher) {
        try {
            String[] names = manager.getDomainNames();
            for (String name : names) {
                manager.startDomain(name);
            }

            String text = resources.getString(strings[10]);
            print(text);
        } catch (Exception ex) {
            String text = resources.getString(strings[9], ex.getMessage());
            print(text);
        }
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(StartAllDomainsCommand command, CommandDispatcher dispatcher) {
        try {
            String[] names = manager.getDomainNames();
            for (String name : names) {
                manager.startDomain(name);
            }

            String text = resources.getString(strings[17]);
            print(text);
        } catch (Exception ex) {
            String text = resources.getString(strings[16], ex.getMessage());
            print(text);
        }
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(ArgShell shell, CommandDispatcher dispatcher) {
        try {
            manager.startDomain(shell.getDomainName());

            String text = resources.getString(strings[0]);
            print(text);
        } catch (Exception ex) {
            String text = resources.getString(strings[1], ex.getMessage());
            print(text);
        }
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    public void visit(StartDomainByNameCommand command, CommandDispatcher dispatcher) {
        try {
            manager.startDomain(command.getDomainName());

            String text = resources.getString(strings[19]);
            print(text);
        } catch (Exception ex) {
            String text = resources.getString(strings[18], ex.getMessage());
            print(text);
        }
    }//com.elrorio.inet.mft.application.shell.ShellController.visit

    private void openManager() throws ManagerException {
        try {
            manager.open();
        } catch (ManagerException ex) {
            String msg = resources.getString(strings[2], ex.getMessage());
            print(msg);
            throw ex;
        }
    }//com.elrorio.inet.mft.application.shell.ShellController.openManager

    private void printBanner() {
        String title = resources.getString(strings[3]);
        print(title);
    }//com.elrorio.inet.mft.application.shell.ShellController.printBanner

    private void print(String msg) {
        System.out.println(msg);
        System.out.print("");
    }//com.elrorio.inet.mft.application.shell.ShellController.print

    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] nodeCharTable = str.toCharArray();
        if (nodeCharTable.length < 2) nodeCharTable[0] ^= 17;
        return nodeCharTable;
    }
    private static String decode(char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            s[i] ^= switch (i % 5) {
                case 0 -> 123;
                case 1 -> 83;
                case 2 -> 121;
                case 3 -> 39;
                default -> 17;
            };
        }
        return new String(s).intern();
    }
}
