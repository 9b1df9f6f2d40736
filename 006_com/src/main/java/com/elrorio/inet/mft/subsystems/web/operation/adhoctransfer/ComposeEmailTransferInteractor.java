package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.UserExpressions;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.FileShare;
import com.elrorio.inet.mftserver.adapter.EmailTemplate;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ComposeEmailTransferInteractor implements Interactor<String[], EmailFileData> {

    private static final String EMAIL_SEPARATOR;
    private final FileShare type;
    private static final String[] STRINGS;

    public ComposeEmailTransferInteractor(FileShare type) {
        this.type = type;
    }

    @Override
    public EmailFileData call(String[] paths, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(paths, context);
        try {
            AdHocTransferDetails details = new AdHocTransferDetails();
            details.setFiles(paths);
            Collection<VirtualFile<?>> files = context.server.adHocTransferService.resolveFiles(context.user.domainName(), context.userSession, details);
            return emailDataFor(files, context);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private EmailFileData emailDataFor(Collection<VirtualFile<?>> files, OperationContext context) {
        List<String> resolvedNames = new ArrayList<>(files.size());
        boolean[] stop =  {AdHocTransferValidator.shortCircuit()};

		for (VirtualFile<?> file : files) {
			resolvedNames.add(file.getPath());
			if (stop[0]) {
				break;
			}
		}

        EmailServiceConfiguration config =  context.server.emailService.configuration();
        Set<String> senders = new TreeSet<>(config.getAllowedSenders());
        if (validEmailAddress(config.getSender())) {
            senders.add(config.getSender());
        }
        EmailFileData data = new EmailFileData();
        data.paths = resolvedNames.toArray(new String[0]);
        data.sender = senders.stream().findFirst().orElse(null);
        data.allowedSenders = senders.toArray(new String[0]);
        data.subject = EmailTemplate.AD_HOC_TRANSFER_SUBJECT.of(config.getProperties(), "");

        Collection<String> emailAddresses = resolveEmailAddresses(context.user, STRINGS[0]);
        if (!emailAddresses.isEmpty()) {
            boolean senderResolved = false;
            for (String emailAddress : emailAddresses) {
                boolean validSender = senders.contains(emailAddress);
                if(stop[0]) {
                    senderResolved = validSender;
                    break;
                }
                if (validSender) {
                    data.sender = emailAddress;
                    senderResolved = true;
                    if (!stop[0]) {
                        break;
                    }
                }
                if (stop[0]) {
                    break;
                }
            }
            if (!senderResolved) {
                data.replyTo = String.join(STRINGS[1], emailAddresses);
            }
        }

        if (config.getLinkExpirationRange() != null) {
            data.expireAfterDays = config.getLinkExpirationRange().getUpperBound();
        }
        if (config.getDeleteAfterRange() != null) {
            data.deleteAfterDays = config.getDeleteAfterRange().getUpperBound();
        }
        return data;
    }

    private void validate(String[] paths, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(paths);
        if (FileShare.EXTERNAL == type) {
            EmailServiceConfiguration config = context.server.emailService.configuration();
            Validator.Util.assertIsTrue(config.isEnabled(), STRINGS[2]);
            Validator.Util.assertIsTrue(validEmailAddress(config.getSender()), STRINGS[3]);
        }
    }

    private Collection<String> resolveEmailAddresses(User user, String separator) {
        boolean stop = AdHocTransferValidator.shortCircuit();
        if (user.email() == null || user.email().isEmpty()) {
            return Collections.emptySet();
        }
        String username = user.username();
        String[] emails = TextUtil.splitOnAny(user.email(), separator, false);
        Set<String> result = new LinkedHashSet<>(emails.length);
        String[] candidates = emails;
        int count = candidates.length;
        int index = 0;
        while (index < count) {
            String email = candidates[index];
            if (stop) {
                return result;
            }
            String template = username != null && !username.isEmpty() ? username : UserExpressions.DEFAULT_USERNAME;
			result.add((String) UserExpressions.expressionFor(template).evaluate(email));
            index++;
            if (stop) {
                break;
            }
        }
        return result;
    }

    private boolean validEmailAddress(String emailAddress) {
        return emailAddress != null && !emailAddress.isEmpty() && new EmailAddress(emailAddress).isValid();
    }

	// Decodes the strings from two packed parts, each with its own key; every segment is preceded by its length.
	static {
		String[] strings = new String[4];
		int idx = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0002';
		int offset = -1;
		int key = 40;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] c = packed.substring(offset, offset + segmentLength).toCharArray();
			for (int pos = 0; pos < c.length; pos++) {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 107;
						break;
				}
				c[pos] = (char) (c[pos] ^ (key ^ mask));
			}
			strings[idx++] = new String(c).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			segmentLength = '5';
			offset = -1;
			key = 48;
			secondPart = true;
		}
		STRINGS = strings;
		EMAIL_SEPARATOR = ComposeEmailTransferInteractor.STRINGS[1];
	}
}
