/*
 * Fetches one named value from a JSON secret held in AWS Secrets Manager. Both public methods
 * build a Secrets Manager client for the given region and pass it to lookupSecret. One signs
 * requests with a static access key id and secret, the other with the instance profile's
 * credentials. lookupSecret reads the secret by its path, parses its text as a JSON object and
 * returns the entry stored under the key.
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
import com.elrorio.inet.mftserver.operation.SecretResolver;
import com.elrorio.util.NotFoundException;

import java.util.Map;

public class AwsSecretResolver implements SecretResolver {

	private static final String messageFormat = "";

	@Override
	public String resolveWithCredentials(String id, String secret, String region, String path, String key) throws Exception {
		return lookupSecret(AWSSecretsManagerClient.builder()
			.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(id, secret)))
			.withRegion(region)
			.build(), path, key);
	}

	@Override
	public String resolveWithInstanceProfile(String region, String path, String key) throws Exception {
		// Passing false turns off background refresh, so credentials are fetched when requests
		// need them.
		return lookupSecret(AWSSecretsManagerClient.builder()
			.withCredentials(new InstanceProfileCredentialsProvider(false))
			.withRegion(region)
			.build(), path, key);
	}

	private String lookupSecret(AWSSecretsManager client, String path, String key) throws Exception {
		GetSecretValueResult secretValue = client.getSecretValue(new GetSecretValueRequest().withSecretId(path));
		ObjectMapper objectMapper = new ObjectMapper()
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// The secret text must be a JSON object. Values that are numbers, booleans or nested
		// objects keep those Java types in the map.
		Map data = objectMapper.readValue(secretValue.getSecretString(), Map.class);
		// Example: with secret {"user":"a","port":22}, key "user" returns "a", while key "port"
		// fails this cast with ClassCastException. A missing key or a JSON null gives null and
		// leads to NotFoundException.
		String value = (String) data.get(key);
		if (value != null) {
			return value;
		} else {
			throw new NotFoundException(String.format(messageFormat, path, key));
		}
	}

}
