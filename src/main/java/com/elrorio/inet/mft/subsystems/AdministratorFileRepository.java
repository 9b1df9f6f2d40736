package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.inet.managedtransfer.AdministratorRepository;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdministratorFileRepository implements AdministratorRepository {

    private final DataFile<Set<Administrator>> administrators;
    private final Logger logger;
    public static int flag;

    private static final String[] strings = {
            decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))
    };

    //~--- constructors -------------------------------------------------------

    public AdministratorFileRepository(DataFile<Set<Administrator>> administrators) {
        Assert.notNull(administrators);

        this.administrators = administrators;
        this.logger = Logger.getLogger(strings[2]);
    }

    //~--- methods ------------------------------------------------------------

    public synchronized Set<Administrator> getAdministrators()
            throws OperationException {
        return administrators.readAllowed() ? readAdministrators() : logEmptyRepository();
    }

    public synchronized void setAdministrators(Set<Administrator> admins)
            throws OperationException {
        writeAdministrators(admins);
    }

    public Administrator findAdministrator(String name, String password)
            throws AdministratorNotFoundException, OperationException {
        int st = flag;


        for (Administrator administrator : getAdministrators()) {
            if (administrator.accepts(name, password)) {
                return administrator;
            }
            if (st != 0)
                break;
        }

        throw new AdministratorNotFoundException();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(strings[0]);
        sb.append(administrators);
        sb.append('}');

        return sb.toString();
    }

    //~--- methods ------------------------------------------------------------

    private Set<Administrator> readAdministrators() throws OperationException {
        try {
            return administrators.read();
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void writeAdministrators(Set<Administrator> admins)
            throws OperationException {
        try {
            administrators.write(admins);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private Set<Administrator> logEmptyRepository() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }

        return new HashSet<Administrator>();
    }

    private static char[] xorChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x4b;
        return buffer;
    }

    private static String decode(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; i < length; i++) {
            buffer[i] ^= (i % 5 == 0 ? 122 : i % 5 == 1 ? 78 : i % 5 == 2 ? 49 : i % 5 == 3 ? 34 : 75);
        }
        return new String(buffer).intern();
    }
}
