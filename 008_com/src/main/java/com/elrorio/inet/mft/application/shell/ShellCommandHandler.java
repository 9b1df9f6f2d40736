package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.filetransfer.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.service.Service;

public class ShellCommandHandler implements CommandVisitor, FailedCommandVisitor, HelpCommandVisitor, ConnectCommandVisitor, QuitCommandVisitor,
        StatusCommandVisitor, VersionCommandVisitor, OpenCommandVisitor, StartAllDomainsCommandVisitor, StartDomainCommandVisitor {

    private static final String[] strings;

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 106;
        }
        return chars;
    }

    private static String xorDecode(char[] value) {
        int i = 0;
        for (int len = value.length; i < len; i++) {
            value[i] ^= switch (i % 5) {
                case 0 -> 85;
                case 1 -> 51;
                case 2 -> 47;
                case 3 -> 24;
                default -> 106;
            };
        }
        return new String(value).intern();
    }

    static {
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))};
    }

    private static final CommandSet[] commands;

    static {
        commands = new CommandSet[]{new HelpCommandSet(), new ConnectCommandSet(), new QuitCommandSet(), new StatusCommandSet(), new VersionCommandSet(),
                new OpenCommandSet(), new StartAllDomainsCommand(), new StartDomainCommand()};
    }

    private final Manager manager;

    private final HeartBeat heartBeat;

    private final Resources resources;

    private final CommandReader dispatcher;

    private boolean stopped;

    public ShellCommandHandler(Manager manager, HeartBeat heartBeat, Resources resources) {
        int counter = UnknownCommand.counter;
        Assert.notNull(manager);

        this.manager = manager;

        Assert.notNull(heartBeat);
        this.heartBeat = heartBeat;

        Assert.notNull(resources);
        this.resources = resources;

        dispatcher = new CommandReader(commands);

        if (counter != 0) {
            int eventCounter = AbstractEvent.counter;
            eventCounter++;
            AbstractEvent.counter = eventCounter;
        }
    }

    public void run() throws Exception {
        int counter = UnknownCommand.counter;
        showWelcome();
        connect();

        while (!stopped) {
            Command command = dispatcher.readCommand();

            command.accept(this, dispatcher);

            if (counter != 0) {
                break;
            }
        }
    }

    public void visit(UnknownCommand command, CommandReader read) {
        printLine(resources.getString(strings[7]));
    }

    public void visit(FailedCommand command, CommandReader read) {
        printLine(resources.getString(strings[19]));
    }

    public void visit(HelpCommand command, CommandReader read) {
        int counter = UnknownCommand.counter;
        try {
            DomainDescriptor[] domains = manager.getDomains();

            if (domains == null || domains.length == 0) {
                printLine(resources.getString(strings[17]));

                return;
            }

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < domains.length; ++i) {
                if (i > 0) {
                    builder.append(strings[16]);
                }

                builder.append(domains[i].getName());

                if (counter != 0) {
                    break;
                }
            }

            printLine(resources.getString(strings[15], builder.toString()));
        } catch (Exception e) {
            printLine(resources.getString(strings[14], e.getMessage()));
        }

    }

    public void visit(ConnectCommand command, CommandReader read) {
        try {
            DomainStatistics domainStats = manager.getDomainStatistics(command.getDomainName());
            Object[] objects = new Object[]{domainStats.getStartDate() != null ? domainStats.getStartDate().toString() : "",
                    domainStats.getStopDate() != null ? domainStats.getStopDate().toString() : "", domainStats.getCurrentSessions(), domainStats.getTotalSessions(),
                    domainStats.getBytesUploaded(), domainStats.getFilesUploaded(), domainStats.getBytesDownloaded(), domainStats.getFilesDownloaded(),
                    domainStats.getFilesDeleted()};

            printLine(resources.getString(strings[9], objects));
        } catch (Exception e) {
            printLine(resources.getString(strings[8], e.getMessage()));
        }
    }

    public void visit(QuitCommand command, CommandReader read) {
        int counter = UnknownCommand.counter;
        StringBuilder commandsList = new StringBuilder();
        for (int i = 0; i < commands.length; ++i) {
            if (i > 0) {
                commandsList.append(strings[16]);
            }

            commandsList.append(commands[i].getDescription());

            if (counter != 0) {
                break;
            }
        }

        printLine(resources.getString(strings[18], commandsList.toString()));

        if (AbstractEvent.counter != 0) {
            counter++;
            UnknownCommand.counter = counter;
        }
    }

    public void visit(StatusCommand command, CommandReader read) {
        heartBeat.stop();
        manager.close();
        printLine(resources.getString(strings[6]));
        stopped = true;
    }

    public void visit(VersionCommand command, CommandReader read) {
        int counter = UnknownCommand.counter;
        try {
            for (String domain : manager.getDomainNames()) {
                manager.startDomain(domain);

                if (counter != 0) {
                    break;
                }
            }

            printLine(resources.getString(strings[4]));
        } catch (Exception e) {
            printLine(resources.getString(strings[5], e.getMessage()));
        }
    }

    public void visit(StartAllDomainsRequest request, CommandReader read) {
        int counter = UnknownCommand.counter;
        try {
            for (String domain : manager.getDomainNames()) {
                manager.startDomain(domain);

                if (counter != 0) {
                    break;
                }
            }

            printLine(resources.getString(strings[12]));
        } catch (Exception e) {
            printLine(resources.getString(strings[13], e.getMessage()));
        }
    }

    public void visit(OpenCommand command, CommandReader read) {
        try {
            manager.startDomain(command.getDomainName());
            printLine(resources.getString(strings[0]));
        } catch (Exception e) {
            printLine(resources.getString(strings[1], e.getMessage()));
        }
    }

    public void visit(StartDomainRequest request, CommandReader read) {
        try {
            manager.startDomain(request.getDomainName());
            printLine(resources.getString(strings[10]));
        } catch (Exception e) {
            printLine(resources.getString(strings[11], e.getMessage()));
        }

    }

    private void connect() throws Exception {
        try {
            manager.open();

            heartBeat.start(manager);
        } catch (Manager.ManagerException e) {
            printLine(resources.getString(strings[2], e.getMessage()));

            throw e;
        } catch (Service.ServiceException e) {
            manager.close();

            printLine(resources.getString(strings[2], e.getMessage()));

            throw e;
        }
    }

    private void showWelcome() {
        printLine(resources.getString(strings[3]));
    }

    private void printLine(String line) {
        System.out.println(line);
        System.out.print("");
    }

}
