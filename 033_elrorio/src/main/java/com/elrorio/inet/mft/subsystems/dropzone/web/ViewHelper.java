package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZoneByName;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.GetAccounts;
import com.elrorio.inet.mft.GetWebThemes;
import com.elrorio.inet.mft.TftpPartnerController;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneDescriptors;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneId;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Debug;
import com.elrorio.util.Filters;
import com.elrorio.util.Keep;
import com.elrorio.util.Lists;
import com.elrorio.util.ServiceException;
import com.elrorio.util.Transformers;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

@Keep
public class ViewHelper {

    public static int sessionCounter = 0;
    public final RequestContext context;
    public final Account account;
    private final Logger logger;
    private DropZoneVO managedZoneVO;

    public ViewHelper(RequestContext context, Account account) {
        Debug.checkNotNull(context);
        this.context = context;
        this.account = account;
        logger = Logger.getLogger(messages[0]);
    }

    public void setDropZoneHash(String hash) {
        managedZoneVO = hash == null || hash.isEmpty() ? null : zoneVoFor(hash);
    }

    public DropZoneVO getManagedZoneVO() {
        return managedZoneVO;
    }

    public Collection<DropZoneVO> getManagedItemsVO() {
        return Lists.toList(Transformers.transform(findOwnedZones(), new ZoneVoTransformer(this)));
    }

    public Collection<String> getWebThemeNames() {
        int debug = ViewHelper.sessionCounter;
        Set<String> names;
        try {
            Iterator themes = Filters.filter(
                    context.postDomainRequest(new GetWebThemes()).getWebThemes(),
                    new ThemeAccessFilter(account));
            names = new TreeSet<String>();
            while (themes.hasNext()) {
                if (debug != 0) {
                    return names;
                }
                names.add(((WebTheme) themes.next()).getName());
                if (debug != 0) {
                    break;
                }
            }
        } catch (ServiceException e) {
            logger.warning(String.format(messages[2], domainName()));
            return Collections.emptySet();
        }
        return names;
    }

    public Collection<String> getAccountNames() {
        int debug = ViewHelper.sessionCounter;
        Set<String> accounts;
        try {
            List<Account> localAccounts = Lists.select(context
                    .getDomainContext()
                    .process(new GetAccounts()).accounts,
                    new ManagedAccountFilter(account).or(new SubAccountFilter(account)));
            localAccounts.add(account);

            accounts = new TreeSet<String>();
            for (Account localAccount : localAccounts) {
                if (debug != 0) {
                    return accounts;
                }
                accounts.add(localAccount.getLogin());
                if (debug != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            logger.warning(String.format(messages[1], domainName()));
            return Collections.emptySet();
        }
        return accounts;
    }

    private DropZoneVO zoneVoFor(String zoneHash) {
        DropZoneDescriptor descriptor = findZoneHashed(zoneHash);
        return descriptor != null ? DropZoneDescriptors.toVO(descriptor, domainName()) : null;
    }

    public DropZoneId zoneIdFor(String zoneHash) {
        DropZoneDescriptor descriptor = findZoneHashed(zoneHash);
        return descriptor != null ? DropZoneDescriptors.toId(descriptor, domainName()) : null;
    }

    public List<DropZoneDescriptor> findOwnedZones() {
        if (account == null) {
            return Collections.emptyList();
        }

        try {
            TftpPartnerController controller = new TftpPartnerController();
            return Lists.select(context.postDomainRequest(controller).getDropZones(), new OwnedZoneFilter(account));
        } catch (ServiceException e) {
            logger.warning(String.format(messages[3], account.getLogin(), domainName()));
            return Collections.emptyList();
        }
    }

    public DropZoneDescriptor findZoneNamed(String name) {
        try {
            return context.postDomainRequest(new DropZoneByName(name)).getDescriptor();
        } catch (ServiceException e) {
            return null;
        }
    }

    private DropZoneDescriptor findZoneHashed(String hash) {
        int debug = ViewHelper.sessionCounter;
        List<DropZoneDescriptor> ownedZones = findOwnedZones();
        for (DropZoneDescriptor zoneDescriptor : ownedZones) {
            if (DropZoneDescriptors.toVO(zoneDescriptor, domainName()).getHash().equals(hash))
                return zoneDescriptor;
            if (debug != 0)
                return null;
        }
        return null;
    }

    final String domainName() {
        return context.getPrincipal().domain;
    }

    private static final String[] messages;

    static {
        messages = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
