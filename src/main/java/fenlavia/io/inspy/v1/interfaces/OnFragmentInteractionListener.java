/*
 * Declares one callback that receives a Uri from whatever invokes it.
 */
package fenlavia.io.inspy.v1.interfaces;

import android.net.Uri;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(Uri uri);
}
