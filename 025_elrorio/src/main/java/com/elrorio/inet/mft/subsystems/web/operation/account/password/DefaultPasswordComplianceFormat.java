package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.security.access.PasswordPolicy;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.ArrayList;
import java.util.List;

public class DefaultPasswordComplianceFormat<V> implements PasswordComplianceFormat<Throwable, V> {

    private final Provider<V> provider;

    public DefaultPasswordComplianceFormat(Provider<V> provider) {
        Parameters.assertNotNull(provider);
        this.provider = provider;
    }

    @Override
    public V format(Throwable throwable, Messages messages) {
        try {
            throw throwable;
        } catch (PasswordComplianceService.UsernameNotCompliantException e) {
            return provider.provide(messages.usernameNonCompliant());

        } catch (PasswordComplianceService.InvalidPasswordChangeTimeException e) {
            return provider.provide(messages.passwordMinAgeNotMet(), Time.millis(e.policy.minPasswordAge).toHours());

        } catch (PasswordComplianceService.PasswordRepeatedException e) {
            return provider.provide(messages.passwordRepeated(), e.policy.equalPasswordsHistoryLength);

        } catch (PasswordComplianceService.PasswordNotCompliantException e) {
            PasswordPolicy policy = e.policy;
            if (policy.minPasswordLength != null) {
                if (specialCharactersRequired(policy)) {
                    return provider.provide(
                            messages.nonCompliantFull(),
                            policy.minPasswordLength,
                            formatSpecialCharacters(policy, messages));
                } else {
                    return provider.provide(messages.nonCompliantLength(), policy.minPasswordLength);
                }
            } else {
                if (specialCharactersRequired(policy)) {
                    return provider.provide(messages.nonCompliantSymbols(), formatSpecialCharacters(policy, messages));
                }
            }

        } catch (Throwable e) {
            return provider.provide(messages.internalError());
        }
        return provider.provide(messages.internalError());
    }

    private String[] formatSpecialCharacters(PasswordPolicy policy, Messages messages) {
        List<String> specialCharactersList = new ArrayList<>();
        if (policy.uppercaseRequired) {
            specialCharactersList.add(messages.symbolsUppercase());
        }
        if (policy.lowercaseRequired) {
            specialCharactersList.add(messages.symbolsLowercase());
        }
        if (policy.numericRequired) {
            specialCharactersList.add(messages.symbolsNumeric());
        }
        if (policy.nonAlphaNumericRequired) {
            specialCharactersList.add(messages.symbolsNonAlphaNumeric());
        }
        return specialCharactersList.toArray(new String[specialCharactersList.size()]);
    }

    private boolean specialCharactersRequired(PasswordPolicy policy) {
        return policy.uppercaseRequired || policy.lowercaseRequired || policy.numericRequired || policy.nonAlphaNumericRequired;
    }

    public interface Provider<V> {
        V provide(String messageTemplate, Object... arguments);
    }

}
