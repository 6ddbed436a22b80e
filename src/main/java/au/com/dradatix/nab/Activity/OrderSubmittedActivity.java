/*
 * Shows a confirmation screen whose single button finishes the activity, and opts out of screen
 * tracking.
 */
package au.com.dradatix.nab.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.di.component.ActivityComponent;

public class OrderSubmittedActivity extends BaseActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submitted);

        Button nextBtn = (Button) findViewById(R.id.next);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing removes this screen, so the activity below it on the stack comes back.
                finish();
            }
        });
        
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected String getScreenTitle() {
        // No title is given, which matches screen tracking being switched off below.
        return null;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return false;
    }
	
}
