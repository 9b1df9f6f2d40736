/*
 * Stand-in for the release.json model of the ASTERIA updater, which ships as its own program in
 * <install>/updater/lib and is not part of this build. Only the fields that the bootstrap reads.
 */
package com.pelvonia.asteria.update.json;

/**
 * The updates/release.json entry of an archive: its directory name, version and build number.
 */
public class Release {
	public String name;
	public String version;
	public String build;
}
