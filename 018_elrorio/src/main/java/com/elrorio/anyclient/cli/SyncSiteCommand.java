package com.elrorio.anyclient.cli;

import com.elrorio.util.Internal;

@Internal
public class SyncSiteCommand{

	public static void main(String[] args)throws Exception{
		try {
			SyncOptions options = new SyncOptions(args);
			new SiteSyncer().run(options);
			System.exit(0);
		} catch (IllegalArgumentException e) {
			// Nothing more to report; exit with failure.
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(1);
	}
	
	private SyncSiteCommand(){
	}
}
