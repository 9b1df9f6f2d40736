package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.inet.mft.management.licensing.LicenseException;
import com.elrorio.inet.mft.management.licensing.LicenseFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.keystore.SshPublicKeyString;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseLoader implements ServiceRequestHandler {

    private static final String defaultKeyString;

    static {
        defaultKeyString = decodeString(toChars(""));
    }

    private final EventContext eventContext;
    private final File licenseFile;
    private final PublicKey publicKey;
    private final Logger     logger;

    private static final String[] messages = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))
    };


    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 'W'; break;
                case 1:
                    c ^= '{'; break;
                case 2:
                    c ^= '%'; break;
                case 3:
                    c ^= '%'; break;
                default:
                    c ^= '>';
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }


    public LicenseLoader(EventContext eventContext, String licenseFile, String publicKeyString) throws IOException {
        boolean enabled = TypeCheckEvent.enabled;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(licenseFile);
        this.licenseFile = new File(licenseFile);
        SshPublicKeyString keyString = new SshPublicKeyString(publicKeyString);
        this.publicKey = keyString.getPublicKey().getKey();
        this.logger = Logger.getLogger(messages[0]);

        eventContext.bind(LicenseEvent2.class, this);
        if (enabled) {
            AbstractEvent.counter++;
        }
    }


    public LicenseLoader(EventContext eventContext, String licenseFile) throws IOException {
        this(eventContext, licenseFile, defaultKeyString);
    }


    public void handleRequest(LicenseEvent2 licenseEvent) {
        try {
            LicenseFile file = new LicenseFile(licenseFile.getAbsolutePath(), publicKey, null);
            License license = file.read();
            TypeCheckEvent typeCheckEvent = new TypeCheckEvent(eventContext, license);
            typeCheckEvent.fire();
            licenseEvent.setLicense(license);
        } catch (LicenseException ex) {
            logger.log(Level.WARNING, messages[3] + licenseFile.getAbsoluteFile() + messages[4]);
        } catch (IOException e) {
            logger.log(Level.WARNING, messages[5] + licenseFile.getAbsoluteFile() + messages[4]);
        } catch (PermissionException e) {
            logger.log(Level.WARNING, messages[2] + licenseFile.getAbsoluteFile() + messages[4]);
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[1]);
        }
    }
}
