/*
 * Plain holder of public long and String fields with no logic; other classes fill it by parsing
 * JSON with Gson, which leaves absent String fields null.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

public class Config {

	public long phrases;

	public long needy;

	public String huang11;

	public String huang12;

	public String huang31;

	public long younger;

	public String huang21;

	public String huang22;

	public String huang32;

	public long russia;

	public String dosage;

	public long complying;

	public String gentle;

	public String huang42;

	public String huang41;

	public String realtones;

	public String kovida;
}
