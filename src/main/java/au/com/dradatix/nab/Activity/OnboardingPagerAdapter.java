package au.com.dradatix.nab.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v4.app.as;

import au.com.dradatix.nab.fragment.IntroductionFragment;
import au.com.dradatix.nab.utils.ValueStore;

/**
 * Three-page onboarding pager; a fresh fragment is built per page.
 */
class OnboardingPagerAdapter extends as {
    final IntroductionActivity activity;

    public OnboardingPagerAdapter(IntroductionActivity introductionActivity, af supportFragmentManager) {
        super(supportFragmentManager);
        activity = introductionActivity;
    }

    @Override
    public Fragment a(int position) {
        // Track the onboarding page
        ((ValueStore)activity.getApplication()).get("Onboarding " + (position+1));

        IntroductionFragment fragment = new IntroductionFragment();
        fragment.setPage(position);
        return fragment;
    }

    @Override
    public int b() {
        // Must match the pages IntroductionFragment supports.
        return 3;
    }
}
