package com.rendanix.gameconstants;

/**
 * WinFragment reads level and score from its arguments under levelkey and scorekey.
 */
public interface AppConstants {

	
	//Interstitial add Frequency 
	int INTERSTITIAL_AD_UNIT_Frequency = 2;

	String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

	// Progress bar Tick Update Value
	long progress_tick = 2;

	// Progress bar duration
	long progress_duration = 5000;

	// Level Update
	String levelkey = "level_key";

	// Score Update
	String scorekey = "scorekey";

	// Total life of user
	int num_of_lifes = 5;
}
