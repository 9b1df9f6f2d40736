package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.util.Arrays;

@ApplicationMarker
public class DomainAdministration
{
	private Integer maxOwnedCount;

	private boolean manageNonOwned;

	private boolean allowGroupAssignment;

	private boolean allowResourceMapping;

	private String restrictDir;

	private boolean shareQuotas;

	private boolean allowSetPhoneAuth;

	private boolean allowUrlBranding;

	private Integer maxUrlBrandings;

	private boolean allowDropZone;

	private Integer maxDropZones;

	private boolean allowManagePublicContact;

	private boolean allowSystemPgpKeyAssignment;

	private boolean userPasswordChangingAllowed;

	private String[] allowedTemplates;

	private static final String[] labels;

	static {
		String[] decoded = new String[17];
		int count = decodeChunks("", 11, decoded, 0);
		decodeChunks("", 82, decoded, count);
		labels = decoded;
	}

	// Splits a packed string into chunks (the first 19 chars long, each following one prefixed by its
	// length) and stores each decoded chunk into target, returning the next free index.
	private static int decodeChunks(String packed, int key, String[] target, int count)
	{
		int length = packed.length();
		char chunkLength = '\u0013';
		int offset = -1;
		while (true) {
			offset++;
			target[count++] = decode(packed.substring(offset, offset + chunkLength), key);
			if ((offset += chunkLength) >= length) {
				return count;
			}
			chunkLength = packed.charAt(offset);
		}
	}

	// Each char is XOR-ed with the key and a mask rotating over 7 values.
	private static String decode(String encoded, int key)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 30;
				break;
			case 1:
				mask = 32;
				break;
			case 2:
				mask = 60;
				break;
			case 3:
				mask = 62;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 2;
				break;
			default:
				mask = 17;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public DomainAdministration(Integer maxOwnedCount, boolean manageNonOwned,
			boolean allowGroupAssignment, boolean allowResourceMapping, String restrictDir,
			boolean shareQuotas, boolean allowSetPhoneAuth, boolean allowUrlBranding,
			Integer maxUrlBrandings, boolean allowDropZone, Integer maxDropZones,
			boolean allowManagePublicContact, boolean allowSystemPgpKeyAssignment,
			boolean userPasswordChangingAllowed, String[] allowedTemplates)
	{
		this.maxOwnedCount = maxOwnedCount;
		this.manageNonOwned = manageNonOwned;
		this.allowGroupAssignment = allowGroupAssignment;
		this.allowResourceMapping = allowResourceMapping;
		this.restrictDir = restrictDir;
		this.shareQuotas = shareQuotas;
		this.allowSetPhoneAuth = allowSetPhoneAuth;
		this.allowUrlBranding = allowUrlBranding;
		this.maxUrlBrandings = maxUrlBrandings;
		this.allowDropZone = allowDropZone;
		this.maxDropZones = maxDropZones;
		this.allowManagePublicContact = allowManagePublicContact;
		this.allowSystemPgpKeyAssignment = allowSystemPgpKeyAssignment;
		this.userPasswordChangingAllowed = userPasswordChangingAllowed;
		this.allowedTemplates = allowedTemplates;
	}

	public DomainAdministration(DomainAdministration administration)
	{
		this(administration.maxOwnedCount, administration.manageNonOwned,
				administration.allowGroupAssignment, administration.allowResourceMapping,
				administration.restrictDir, administration.shareQuotas, administration.allowSetPhoneAuth,
				administration.allowUrlBranding, administration.maxUrlBrandings,
				administration.allowDropZone, administration.maxDropZones,
				administration.allowManagePublicContact, administration.allowSystemPgpKeyAssignment,
				administration.userPasswordChangingAllowed, administration.allowedTemplates);
	}

	public DomainAdministration()
	{

	}

	public Integer getMaxOwnedCount()
	{
		return this.maxOwnedCount;
	}

	public void setMaxOwnedCount(Integer maxOwnedCount)
	{
		this.maxOwnedCount = maxOwnedCount;
	}

	public boolean isManageNonOwned()
	{
		return this.manageNonOwned;
	}

	public void setManageNonOwned(boolean manageNonOwned)
	{
		this.manageNonOwned = manageNonOwned;
	}

	public boolean isAllowGroupAssignment()
	{
		return this.allowGroupAssignment;
	}

	public void setAllowGroupAssignment(boolean allowGroupAssignment)
	{
		this.allowGroupAssignment = allowGroupAssignment;
	}

	public boolean isAllowResourceMapping()
	{
		return this.allowResourceMapping;
	}

	public void setAllowResourceMapping(boolean allowResourceMapping)
	{
		this.allowResourceMapping = allowResourceMapping;
	}

	public String getRestrictDir()
	{
		return this.restrictDir;
	}

	public void setRestrictDir(String restrictDir)
	{
		this.restrictDir = restrictDir;
	}

	public boolean isShareQuotas()
	{
		return this.shareQuotas;
	}

	public void setShareQuotas(boolean shareQuotas)
	{
		this.shareQuotas = shareQuotas;
	}

	public boolean isAllowSetPhoneAuth()
	{
		return this.allowSetPhoneAuth;
	}

	public void setAllowSetPhoneAuth(boolean allowSetPhoneAuth)
	{
		this.allowSetPhoneAuth = allowSetPhoneAuth;
	}

	public boolean isAllowUrlBranding()
	{
		return this.allowUrlBranding;
	}

	public void setAllowUrlBranding(boolean allowUrlBranding)
	{
		this.allowUrlBranding = allowUrlBranding;
	}

	public Integer getMaxUrlBrandings()
	{
		return this.maxUrlBrandings;
	}

	public void setMaxUrlBrandings(Integer maxUrlBrandings)
	{
		Assert.isTrue(null == maxUrlBrandings || maxUrlBrandings.intValue() > 0, labels[5]);
		this.maxUrlBrandings = maxUrlBrandings;
	}

	public boolean isAllowDropZone()
	{
		return this.allowDropZone;
	}

	public void setAllowDropZone(boolean allowDropZone)
	{
		this.allowDropZone = allowDropZone;
	}

	public Integer getMaxDropZones()
	{
		return this.maxDropZones;
	}

	public void setMaxDropZones(Integer maxDropZones)
	{
		Assert.isTrue(null == maxDropZones || maxDropZones.intValue() > 0, labels[8]);
		this.maxDropZones = maxDropZones;
	}

	public boolean isAllowManagePublicContact()
	{
		return this.allowManagePublicContact;
	}

	public void setAllowManagePublicContact(boolean allowManagePublicContact)
	{
		this.allowManagePublicContact = allowManagePublicContact;
	}

	public boolean isAllowSystemPgpKeyAssignment()
	{
		return this.allowSystemPgpKeyAssignment;
	}

	public void setAllowSystemPgpKeyAssignment(boolean allowSystemPgpKeyAssignment)
	{
		this.allowSystemPgpKeyAssignment = allowSystemPgpKeyAssignment;
	}

	public boolean isUserPasswordChangingAllowed()
	{
		return this.userPasswordChangingAllowed;
	}

	public void setUserPasswordChangingAllowed(boolean userPasswordChangingAllowed)
	{
		this.userPasswordChangingAllowed = userPasswordChangingAllowed;
	}

	public String[] getAllowedTemplates()
	{
		return this.allowedTemplates;
	}

	public void setAllowedTemplates(String[] allowedTemplates)
	{
		this.allowedTemplates = allowedTemplates;
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append(labels[2]).append(this.maxOwnedCount).append(labels[10])
				.append(this.manageNonOwned).append(labels[7]).append(this.allowGroupAssignment)
				.append(labels[9]).append(this.allowResourceMapping).append(labels[14])
				.append(this.restrictDir).append('\'').append(labels[3]).append(this.shareQuotas)
				.append(labels[16]).append(this.allowSetPhoneAuth).append(labels[0])
				.append(this.allowUrlBranding).append(labels[13]).append(this.maxUrlBrandings)
				.append(labels[1]).append(this.allowDropZone).append(labels[4]).append(this.maxDropZones)
				.append(labels[12]).append(this.allowManagePublicContact).append(labels[11])
				.append(this.allowSystemPgpKeyAssignment).append(labels[6])
				.append(this.userPasswordChangingAllowed).append(labels[15])
				.append(Arrays.toString(this.allowedTemplates)).append('}').toString();
	}
}
