/*
 * Abstract activity whose subclasses must implement goToNextStep, receiving a Bundle of arguments.
 */
package fenlavia.io.inspy.v1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class MultiStepsActivity extends AppCompatActivity {

    public abstract void goToNextStep(Bundle args);

}
