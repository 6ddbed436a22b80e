/*
 * Base for fragments whose view comes from a layout id. onCreateView uses the superclass view if
 * there is one, otherwise inflates getLayoutId, then runs the subclass injection against the host
 * activity's component, then calls setupView. onStart reports getScreenName through the
 * Application cast to AnalyticsReporter when tracking is enabled.
 */
package au.com.dradatix.nab.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.utils.AnalyticsReporter;

abstract public class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected void setupView(View view) {
    }

    protected abstract void inject(ActivityComponent component);

    protected abstract String getScreenName();

    protected abstract boolean isTrackingEnabled();

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected void trackScreen(String screenName) {
        if (isTrackingEnabled()) {
            getAnalytics().trackScreen(screenName);
        }
    }

    public AnalyticsReporter getAnalytics() {
        return (AnalyticsReporter) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            int layoutId = getLayoutId();
            // A layout id of 0 skips inflation, so setupView and the caller may then get a null
            // view.
            if (layoutId != 0) {
                view = inflater.inflate(layoutId, container, false);
            }
        }
        // Injection runs before setupView so bound views can use injected fields; the host must be
        // a BaseActivity.
        inject(getBaseActivity().getComponent());
        setupView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isTrackingEnabled()) {
            trackScreen(getScreenName());
        }
    }
}
