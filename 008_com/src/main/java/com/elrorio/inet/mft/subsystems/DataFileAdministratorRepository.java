package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.filetransfer.AdministratorRepository;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataFileAdministratorRepository implements AdministratorRepository {

    private final DataFile<Set<Administrator>> administratorFile;
    private final Logger logger;
    public static boolean earlyExit = false;
    private static final String[] strings = new String[] {
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor(""))
    };

    public DataFileAdministratorRepository(DataFile<Set<Administrator>> administratorFile) {
        Assert.notNull(administratorFile);
        this.administratorFile = administratorFile;
        logger = Logger.getLogger(strings[0]);
    }

    @Override
    public synchronized Set<Administrator> getAdministrators() throws OperationException {
        if (administratorFile.readAllowed()) {
            return readAdministrators();
        }

        logReadDenied();
        return new HashSet<Administrator>();
    }

    @Override
    public synchronized void setAdministrators(Set<Administrator> administrators) throws OperationException {
        writeAdministrators(administrators);
    }

    @Override
    public Administrator findAdministrator(String name, String password) throws AdministratorNotFoundException, OperationException {
        int sequence = earlyExit ? 1 : 0;
        Set<Administrator> administrators = getAdministrators();
        for (Administrator admin : administrators) {
            if (admin.accepts(name, password)) return admin;
            if (sequence != 0)
                break;
        }

        throw new AdministratorNotFoundException();
    }

    @Override
    public String toString() {
        return strings[1] + administratorFile + '}';
    }

    private Set<Administrator> readAdministrators() throws OperationException {
        try {
            return administratorFile.read();
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void writeAdministrators(Set<Administrator> administrators) throws OperationException {
        try {
            administratorFile.write(administrators);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void logReadDenied() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }
    // Decodes an encoded string literal
    private static char[] toCharArrayXor(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2){
            chars[0] ^= ']';
        }
        return chars;
    }
    private static String decodeString(char[] chars) {
        int lengthForFor = chars.length;
        for (int i = 0; lengthForFor > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'c';
                    break;
                case 1:
                    chars[i] ^= 'i';
                    break;
                case 2:
                    chars[i] ^= 'X';
                    break;
                case 3:
                    chars[i] ^= ':';
                    break;
                default:
                    chars[i] ^= ']';
                    break;
            }
        }
        return new String(chars).intern();
    }
}
