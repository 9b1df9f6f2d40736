package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleMessages;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringHelper;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.log.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@com.elrorio.util.CommandLineApplication
public class ImportAdHocDataApplication {

    private final ImportAdHocDataArguments configuration;
    private final Console console;
    private final File domainsDirectory;
    private final com.elrorio.inet.mft.subsystems.AdHocTransferRepository sourceRepository;
    private final com.elrorio.inet.mft.subsystems.AdHocTransferRepository destinationRepository;
    private ImportAdHocDataApplication(ImportAdHocDataArguments configuration, Console console, File domainsDirectory, com.elrorio.inet.mft.subsystems.AdHocTransferRepository sourceRepository, com.elrorio.inet.mft.subsystems.AdHocTransferRepository destinationRepository) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(domainsDirectory);
        this.domainsDirectory = domainsDirectory;
        Parameters.assertNotNull(sourceRepository);
        this.sourceRepository = sourceRepository;
        Parameters.assertNotNull(destinationRepository);
        this.destinationRepository = destinationRepository;
    }

    public void run() throws Exception {
        List domains = currentDomains();
        console.printf(strings[3], domains.size());
        for (Iterator iterator = domains.iterator(); iterator.hasNext();) {
            String domain = (String)iterator.next();
            console.printf(strings[1], domain);
            importDataOf(domain);
            deleteOriginalDataOf(domain);
            console.println(strings[4]);
        }

    }

    private List currentDomains() {
        String domains[] = domainsDirectory.list(FileUtil.DIRECTORY_FILTER);
        return domains != null ? Arrays.asList(domains) : new ArrayList(1);
    }

    private void importDataOf(String domain) throws Exception {
        List transferAdvices = sourceRepository.listAdvices(domain);
        for (Iterator iterator = transferAdvices.iterator(); iterator.hasNext();)
        {
            AdHocTransferAdvice transferAdvice = (AdHocTransferAdvice)iterator.next();
            try
            {
                if(!StringHelper.isNotBlank(transferAdvice.getDomain()))
                    transferAdvice.setDomain(domain);
            }
            catch(Exception ex)
            {
                throw passThrough(ex);
            }
            destinationRepository.saveAdvice(domain, transferAdvice);
        }

    }

    private void deleteOriginalDataOf(String domain) throws Exception {
        try
        {
            if(configuration.deleteOriginalData)
                sourceRepository.deleteAdvices(domain);
        }
        catch(Exception ex)
        {
            throw passThrough(ex);
        }
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }

    public static void main(String args[]) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(strings[8], strings[6], strings[2], strings[0]);
        try
        {
            label0:
            {
                try
                {
                    if(ImportAdHocDataArguments.isHelpRequested(args))
                    {
                        ConsoleMessages.printMessage(console, strings[9]);
                        break label0;
                    }
                }
                catch(InvalidArgumentsException ex)
                {
                    throw passThrough(ex);
                }
                applicationFor(ImportAdHocDataArguments.parse(args), console).run();
            }
            System.exit(0);
        }
        catch(InvalidArgumentsException ex)
        {
            ConsoleMessages.printError(console, ex);
            ConsoleMessages.printMessage(console, strings[7]);
            System.exit(1);
        }
        catch(ConfigurationProperties.UnsupportedValueException ex)
        {
            ConsoleMessages.printError(console, ex);
            System.exit(1);
        }
        catch(Throwable throwable)
        {
            ConsoleMessages.printError(console, throwable);
            System.exit(1);
        }
    }

    private static ImportAdHocDataApplication applicationFor(ImportAdHocDataArguments configuration, Console console) throws Exception {
        return null;
    }

    private static AdHocDbConfiguration adHocDbConfiguration() throws Exception {
        ComponentFile sourceFile = new ComponentFile(EncipheredSource.blowfishSourceFor(new FileSource(strings[5]), AppSettings.CONFIGURATION_KEY, AppSettings.CONFIGURATION_IV), new ComponentCodec(new XMLDataReader(), new XMLDataWriter()));
        return ((EmailServiceConfiguration)sourceFile.read()).getAdHocDbConfiguration();
    }

    private static final String strings[];

    // Decodes the string table.
    static
    {
        String decoded[] = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true)
        {
            int key = 38;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true)
            {
                int currentMode = mode;
                char chars[] = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char buffer[] = chars;
                int chunkKey = key;
                int checkDone;
                if (charCount <= 1)
                {
                    checkDone = 0;
                } else
                {
                    checkDone = 1;
                }
                while (true)
                {
                    if (checkDone != 0)
                    {
                        if (limit <= index)
                        {
                            String value = new String(buffer).intern();
                            switch (currentMode)
                            {
                            case 0:
                                decoded[count++] = value;
                                if ((position += chunkLength) < encodedLength)
                                {
                                    chunkLength = encoded.charAt(position);
                                    break;
                                }
                                strings = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((position += chunkLength) < encodedLength)
                                {
                                    chunkLength = encoded.charAt(position);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = ""
                                        .length();
                                chunkLength = ',';
                                position = -1;
                                break;
                            }
                            key = 95;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char target[] = buffer;
                    int targetIndex = index;
                    while (true)
                    {
                        char original = target[targetIndex];
                        int salt;
                        switch (index % 7)
                        {
                        case 0:
                            salt = 43;
                            break;
                        case 1:
                            salt = 55;
                            break;
                        case 2:
                            salt = 54;
                            break;
                        case 3:
                            salt = 89;
                            break;
                        case 4:
                            salt = 34;
                            break;
                        case 5:
                            salt = 56;
                            break;
                        default:
                            salt = 3;
                            break;
                        }
                        target[targetIndex] = (char)(original ^ (xorKey ^ salt));
                        index++;
                        if (chunkKey != 0)
                        {
                            checkDone = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }
}
