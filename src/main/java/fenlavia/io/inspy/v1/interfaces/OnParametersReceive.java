/*
 * Declares one callback that passes a Bundle of parameters to implementers.
 */
package fenlavia.io.inspy.v1.interfaces;

import android.os.Bundle;

public interface OnParametersReceive {

    public void onReceiveParameters(Bundle bundle);
}
