package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HostAccessChecker implements TypeRegistry {

    // Constants -------------------------------------------------------------

    private static final String[] strings = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))};

    // Instance variables ----------------------------------------------------

    private final EventContext context;

    private final Logger logger;

    // Constructors ----------------------------------------------------------

    public HostAccessChecker(final EventContext context) {

        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger(strings[0]);
        this.context.bind(TypeCheckEvent.class, this);
    }

    // Public instance methods -----------------------------------------------

    public void checkHost(final TypeCheckEvent event) {

        boolean stop = TypeCheckEvent.stopAfterFirst;

        final String hostName = event.getUrl().getHost();
        if (hostName == null) {
            return;
        }

        try {

            final List hostAddresses =
                    Arrays.asList(InetAddress.getAllByName(hostName));
            for (final Enumeration interfaceEnumeration =
                    NetworkInterface.getNetworkInterfaces();
                 interfaceEnumeration.hasMoreElements(); ) {
                final NetworkInterface currentInterface = (NetworkInterface)
                        interfaceEnumeration.nextElement();
                for (final Enumeration addressEnumeration =
                        currentInterface.getInetAddresses();
                     addressEnumeration.hasMoreElements(); ) {
                    final InetAddress currentAddress =
                            (InetAddress) addressEnumeration.nextElement();
                    if (hostAddresses.contains(currentAddress)) {
                        return;
                    }

                    if (stop) {
                        break;
                    }
                }
                if (stop) {
                    break;
                }
            }

            event.setDenied(new PermissionException(strings[1]));

        } catch (final Exception e) {
            logger.log(Level.WARNING, strings[2]);
            event.setDenied(new PermissionException(e.getMessage(), e));
        }
    }

    private static char[] toChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 62;
        return chars;
    }

    private static java.lang.String decodeString
            (char[] charArray) {
        char[] thisChars = charArray;
        for (int i = 0, length = thisChars.length; i < length; i++) {
            thisChars[i] ^= switch (i % 5) {
                case 0 -> 75;
                case 1 -> 122;
                case 2 -> 7;
                case 3 -> 65;
                default -> 62;
            };
        }
        return new java.lang.String
                (thisChars).intern();
    }
}
