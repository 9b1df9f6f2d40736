package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.IpAccessConfiguration;
import com.elrorio.inet.gateway.operation.IpAccessRule;
import com.elrorio.inet.gateway.operation.administrator.AdministratorData;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Checks;
import com.elrorio.util.ConfigurationStore;
import com.elrorio.util.KeyPairMap;
import com.elrorio.util.KeyPairMapCodec;
import com.elrorio.util.KeyPairMapSettings;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.PathChecks;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TypeAlias;
import com.elrorio.util.io.TypeAliasReader;
import com.elrorio.util.io.TypeAliasRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GatewayConfigStore
        implements ConfigurationStore {

    private static final TypeAliasRegistry typeRegistry;
    private final Path administratorPath;
    private final Path ftpConfigPath;
    private final Path rawConfigPath;
    private final Path httpConfigPath;
    private final Path ftpServicesPath;
    private final Path rawServicesPath;
    private final Path httpServicesPath;
    private final Path clusterPath;
    private final Path ipAccessPath;
    private final Path logServicePath;
    private final Path keyStorePath;
    private static final String[] strings;

    static {
        // Unpacks the encoded string table holding the file names and type aliases.
        String[] decoded = new String[36];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 25;
        int seed = 97;
        boolean lastBlob = false;
        int index = -1;
        while (true) {
            index++;
            String chunk = blob.substring(index, index + chunkLength);
            decoded[count++] = decode(chunk, seed);
            if ((index += chunkLength) < blobLength) {
                chunkLength = blob.charAt(index);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = 'A';
            index = -1;
            seed = 38;
            lastBlob = true;
        }
        strings = decoded;
        typeRegistry = new TypeAliasRegistry(new TypeAlias[] {
                new TypeAlias(strings[5], Admin.class.getName()),
                new TypeAlias(strings[28], AdministratorManagementPermission.class.getName()),
                new TypeAlias(strings[26], CIDRSubNetMask.class.getName()),
                new TypeAlias(strings[16], WildcardAddressMask.class.getName()),
                new TypeAlias(strings[34], FileLogServiceDescriptor.class.getName()),
                new TypeAlias(strings[20], DailyRotationStrategy.class.getName()),
                new TypeAlias(strings[2], WeeklyRotationStrategy.class.getName()),
                new TypeAlias(strings[22], MonthlyRotationStrategy.class.getName()),
                new TypeAlias(strings[18], DBLogServiceDescriptor.class.getName()),
                new TypeAlias(strings[3], ClusterDescriptor.class.getName()),
                new TypeAlias(strings[8], HostDescriptor.class.getName()),
                new TypeAlias(strings[4], FtpConfiguration.class.getName()),
                new TypeAlias(strings[23], FtpPassiveIp.class.getName()),
                new TypeAlias(strings[27], RawConfiguration.class.getName()),
                new TypeAlias(strings[17], HttpConfiguration.class.getName()),
                new TypeAlias(strings[10], RewriteRule.class.getName()),
                new TypeAlias(strings[11], RuleEntry.class.getName()),
                new TypeAlias(strings[14], RegularStrategyDescriptor.class.getName()),
                new TypeAlias(strings[12], ClusterStrategyDescriptor.class.getName()),
                new TypeAlias(strings[24], RawServiceDescriptor.class.getName()),
                new TypeAlias(strings[9], FtpServiceDescriptor.class.getName()),
                new TypeAlias(strings[30], ExplicitFtpsServiceDescriptor.class.getName()),
                new TypeAlias(strings[21], ImplicitFtpsServiceDescriptor.class.getName()),
                new TypeAlias(strings[13], HttpServiceDescriptor.class.getName()),
                new TypeAlias(strings[33], HttpsServiceDescriptor.class.getName()) });
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 89;
                    break;
                case 4:
                    key = 96;
                    break;
                case 5:
                    key = 97;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (seed ^ key));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public GatewayConfigStore(Path administratorPath, Path ftpConfigPath, Path rawConfigPath, Path httpConfigPath, Path ftpServicesPath, Path rawServicesPath, Path httpServicesPath, Path clusterPath, Path ipAccessPath, Path logServicePath, Path keyStorePath) {
        Checks.notNull(administratorPath);
        this.administratorPath = administratorPath;
        Checks.notNull(ftpConfigPath);
        this.ftpConfigPath = ftpConfigPath;
        Checks.notNull(rawConfigPath);
        this.rawConfigPath = rawConfigPath;
        Checks.notNull(httpConfigPath);
        this.httpConfigPath = httpConfigPath;
        Checks.notNull(ftpServicesPath);
        this.ftpServicesPath = ftpServicesPath;
        Checks.notNull(rawServicesPath);
        this.rawServicesPath = rawServicesPath;
        Checks.notNull(httpServicesPath);
        this.httpServicesPath = httpServicesPath;
        Checks.notNull(clusterPath);
        this.clusterPath = clusterPath;
        Checks.notNull(ipAccessPath);
        this.ipAccessPath = ipAccessPath;
        Checks.notNull(logServicePath);
        this.logServicePath = logServicePath;
        Checks.notNull(keyStorePath);
        this.keyStorePath = keyStorePath;
    }

    public static GatewayConfigStore fromDirectory(Path rootDir) {
        String[] strings = GatewayConfigStore.strings;
        return new GatewayConfigStore(rootDir.resolve(strings[32]), rootDir.resolve(strings[25]), rootDir.resolve(strings[0]), rootDir.resolve(strings[29]), rootDir.resolve(strings[35]), rootDir.resolve(strings[6]), rootDir.resolve(strings[15]), rootDir.resolve(strings[19]), rootDir.resolve(strings[1]), rootDir.resolve(strings[7]), rootDir.resolve(strings[31]));
    }

    @SuppressWarnings("unchecked")
    public List<AdministratorData> getAdministrators() throws OperationException {
        Set<Admin> admins = (Set<Admin>) this.load(this.administratorPath);
        if (admins == null) {
            return Collections.emptyList();
        }
        List<AdministratorData> res = new ArrayList<AdministratorData>(admins.size());
        for (Admin admin : admins) {
            res.add(admin.asAdministratorData());
        }
        return res;
    }

    public List<ServerKey> getServerKeys() throws OperationException {
        try {
            if (!Files.isReadable(this.keyStorePath)) {
                return Collections.emptyList();
            }
        } catch (RuntimeException e) {
            throw GatewayConfigStore.toLoadException(e);
        }
        try {
            ComponentFile keyFile = new ComponentFile(new FileSource(this.keyStorePath), new KeyPairMapCodec(KeyPairMapSettings.defaults()));
            KeyPairMap keyPairMap = (KeyPairMap) keyFile.read();
            ArrayList<ServerKey> res = new ArrayList<ServerKey>(keyPairMap.size());
            for (Map.Entry e : keyPairMap.getEntries().entrySet()) {
                X509Certificate[] certs = this.toX509Certificates(((KeyPairRecord) e.getValue()).getCertificates());
                ServerKey key = new ServerKey((String) e.getKey(), ((KeyPairRecord) e.getValue()).getKeyPair(), certs);
                res.add(key);
            }
            return res;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public IpAccessConfiguration getIpAccessConfiguration() throws OperationException {
        List<InetAddressMask> masks = this.load(this.ipAccessPath);
        if (masks == null) {
            throw new NotFoundException();
        }
        List<IpAccessRule> rules = new ArrayList<IpAccessRule>(masks.size());
        for (InetAddressMask mask : masks) {
            rules.add(mask.asIpAccessRule());
        }
        return new IpAccessConfiguration(rules.toArray(new IpAccessRule[0]), 0);
    }

    public LogServiceConfiguration getLogServiceConfiguration() throws OperationException {
        LogServiceDescriptor logServiceDescriptor = this.load(this.logServicePath);
        if (logServiceDescriptor == null) {
            throw new NotFoundException();
        }
        return logServiceDescriptor.asServiceConfiguration();
    }

    @SuppressWarnings("unchecked")
    public List<ClusterData> getClusters() throws OperationException {
        Set<ClusterDescriptor> descriptors = (Set<ClusterDescriptor>) this.load(this.clusterPath);
        if (descriptors == null) {
            return Collections.emptyList();
        }
        List<ClusterData> clusters = new ArrayList<ClusterData>(descriptors.size());
        for (ClusterDescriptor descriptor : descriptors) {
            clusters.add(descriptor.asClusterDescriptor());
        }
        return clusters;
    }

    public FtpServiceConfiguration getFtpServiceConfiguration() throws OperationException {
        FtpConfiguration ftp = this.load(this.ftpConfigPath);
        if (ftp == null) {
            ftp = new FtpConfiguration();
        }
        return ftp.asFtpServiceConfiguration();
    }

    public RawServiceConfiguration getRawServiceConfiguration() throws OperationException {
        RawConfiguration raw = this.load(this.rawConfigPath);
        if (raw == null) {
            raw = new RawConfiguration();
        }
        return raw.asRawServiceConfiguration();
    }

    public HttpServiceConfiguration getHttpServiceConfiguration() throws OperationException {
        HttpConfiguration http = this.load(this.httpConfigPath);
        if (http == null) {
            http = new HttpConfiguration();
        }
        return http.asHttpServiceConfiguration();
    }

    public List<ProxyServiceData> getRawProxyServices() throws OperationException {
        RawServiceConfiguration conf = this.getRawServiceConfiguration();
        List<ProxyServiceData> services = this.loadProxyServices(this.rawServicesPath);
        for (ProxyServiceData service : services) {
            conf.update(service);
        }
        return services;
    }

    public List<ProxyServiceData> getFtpProxyServices() throws OperationException {
        FtpServiceConfiguration conf = this.getFtpServiceConfiguration();
        List<ProxyServiceData> services = this.loadProxyServices(this.ftpServicesPath);
        for (ProxyServiceData service : services) {
            conf.update(service);
        }
        return services;
    }

    public List<ProxyServiceData> getHttpProxyServices() throws OperationException {
        HttpServiceConfiguration conf = this.getHttpServiceConfiguration();
        List<ProxyServiceData> services = this.loadProxyServices(this.httpServicesPath);
        for (ProxyServiceData service : services) {
            conf.update(service);
        }
        return services;
    }

    public void validatePaths() {
        PathChecks.check(this.administratorPath);
        PathChecks.check(this.ftpConfigPath);
        PathChecks.check(this.rawConfigPath);
        PathChecks.check(this.httpConfigPath);
        PathChecks.check(this.ftpServicesPath);
        PathChecks.check(this.rawServicesPath);
        PathChecks.check(this.httpServicesPath);
        PathChecks.check(this.clusterPath);
        PathChecks.check(this.ipAccessPath);
        PathChecks.check(this.logServicePath);
    }

    @SuppressWarnings("unchecked")
    private <T> T load(Path path) throws OperationException {
        try {
            if (!Files.isReadable(path)) {
                return null;
            }
        } catch (RuntimeException e) {
            throw GatewayConfigStore.toLoadException(e);
        }
        try {
            ComponentFile componentfile = new ComponentFile(new FileSource(path), new ComponentCodec(new TypeAliasReader<T>(typeRegistry), null));
            return (T) componentfile.read();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<ProxyServiceData> loadProxyServices(Path path) throws OperationException {
        Set<ProxyServiceDescriptor> descriptors = (Set<ProxyServiceDescriptor>) this.load(path);
        if (descriptors == null) {
            return Collections.emptyList();
        }
        List<ProxyServiceData> services = new ArrayList<ProxyServiceData>(descriptors.size());
        for (ProxyServiceDescriptor descriptor : descriptors) {
            services.add(descriptor.asServiceDescriptor());
        }
        return services;
    }

    private X509Certificate[] toX509Certificates(Certificate[] certificates) {
        X509Certificate[] res = new X509Certificate[certificates.length];
        for (int i = 0; i < certificates.length; ++i) {
            res[i] = (X509Certificate) certificates[i];
        }
        return res;
    }

    private static RuntimeException toLoadException(RuntimeException e) {
        return e;
    }
}
