package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AdministratorRepository;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataFile;

import java.util.HashSet;
import java.util.Set;

public class AdministratorFileRepository
        implements AdministratorRepository
{
    private final DataFile<Set<Administrator>> store;
    private static final String PREFIX = decode("");

    public AdministratorFileRepository(
            DataFile<Set<Administrator>> store)
    {
        Preconditions.checkNotNull(store);
        this.store = store;
    }

    @Override
    public synchronized Set<Administrator> administrators()
        throws AdministratorRepository.OperationException {
        return store.readAllowed() ? readAdministrators() : new HashSet<Administrator>();
    }

    @Override
    public synchronized void store(Set<Administrator> administrators)
        throws AdministratorRepository.OperationException
    {
        writeAdministrators(administrators);
    }

    @Override
    public Administrator administratorFor(String login,
            String password) throws AdministratorRepository.OperationException {
        int flag = AdministratorSynchronizer.syncFlag;
        for (Administrator administrator : administrators()) {
            if (administrator.accepts(login, password)) {
                if (Preconditions.counter != 0) {
                    flag++;
                    AdministratorSynchronizer.syncFlag = flag;
                }
                return administrator;
            }
            if (flag != 0) {
                break;
            }
        }
        throw new AdministratorNotFoundException();
    }

    @Override
    public String toString()
    {
        return PREFIX + store + '}';
    }

    private Set<Administrator> readAdministrators()
        throws AdministratorRepository.OperationException {
        try {
            return store.read();
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void writeAdministrators(
            Set<Administrator> administrators)
        throws AdministratorRepository.OperationException {
        try {
            store.write(administrators);
        } catch (Exception e) {
            throw new AdministratorRepository.OperationException(e);
        }
    }

    // Decodes a string literal kept in XOR-obfuscated form.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
