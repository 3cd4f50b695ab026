/*
 * Holds integer codes for settings. There are three coordinate display formats, and twilight
 * choices numbered 1 to 3 plus 30 and 45.
 */
package com.melvivo.time2lib;

public interface PrefsConstants {
	// Coordinate formats
	public static final int COORD_DD = 1;
	public static final int COORD_DM = 2;
	public static final int COORD_DMS = 3;
	
	public static final int TWILIGHT_CIVIL = 1;
	public static final int TWILIGHT_NAUTICAL = 2;
    public static final int TWILIGHT_ASTRONOMICAL = 3;
    public static final int TWILIGHT_30 = 30;
    public static final int TWILIGHT_45 = 45;

}
