package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.LogQuery;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogRecordEvent;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.DomainStopRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.subsystems.audit.DbLogSubsystem;
import com.elrorio.inet.mft.subsystems.FileDataStore;
import com.elrorio.inet.mft.subsystems.ComponentService;
import com.elrorio.inet.mft.subsystems.DatabaseDriverManager;
import com.elrorio.inet.mft.subsystems.DomainManager;
import com.elrorio.inet.mft.subsystems.LineDataFile;
import com.elrorio.inet.mft.DomainStartRequest;
import com.elrorio.util.ServiceStartException;
import com.elrorio.util.FileUtils;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.DriverStartOptions;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TransactionLocker;
import com.elrorio.util.RecordReadException;
import com.elrorio.util.ConfigException;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SSLParameters;
import com.elrorio.util.Preconditions;

import java.security.Security;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class BackupLogApplication extends DriverStartOptions {

    private final BackupLogOptions configuration;
    private final DatabaseDriverManager dbDriverService;
    private final ComponentService componentService;
    private final DomainManager domainManager;
    private final DbLogSubsystem logService;
    private final Console console;

	private static final String[] strings;
    
	static
	{
		String string = "";
		int i = -1;
		String[] decodedStrings = new String[19];
		String[] workStrings = decodedStrings;
		int workStringsIndex = 0;
	
		decoding:
		for(;;)
		{
			char[] chars = string.toCharArray();
			int charsLength = chars.length;
			int charsIndex = 0;
			
			/*
			 *  Decrypt the characters that make up the string; the first character is always processed.
			 */  
			do {
			
				int subKey = 0;
			
				/*
				 	Pick the next key based on which element of the string is being processed modulo 5.
				 */
				switch( charsIndex % 5 )
				{
					case 0:
						subKey = 103;
						break;
					case 1:
						subKey = 63;
						break;
					case 2:
						subKey = 106;
						break;
					case 3:
						subKey = 63;
						break;
					default:
						subKey = 19;
						break;
				}
				
				chars[charsIndex] = (char)(chars[charsIndex] ^ subKey);
				
				charsIndex++;
			} while (charsIndex < charsLength);
			
			String workString = new String(chars).intern();
			
			switch( i )
			{
				case 17:
					workStrings[workStringsIndex] = workString;
					strings = decodedStrings; 
					break decoding;     
				case 16:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 18;
					string = "";
					i = 17;
					break;    
				case 15:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 17;
					string = "";
					i = 16;
					break;        
				case 14:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 16;
					string = "";
					i = 15;
					break;
				case 13:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 15;
					string = "";	    
					i = 14;
					break;       
				case 12:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 14;
					string = "";
					i = 13;
					break;
		  		case 11:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 13;
					string = "";
					i = 12;
					break;			
				case 10:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 12;
					string = "";
					i = 11;
					break;			
				case 9:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 11;
					string = "";
					i = 10;
					break;
				case 8:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 10;
					string = "";
					i = 9;
					break;
				case 7:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 9;
					string = "";
					i = 8;
					break;
				case 6:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 8;
					string = "";
					i = 7;
					break;
				case 5:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 7;
					string = "";
					i = 6;
					break;
				case 4:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 6;
					string = "";
					i = 5;
					break;			
				case 3:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 5;
					string = "";
					i = 4;
					break;			
				case 2:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 4;
					string = "";
					i = 3;	    	
					break;   
				case 1:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 3;
					string = "";
					i = 2;	    	
					break;		
				case 0:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 2;
					string = "";
					i = 1;	    	
					break;		
		  	default:
					workStrings[workStringsIndex] = workString;
					workStrings = decodedStrings;
					workStringsIndex = 1;
					string = "";
					i = 0;	    	
					break;	    	
			};
		};
	}

    public static void main(String[] args) {

        suppressLogging();
        Console console = Console.systemConsole();
        console.printf(strings[16], strings[15]);
        try {
            if (BackupLogOptions.usageRequested(args)) {
                showUsage(console);
                if (ApplicationConstants.flowFlag == 0) {
                    System.exit(0);
                    return;
                }
            }
            BackupLogOptions configuration = BackupLogOptions.parse(args);
            initSecurityProvider();
            initSslSupport();
            applicationFor(configuration, console).run();
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showConfigurationError(console, e);
            showUsage(console);
            System.exit(1);
        } catch (ConfigException e) {
            showConfigurationError(console, e);
            System.exit(1);
        } catch (Throwable throwable) {
            showError(console, throwable);
            System.exit(1);
        }
    }

    private static void suppressLogging() {
        int flowFlag = ApplicationConstants.flowFlag;
        Logger logger = Logger.getLogger("");
        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
            if (flowFlag != 0) break;
        }
    }

    private static void initSecurityProvider() {
        Security.addProvider(new BouncyCastleProvider());
    }

    private static void initSslSupport() throws Exception {
        SSLParameters.defaultParameters(strings[0]);
        SSLContextTools.initDefaultParameters(strings[0]);
    }

    private static void showUsage(Console console) {
        console.printf(strings[3]);
    }

    private static void showConfigurationError(Console console, Exception e) {
        console.printf(strings[18], e.getMessage() != null ? e.getMessage() : strings[17]);
    }

    private static void showError(Console console, Throwable throwable) {
        console.print(throwable);
    }

    private static BackupLogApplication applicationFor(BackupLogOptions configuration, Console console) throws Exception {
        FileUtils.createDirectories(strings[14]);
        FileUtils.createDirectories(strings[7]);
        FileResourceManager resourceManager = new FileResourceManager("", strings[7], false, new TransactionLocker(strings[5]));
        resourceManager.start();
        DatabaseDriverManager dbDriverService = new DatabaseDriverManager(new LineDataFile(new FileSource(strings[8])));
        ComponentService componentService = new ComponentService(ApplicationConstants.componentsDirectory, true);
        DomainManager domainManager = new DomainManager(ApplicationConstants.domainsDirectory, strings[11], strings[13], strings[6]);
        FileDataStore dataStore = new FileDataStore(ApplicationConstants.domainsDirectory, strings[10], strings[12], resourceManager, ApplicationConstants.dataStoreKey, ApplicationConstants.dataStoreIv);
        DbLogSubsystem logService = new DbLogSubsystem(strings[9], dataStore, new LogConfiguration(false));
        return new BackupLogApplication(configuration, dbDriverService, componentService, domainManager, logService, console);
    }

    public BackupLogApplication(BackupLogOptions configuration, DatabaseDriverManager dbDriverService, ComponentService componentService, DomainManager domainManager, DbLogSubsystem logService, Console console) {

        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;

        Preconditions.checkNotNull(dbDriverService);
        this.dbDriverService = dbDriverService;

        Preconditions.checkNotNull(componentService);
        this.componentService = componentService;

        Preconditions.checkNotNull(domainManager);
        this.domainManager = domainManager;

        Preconditions.checkNotNull(logService);
        this.logService = logService;

        Preconditions.checkNotNull(console);
        this.console = console;
    }

    private void run() throws Exception {
        console.printf(strings[1], configuration.domainName);
        try {
            startServices();
            Domain domain = domainManager.domainFor(configuration.domainName);
            publish(new DomainCreatedEvent(domain, true));
            domain.start();
            publish(new DomainStartRequest(domain));
            restoreLog(domain, domain.execute(new LogQuery()).records());
            domain.execute(new DomainStopRequest());
            console.println(strings[2]);
        } finally {
            disposeService();
        }
    }

    private void startServices() throws ServiceStartException {
        dbDriverService.start(this);
        componentService.start(this);
        domainManager.start(this);
        logService.start(this);
    }

    private void disposeService() {
        logService.dispose();
        domainManager.dispose();
        componentService.dispose();
        dbDriverService.dispose();
    }

    private void restoreLog(Domain domain, RecordIterator iterator) throws Exception {
        int flowFlag = ApplicationConstants.flowFlag;
        try {
            LogRecord record;
  
            while (((record = iterator.next()) != null))
            {
                new LogRecordEvent(domain, record).fire();
                if (flowFlag != 0) return;
            }
        } catch (RecordReadException e) {
            iterator.close();
            throw new Exception(strings[4]);
        } catch (Throwable e) {
            iterator.close();
            throw e;
        }
        iterator.close();
    }
}
