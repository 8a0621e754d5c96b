package com.evbebex.taiwanzone;

/**
 * Where the voice recorder writes: one AMR file in the zone/sound/ folder that
 * ResponsiveUIActivity makes under CommonUtilities.sdcard. Each recording replaces the last.
 */
public class AudioFileFunc {

	private static final String AUDIO_AMR_FILENAME = "voice_record.amr";

	public static String getAMRFilePath() {
		return CommonUtilities.sdcard + "/zone/sound/" + AUDIO_AMR_FILENAME;
	}
}
