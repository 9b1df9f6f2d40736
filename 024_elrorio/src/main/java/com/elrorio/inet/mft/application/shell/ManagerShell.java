package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.transfer.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class ManagerShell implements InvalidInputHandler,UnknownCommandHandler,DomainsCommandHandler,DomainStatisticsHandler,HelpHandler,ExitHandler,StartAllHandler,RestartAllHandler,StartDomainHandler,StartNamedDomainHandler {

    private static final String[] encryptedStrings = {
        /* 0 */ xorString(xorChars("")),
        /* 1 */ xorString(xorChars("")),
        /* 2 */ xorString(xorChars("")),
        /* 3 */ xorString(xorChars("")),
        /* 4 */ xorString(xorChars("")),
        /* 5 */ xorString(xorChars("")),
        /* 6 */ xorString(xorChars("")),
        /* 7 */ xorString(xorChars("")),
        /* 8 */ xorString(xorChars("")),
        /* 9 */ xorString(xorChars("")),
        /* 10 */ xorString(xorChars("")),
        /* 11 */ xorString(xorChars("")),
        /* 12 */ xorString(xorChars("")),
        /* 13 */ xorString(xorChars("")),
        /* 14 */ xorString(xorChars("")),
        /* 15 */ xorString(xorChars("")),
        /* 16 */ xorString(xorChars("")),
        /* 17 */ xorString(xorChars("")),
        /* 18 */ xorString(xorChars("")),
        /* 19 */ xorString(xorChars("")),
        /* 20 */ xorString(xorChars(""))
    };

    private static final ShellCommand[] commands = new ShellCommand[]{
            new ListDomainsCommand(),
            new DomainStatisticsCommand(),
            new HelpCommand(),
            new PlainShellProfile(),
            new AltShellProfile(),
            new ExecShellProfile(),
            new StartAllCommand(),
            new StartDomainCommand()
    };

    private final Manager manager;
    private final Resources resources;
    private final Dispatcher dispatcher;
    private boolean finished;

    public ManagerShell(Manager manager, Resources resources) {
        boolean bool = InvalidInputRequest.tamperFlag;
        Assert.notNull(manager);
        this.manager = manager;
        Assert.notNull(resources);
        this.resources = resources;
        dispatcher = new Dispatcher(commands);
        if (AbstractEvent.counter != 0) {
            InvalidInputRequest.tamperFlag = !bool;
        }
    }

    public void run() throws Exception {
        boolean tl = InvalidInputRequest.tamperFlag;
        printWelcome();
        openManager();
        while (!finished) {
            dispatcher.nextCommand().execute(this, dispatcher);
            if (tl) {
                break;
            }
        }
    }

    public void handleInvalidInput(InvalidInputRequest inputRequest, Dispatcher sender) {
        printLine(resources.getString(ManagerShell.encryptedStrings[12]));
    }

    public void handleUnknownCommand(UnknownCommandRequest request, Dispatcher sender) {
        printLine(resources.getString(ManagerShell.encryptedStrings[6]));
    }

    public void handleListDomains(DomainsCommand domainsCommand, Dispatcher sender) {
        boolean v = InvalidInputRequest.tamperFlag;
        try {
            DomainDescriptor[] descriptors = manager.getDomains();
            if (descriptors == null || descriptors.length == 0) {
                printLine(resources.getString(ManagerShell.encryptedStrings[20]));
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < descriptors.length; i++) {
                if (i > 0) {
                    builder.append(ManagerShell.encryptedStrings[3]);
                }
                builder.append(descriptors[i].getName());
                if (v) {
                    break;
                }
            }
            printLine(resources.getString(ManagerShell.encryptedStrings[19], builder.toString()));
        } catch (Exception e) {
            printLine(resources.getString(ManagerShell.encryptedStrings[18], e.getMessage()));
        }
    }

    public void handleDomainStatistics(DomainStatisticsRequest areq, Dispatcher dispatcher) {
        try {
            DomainStatistics statistics = manager.getDomainStatistics(areq.getDomainName());
            Object[] args = new Object[]{
                    (statistics.getStartDate() != null) ? statistics.getStartDate().toString() : "",
                    (statistics.getStopDate() != null) ? statistics.getStopDate().toString() : "",
                    statistics.getCurrentSessions(),
                    statistics.getTotalSessions(),
                    StringTools.combine(ManagerShell.encryptedStrings[11], statistics.getUsers()),
                    statistics.getBytesUploaded(),
                    statistics.getFilesUploaded(),
                    statistics.getBytesDownloaded(),
                    statistics.getFilesDownloaded(),
                    statistics.getFilesDeleted()
            };
            printLine(resources.getString(ManagerShell.encryptedStrings[10], args));
        } catch (Exception e) {
            printLine(resources.getString(ManagerShell.encryptedStrings[9], e.getMessage()));
        }
    }

    public void handleHelp(HelpRequest helpRequest, Dispatcher sender) {
        boolean bool = InvalidInputRequest.tamperFlag;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < commands.length; i++) {
            if (i > 0) {
                builder.append(ManagerShell.encryptedStrings[3]);
            }
            builder.append(commands[i].getDescription());
            if (bool) {
                if (bool) {
                    int f = AbstractEvent.counter;
                    f++;
                    AbstractEvent.counter = f;
                }
                break;
            }
        }
        printLine(resources.getString(ManagerShell.encryptedStrings[2], builder.toString()));
    }

    public void handleExit(ExitRequest exitRequest, Dispatcher sender) {
        manager.close();
        printLine(resources.getString(ManagerShell.encryptedStrings[8]));
        finished = true;
    }

    public void handleStartAllDomains(StartAllRequest startAllRequest, Dispatcher sender) {
        boolean l = InvalidInputRequest.tamperFlag;
        try {
            for (String name : manager.getDomainNames()) {
                manager.startDomain(name);
                if (l) {
                    break;
                }
            }
            printLine(resources.getString(ManagerShell.encryptedStrings[14]));
        } catch (Exception e) {
            printLine(resources.getString(ManagerShell.encryptedStrings[15], e.getMessage()));
        }
    }

    public void handleRestartAllDomains(RestartAllRequest restartAllRequest, Dispatcher sender) {
        boolean l = InvalidInputRequest.tamperFlag;
        try {
            for (String name : manager.getDomainNames()) {
                manager.startDomain(name);
                if (l) {
                    break;
                }
            }
            printLine(resources.getString(ManagerShell.encryptedStrings[17]));
        } catch (Exception e) {
            printLine(resources.getString(ManagerShell.encryptedStrings[16], e.getMessage()));
        }
    }

    public void handleStartDomain(StartDomainRequest startDomainRequest, Dispatcher sender) {
        try {
            manager.startDomain(startDomainRequest.getDomainName());
            printLine(resources.getString(ManagerShell.encryptedStrings[1]));
        } catch (Exception e) {
            printLine(resources.getString(ManagerShell.encryptedStrings[0], e.getMessage()));
        }
    }

    public void handleStartNamedDomain(StartNamedDomainRequest startNamedDomainRequest, Dispatcher sender) {
        try {
            manager.startDomain(startNamedDomainRequest.getDomainName());
            printLine(resources.getString(ManagerShell.encryptedStrings[5]));
        } catch (Exception e) {
            printLine(resources.getString(ManagerShell.encryptedStrings[4], e.getMessage()));
        }
    }

    private void openManager() throws Manager.ManagerException {
        try {
            manager.open();
        } catch (Manager.ManagerException e) {
            printLine(resources.getString(ManagerShell.encryptedStrings[7], e.getMessage()));
            throw e;
        }
    }

    private void printWelcome() {
        printLine(resources.getString(ManagerShell.encryptedStrings[13]));
    }

    private void printLine(String s) {
        System.out.println(s);
        System.out.print("");
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key
    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x04;
        }
        return c;
    }

    private static String xorString(char[] c) {
        for (int i = 0,len = c.length; i < len; i++) {
            char k = 0;
            switch (i % 5) {
            case 0: k = 'a'; break;
            case 1: k = '\u0002'; break;
            case 2: k = 'N'; break;
            case 3: k = '\u0016'; break;
            default: k = '\u0004'; break;
            }
            c[i] ^= k;
        }
        return new String(c).intern();
    }
}
