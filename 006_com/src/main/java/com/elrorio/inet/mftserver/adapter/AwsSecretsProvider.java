/*
 * Reads one named field out of a JSON secret stored in AWS Secrets Manager. Both public methods
 * build a Secrets Manager client for the given region and pass it to fetchSecretValue. One client
 * uses a static access key pair and the other uses the EC2 instance profile. fetchSecretValue
 * reads the secret string, parses it as a JSON object into a map and returns the entry under
 * secretKey. If the entry is missing, it throws ServiceException with a message built from
 * MISSING_SECRET_MESSAGE, which the static block sets up when the class loads.
 */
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
import com.elrorio.inet.mftserver.operation.SecretsProvider;
import com.elrorio.util.ServiceException;

import java.util.Map;

public class AwsSecretsProvider implements SecretsProvider {

    /**
     * Format template that takes the secret name and then the key name; it is assigned only in the
     * static block.
     */
    private static final String MISSING_SECRET_MESSAGE;

    @Override
    public String fetchSecretWithKeys(String accessKeyId, String secretAccessKey, String region, String secretName, String secretKey) throws Exception {
        // A new client is built on every call, so nothing is cached between lookups.
        AWSSecretsManager client = AWSSecretsManagerClient.builder()
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKeyId, secretAccessKey)))
                .withRegion(region).build();

        return fetchSecretValue(client, secretName, secretKey);
    }

    @Override
    public String fetchSecretWithInstanceProfile(String region, String secretName, String secretKey) throws Exception {
        AWSSecretsManager client = AWSSecretsManagerClient.builder()
                .withCredentials(new InstanceProfileCredentialsProvider(false))
                .withRegion(region).build();

        return fetchSecretValue(client, secretName, secretKey);
    }

    private String fetchSecretValue(AWSSecretsManager client, String secretName, String secretKey) throws Exception {
        // Only the string form of the secret is used below; the secret id is passed exactly as the
        // caller gave it.
        GetSecretValueResult result = client.getSecretValue(new GetSecretValueRequest().withSecretId(secretName));

        // The secret string is expected to be a JSON object such as {"password":"x"}, whose
        // top-level names become the map keys.
        Map<String, String> values = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(result.getSecretString(), Map.class);

        String value = values.get(secretKey);
        // A key that is absent, or that maps to JSON null, gives null here, and both cases end in
        // ServiceException naming the secret and the key.
        if (value == null) {
            throw new ServiceException(String.format(MISSING_SECRET_MESSAGE, secretName, secretKey));
        }
        return value;
    }

    // decodes the error message template
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            // The key depends on the character's position modulo 7, so the seven keys repeat in
            // order; index 7 uses the same key as index 0.
            switch (index % 7) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 120;
                    break;
                case 4:
                    key = 120;
                    break;
                case 5:
                    key = 58;
                    break;
                default:
                    key = 115;
                    break;
            }
            // Each char is XORed with 51 XOR the position key, so running the same pass twice
            // returns the input.
            chars[index] = (char) (chars[index] ^ (51 ^ key));
            index++;
        } while (index < length);
        MISSING_SECRET_MESSAGE = new String(chars).intern();
    }
}
