package com.elrorio.inet.mftserver.adapter;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.secretsmanager.AWSSecretsManager;
import com.amazonaws.services.secretsmanager.AWSSecretsManagerClient;
import com.amazonaws.services.secretsmanager.AWSSecretsManagerClientBuilder;
import com.amazonaws.services.secretsmanager.model.GetSecretValueRequest;
import com.amazonaws.services.secretsmanager.model.GetSecretValueResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.AccountServiceClient;
import com.elrorio.inet.SecretServerClient;
import com.elrorio.inet.mftserver.operation.SecretProvider;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.TextUtil;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Logger;

public class AwsSecretProvider implements SecretProvider {
    private static final String[] strings = (new String[]{"".intern(), "".intern(), "".intern(), "".intern()});

    @Override
    public String getSecretWithCredentials(String accessKeyId, String secretAccessKey, String region, String secretName, String key) throws Exception {
        AWSSecretsManager client = ((AWSSecretsManagerClientBuilder) ((AWSSecretsManagerClientBuilder) AWSSecretsManagerClient.builder().withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKeyId, secretAccessKey)))).withRegion(region)).build();
        return this.lookupSecret(client, secretName, key);
    }

    @Override
    public String getSecretWithInstanceProfile(String region, String secretName, String key) throws Exception {
        AWSSecretsManager client = ((AWSSecretsManagerClientBuilder) ((AWSSecretsManagerClientBuilder) AWSSecretsManagerClient.builder().withCredentials(new InstanceProfileCredentialsProvider(false))).withRegion(region)).build();
        return this.lookupSecret(client, secretName, key);
    }

    @Override
    public String getSecretFromServer(String user, String pass, String domain, String server, String secretName) throws Exception {
        Logger log = Logger.getLogger(strings[3]);
        SecretServerClient client = SecretServerClient.create(server, Time.seconds(30L), log);
        client.login(user, pass, domain);
        return client.getSecret(secretName);
    }

    @Override
    public String getSecretFromRemoteAccount(TransportAddress ta, String user, String pass, String domain, String serviceAccount) throws Exception {
        Logger logger = Logger.getLogger(strings[2]);
        AccountServiceClient client = AccountServiceClient.create(ta, Time.seconds(30L), SslContextFactory.defaultContext().getSocketFactory(), logger);

        String accountId;
        try {
            client.login(user, pass);
            if (TextUtil.isNotBlank(domain)) {
                accountId = (String) Arrays.stream(client.listAccounts(domain)).filter((account) -> {
                    return serviceAccount.equals(account.name);
                }).findFirst().map((account) -> {
                    return account.id;
                }).orElseThrow(() -> {
                    return new IllegalArgumentException(String.format(strings[1], serviceAccount, domain));
                });
            } else {
                accountId = serviceAccount;
            }
        } catch (Exception e) {
            throw e;
        }

        String password = client.getPassword(accountId);
        client.logout();
        return password;
    }

    private String lookupSecret(AWSSecretsManager client, String secretName, String key) throws Exception {
        GetSecretValueRequest getSecretValueRequest = (new GetSecretValueRequest()).withSecretId(secretName);
        GetSecretValueResult getSecretValueResult = client.getSecretValue(getSecretValueRequest);
        ObjectMapper mapper = (new ObjectMapper()).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Map<String, String> secrets = (Map) mapper.readValue(getSecretValueResult.getSecretString(), Map.class);
        String secret = (String) secrets.get(key);

        try {
            if (secret != null) {
                return secret;
            }
        } catch (Exception e) {
            throw e;
        }

        throw new NotFoundException(String.format(strings[0], secretName, key));
    }
}
