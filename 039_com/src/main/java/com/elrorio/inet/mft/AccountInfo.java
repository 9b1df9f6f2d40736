package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.Date;

@SourceMarker
public class AccountInfo {
	
	private String name;
	private String login;
    private String owner;
    private String company;
    private boolean administrator;

    private Date lastLoginDate;
    private String[] tags;
        
	public AccountInfo(String name, String login, String owner, String company, boolean adiminstrator, 
			Date lastLoginDate, String... tags) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(login);
		this.login = login;
		this.owner = owner;
		this.company = company;
		this.administrator = adiminstrator;
		this.lastLoginDate = lastLoginDate;
		Parameters.assertNotNull(tags);
		this.tags = tags;
	}	
	
	public AccountInfo(Account account) {
		this(account.getUsername(), account.getLogin(), account.getOwner(), 
				account.getCompany() != null ? account.getCompany().getName() : "", 
                account.getAdministration() != null, 
				account.getLastLoginDate(), account.getTags());		
	}
	
	public AccountInfo() {
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		Parameters.assertNotNull(name);
		this.name = name;
	}
	
	public String getLogin() {
		return login;
	}
	
	public void setLogin(String login) {
		Parameters.assertNotNull(login);
		this.login = login;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public String getCompany() {
		return company;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}
	
	public boolean isAdministrator() {
		return administrator;
	}
	
	public void setAdministrator(boolean adminstrator) {
		this.administrator = adminstrator;
	}
		
	
	public Date getLastLoginDate() {
		return lastLoginDate;
	}
	
	public void setLastLoginDate(Date lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}
	
	public String[] getTags() {
		return tags;
	}
	
	public void setTags(String[] tags) {
		Parameters.assertNotNull(tags);
		this.tags = tags;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(toStringLabels[5]).append(name).append('\'').append(toStringLabels[1])
				.append(login).append('\'').append(toStringLabels[0]).append(owner).append('\'')
				.append(toStringLabels[6]).append(company).append('\'').append(toStringLabels[3])
				.append(administrator).append(toStringLabels[2]).append(lastLoginDate)
				.append(toStringLabels[4]).append(Arrays.toString(tags)).append('}');
		return builder.toString();
	}

    private static final String[] toStringLabels;

    static {
		String[] labels = new String[7];
		int count = decodeLabels("", '\t', 24, labels, 0);
		decodeLabels("", '\u0013', 110, labels, count);
		toStringLabels = labels;
    }

	// Decodes a run of length-prefixed chunks; the first chunk's length is passed in.
	private static int decodeLabels(String encoded, char firstLength, int key, String[] labels, int count) {
		int length = encoded.length();
		char chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 89;
						break;
					default:
						mask = 44;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			labels[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= length) {
				return count;
			}
			chunkLength = encoded.charAt(position);
		}
	}
}
