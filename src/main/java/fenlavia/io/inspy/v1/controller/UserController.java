package fenlavia.io.inspy.v1.controller;

/**
 * The signed-in user, as saved by SaveUserData and read back by SplashActivity.
 */
public class UserController {
    public static String ID;
    public static String USERNAME;
    public static String USER_NAME;
    public static String USER_PHOTO;
    public static String GCM_ID;
}
