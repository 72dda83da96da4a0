package fenlavia.io.inspy.v1.util;

/**
 * Screen metrics filled by SplashActivity and the first-run flag it reads.
 */
public class Constants {
    public static int DISPLAY_WIDTH;
    public static int DP_16;
    public static int DP_40;
    public static int DP_64;
    public static boolean FIRST_RUN = true;
}
