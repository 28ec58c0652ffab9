/*
 * Stand-in for the ad service: blank banners and placeholder links on localhost. It shows no
 * ads and counts nothing; the emulator only shows a requested link.
 */
package JaldeNo;

import javax.microedition.lcdui.Image;

public final class Ads {

    public static int smallWindowHeight = 0;
    public static Image topAdImage = Image.createImage(ScreenSize.width, 50);
    public static Image bottomAdImage = Image.createImage(ScreenSize.width, 50);
    public static String topAdUrl = "http://localhost/ads/top";
    public static String bottomAdUrl = "http://localhost/ads/bottom";
}
