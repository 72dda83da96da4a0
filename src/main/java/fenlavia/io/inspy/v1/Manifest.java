/*
 * Holds the app's custom permission name as a string constant.
 */
package fenlavia.io.inspy.v1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "fenlavia.io.inspy.v1.permission.C2D_MESSAGE";
    }
}
