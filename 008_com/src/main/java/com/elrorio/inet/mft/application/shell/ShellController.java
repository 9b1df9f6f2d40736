package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.managedtransfer.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.service.Service;

public class ShellController implements InvalidCommandHandler, UnknownCommandHandler, ListDomainsHandler, DomainStatisticsHandler, HelpHandler, ExitHandler, StartAllDomainsHandler, RestartAllDomainsHandler, StartDomainHandler, StartDomainByNameHandler {

    private static final CommandDescriptor[] commands = new CommandDescriptor[]{new ListDomainsDescriptor(), new DomainStatisticsDescriptor(), new HelpDescriptor(), new ExitDescriptor(), new StartAllDomainsDescriptor(), new StartDomainDescriptor(), new VersionDescriptor(), new StartDomainByNameDescriptor()};
    private final Manager manager;
    private final HeartBeat heartBeat;
    private final Resources resources;
    private final CommandDispatcher dispatcher;
    private boolean finished;

    public ShellController(Manager manager, HeartBeat heartBeat, Resources resources) {
        super();
        Assert.notNull(manager);
        this.manager = manager;
        Assert.notNull(heartBeat);
        this.heartBeat = heartBeat;
        Assert.notNull(resources);
        this.resources = resources;
        dispatcher = new CommandDispatcher(commands);
    }

    public void run() throws Exception {
        showWelcome();
        startManager();
        while (!finished) {
            dispatcher.nextCommand().execute(this, dispatcher);
        }
    }

    public void handleInvalid(InvalidCommand command, CommandDispatcher dispatcher) {
        print(resources.getString(labels[4]));
    }

    public void handleUnknownCommand(UnknownCommand command, CommandDispatcher dispatcher) {
        print(resources.getString(labels[12]));
    }

    public void listDomains(ListDomainsCommand command, CommandDispatcher dispatcher) {
        try {
            DomainDescriptor[] domains = manager.getDomains();
            if (domains == null || domains.length == 0) {
                print(resources.getString(labels[14]));
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < domains.length; i++) {
                if (i > 0) {
                    builder.append(labels[3]);
                }
                builder.append(domains[i].getName());
            }
            print(resources.getString(labels[13], builder.toString()));
        } catch (Exception ex) {
            print(resources.getString(labels[15], ex.getMessage()));
        }
    }

    public void showDomainStatistics(DomainStatisticsCommand command, CommandDispatcher dispatcher) {
        try {
            DomainStatistics domainStatistics = manager.getDomainStatistics(command.getDomainName());
            Object[] statistics = {domainStatistics.getStartDate() != null ? domainStatistics.getStartDate().toString() : "", domainStatistics.getStopDate() != null ? domainStatistics.getStopDate().toString() : "", domainStatistics.getCurrentSessions(), domainStatistics.getTotalSessions(), domainStatistics.getBytesUploaded(), domainStatistics.getFilesUploaded(), domainStatistics.getBytesDownloaded(), domainStatistics.getFilesDownloaded(), domainStatistics.getFilesDeleted()};
            print(resources.getString(labels[7], statistics));
        } catch (Exception ex) {
            print(resources.getString(labels[6], ex.getMessage()));
        }
    }

    public void showHelp(HelpCommand command, CommandDispatcher dispatcher) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < commands.length; i++) {
            if (i > 0) {
                builder.append(labels[3]);
            }
            builder.append(commands[i].getDescription());
        }
        print(resources.getString(labels[2], builder.toString()));
    }

    public void exitApplication(ExitCommand command, CommandDispatcher dispatcher) {
        heartBeat.stop();
        manager.close();
        print(resources.getString(labels[19]));
        finished = true;
    }

    public void startAllDomains(StartAllDomainsCommand command, CommandDispatcher dispatcher) {
        try {
            for (String domainName : manager.getDomainNames()) {
                manager.startDomain(domainName);
            }
            print(resources.getString(labels[17]));
        } catch (Exception ex) {
            print(resources.getString(labels[16], ex.getMessage()));
        }
    }

    public void restartAllDomains(RestartAllDomainsCommand command, CommandDispatcher dispatcher) {
        try {
            for (String domainName : manager.getDomainNames()) {
                manager.startDomain(domainName);
            }
            print(resources.getString(labels[9]));
        } catch (Exception ex) {
            print(resources.getString(labels[8], ex.getMessage()));
        }
    }

    public void startDomain(StartDomainCommand command, CommandDispatcher dispatcher) {
        try {
            manager.startDomain(command.getDomainName());
            print(resources.getString(labels[11]));
        } catch (Exception ex) {
            print(resources.getString(labels[10], ex.getMessage()));
        }
    }

    public void startNamedDomain(StartDomainByNameCommand command, CommandDispatcher dispatcher) {
        try {
            manager.startDomain(command.getDomainName());
            print(resources.getString(labels[0]));
        } catch (Exception ex) {
            print(resources.getString(labels[1], ex.getMessage()));
        }
    }

    private void startManager() throws Exception {
        try {
            manager.open();
            heartBeat.start(manager);
        } catch (Manager.ManagerException ex) {
            print(resources.getString(labels[5], ex.getMessage()));
            throw ex;
        } catch (Service.ServiceException ex) {
            manager.close();
            print(resources.getString(labels[5], ex.getMessage()));
            throw ex;
        }
    }

    private void showWelcome() {
        print(resources.getString(labels[18]));
    }

    private void print(String string) {
        System.out.println(string);
        System.out.print("");
    }

    private static final String[] labels = {xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")),
            xorDecode(xorSeed("")), xorDecode(xorSeed("")),
            xorDecode(xorSeed(""))};

    private static char[] xorSeed(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x52;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= switch (i % 5) {
                case 0  -> '*';
                case 1  -> '~';
                case 2  -> 'p';
                case 3  -> '\3';
                default  -> 'R';
            };
        }
        return new String(arr).intern();
    }
}
