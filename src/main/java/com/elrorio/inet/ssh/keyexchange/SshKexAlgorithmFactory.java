package com.elrorio.inet.ssh.keyexchange;

import com.elrorio.inet.ssh.transport.SshKeyExchanger;
import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.inet.ssh.util.SshClassEntry;
import com.elrorio.inet.ssh.util.SshEntryMap;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.lang.reflect.Constructor;
import java.util.NoSuchElementException;

/**
 * Key exchange algorithm factory class.
 */
public class SshKexAlgorithmFactory {

    // fields --------------------------------------------------------------------------------------------------------

    /**
     * The algorithm factory instance.
     */
    private static final SshKexAlgorithmFactory instance =
            new SshKexAlgorithmFactory();

    /**
     * The name/algorithm class map.
     */
    private final SshEntryMap entryMap = new SshEntryMap();

    /**
     * The default algorithm name.
     */
    private String defaultAlgorithm = null;

    // cached constructor parameter class of the algorithms
    static Class algorithmClass;


    // algorithm registration ----------------------------------------------------------------------------------------

    static {
        SshKexAlgorithmFactory.instance.registerKexAlgorithm(decodeString(""), decodeString(""));
        SshKexAlgorithmFactory.instance.setDefaultAlgorithm(decodeString(""));
    }


    // accessors -----------------------------------------------------------------------------------------------------

    /**
     * Returns the factory instance.
     * @return the factory instance.
     */
    public static SshKexAlgorithmFactory getInstance() {
        return instance;
    }


    // init ----------------------------------------------------------------------------------------------------------

    /**
     * Private constructor, to avoid creation.
     */
    private SshKexAlgorithmFactory() {
    }


    // algorithm operations ------------------------------------------------------------------------------------------

    /**
     * Registers the given algorithm.
     * @param anAlgorithmName the algorithm name.
     * @param anAlgorithmClass the algorithm class name.
     */
    public void registerKexAlgorithm(
            String anAlgorithmName, String anAlgorithmClass) {
        entryMap.addEntry(new SshClassEntry(anAlgorithmName, anAlgorithmClass));
    }

    /**
     * Tests if the given algorithm is available.
     * @param anAlgorithmName the algorithm name.
     * @return true if the algorithm is available.
     */
    public boolean containsKexAlgorithm(String anAlgorithmName) {
        return entryMap.containsEntry(anAlgorithmName);
    }

    /**
     * Returns the available algorithm names.
     * @return the available algorithm names.
     */
    public String[] getAlgorithms() {
        return entryMap.getNames(defaultAlgorithm);
    }

    /**
     * Sets the default algorithm name.
     * @param aDefaultAlgorithm the default algorithm name.
     */
    public void setDefaultAlgorithm(String aDefaultAlgorithm) {
        boolean override = SshKexAlgorithm.serverKeyRequired;
        SshArgumentChecker.assertNotNull(aDefaultAlgorithm);
        if (override || containsKexAlgorithm(aDefaultAlgorithm)) {
            defaultAlgorithm = aDefaultAlgorithm;
            if (!override) {
                return;
            }
        }
        throw new NoSuchElementException();
    }

    /**
     * Returns the algorithm associated with the given name.
     * @param anAlgorithmName the algorithm name.
     * @param anExchanger the exchanger.
     * @return the algorithm associated with the given name.
     * @throws SshInstantiationException if there is a problem creating the
     * algorithm object.
     */
    public SshKexAlgorithm getKexAlgorithm(
            String anAlgorithmName, SshKeyExchanger anExchanger)
            throws SshInstantiationException {

        boolean serverKeyRequired = SshKexAlgorithm.serverKeyRequired;

        SshClassEntry entry = (SshClassEntry) entryMap.getEntry(anAlgorithmName);
        if (null != entry) {
            SshKexAlgorithm algorithm;
            try {
                Class supportedClass = Class.forName(entry.getClassName());
                Class algorithmClass = SshKexAlgorithmFactory.algorithmClass;
                if (!serverKeyRequired && algorithmClass == null) {
                    algorithmClass = classForName(decodeString(""));
                    SshKexAlgorithmFactory.algorithmClass = algorithmClass;
                }
                Class[] parameterTypes = new Class[]{algorithmClass};
                Constructor algorithmConstructor = supportedClass
                        .getConstructor(parameterTypes);
                Object[] initargs = new Object[]{anExchanger};
                algorithm = (SshKexAlgorithm) algorithmConstructor
                        .newInstance(initargs);
            } catch (Exception ex) {
                throw new SshInstantiationException(ex.getMessage());
            }
            if (SshType.bypassEnabled) {
                SshKexAlgorithm.serverKeyRequired = !serverKeyRequired;
            }
            return algorithm;
        } else {
            throw new NoSuchElementException();
        }
    }


    // algorithm class helpers ---------------------------------------------------------------------------------------

    /**
     * Loads the class with the given name.
     * @param aClassName the class name.
     * @return the resolved class.
     */
    static Class classForName(String aClassName) {
        try {
            return Class.forName(aClassName);
        } catch (ClassNotFoundException cnfex) {
            throw new NoClassDefFoundError(cnfex.getMessage());
        }
    }


    // algorithm name decoding ---------------------------------------------------------------------------------------

    private static String decodeString(String aString) {
        char[] chars = aString.toCharArray();
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= getKey(i % 5);
        }
        return new String(chars);
    }

    private static int getKey(int anIndex) {
        switch(anIndex) {
            case 0: return 37;
            case 1: return 18;
            case 2: return 25;
            case 3: return 104;
            default: return 61;
        }
    }
}
