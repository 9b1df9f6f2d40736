package com.elrorio.inet.mftserver.adapter;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.secretsmanager.AWSSecretsManager;
import com.amazonaws.services.secretsmanager.AWSSecretsManagerClient;
import com.amazonaws.services.secretsmanager.model.GetSecretValueRequest;
import com.amazonaws.services.secretsmanager.model.GetSecretValueResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.PasswordVaultClient;
import com.elrorio.inet.SecretVaultClient;
import com.elrorio.inet.mftserver.operation.SecretsProvider;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Strings;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Retrieves secret values from AWS Secrets Manager and other secret stores.
 *
 * <p>AWS secrets are stored as JSON, with the fetched secret being parsed into a map by parsing the JSON
 * and the requested field being returned.</p>
 */
public class AwsSecretsLookup implements SecretsProvider {

    /**
     * AWS Secrets Manager using static access key credentials.
     *
     * @param accessKey the AWS access key id
     * @param secretKey the AWS secret access key
     * @param region the region of the ASM secret
     * @param secretId the name of the ASM secret
     * @param field the name of the field/property to return from the ASM secret
     * @return the value of the secret field/property
     * @throws Exception if the secret value cannot be read
     */
    @Override
    public String getAwsSecret(String accessKey, String secretKey, String region, String secretId, String field)
            throws Exception {

        AWSSecretsManager client = AWSSecretsManagerClient.builder().
                withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey))).
                withRegion(region).
                build();
        return this.lookupSecretValue(client, secretId, field);
    }

    /**
     * AWS Secrets Manager using the instance profile credentials.
     *
     * @param region the region of the ASM secret
     * @param secretId the name of the ASM secret
     * @param field the name of the field/property to return from the ASM secret
     * @return the value of the secret field/property
     * @throws Exception if the secret value cannot be read
     */
    @Override
    public String getAwsSecretByInstanceProfile(final String region, final String secretId, final String field)
            throws Exception {

        AWSSecretsManager client = AWSSecretsManagerClient.builder().
                withCredentials(new InstanceProfileCredentialsProvider(false)).
                withRegion(region).
                build();
        return this.lookupSecretValue(client, secretId, field);
    }

    @Override
    public String getVaultSecret(String host, String user, String password, String path, String key) throws Exception {
        SecretVaultClient client = SecretVaultClient.create(path, Time.seconds(30L), Logger.getLogger(AwsSecretsLookup.messages[2]));

        client.login(host, user, password);
        return client.getSecret(key);
    }

    @Override
    public String getAccountSecret(TransportAddress address, String user, String password, String accountName, String field)
            throws Exception {

        PasswordVaultClient client = PasswordVaultClient.create(
                address, Time.seconds(30L), SslContextFactory.defaultContext().getSocketFactory(),
                Logger.getLogger(AwsSecretsLookup.messages[0]));

        try {
            client.login(user, password);
            // with an account name, the field names an account whose id is looked up
            String secretId = Strings.isNotEmpty(accountName) ? Arrays.stream(client.listAccounts(accountName))
                    .filter(account -> {
                        return field.equals(account.name);
                    })
                    .findFirst()
                    .map(account -> {
                        return account.id;
                    })
                    .orElseThrow(() -> {
                        return new IllegalArgumentException(String.format(AwsSecretsLookup.messages[1], field, accountName));
                    }) : field;
            String value = client.getPasswordValue(secretId);
            client.logout();
            return value;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }


    private String lookupSecretValue(AWSSecretsManager client, String secretId, String field)
            throws Exception {

        GetSecretValueResult result = client.getSecretValue(new GetSecretValueRequest().withSecretId(secretId));
        Map values = new ObjectMapper().
                configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).
                configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).
                readValue(result.getSecretString(), Map.class);
        Object value = values.get(field);

        try {
            if (value != null) {
                return (String) value;
            }
        }
        catch (Exception e) {
            throw passThrough(e);
        }
        throw new NotFoundException(String.format(AwsSecretsLookup.messages[3], secretId, field));
    }

    private static final String[] messages = {"", "", "", ""};

    private static Exception passThrough(Exception e) {
        return e;
    }
}
