/*
 * Pager adapter for a three-page onboarding flow: each page is a new IntroductionFragment given
 * its zero-based index, and building a page logs an "Onboarding N" screen view.
 */
package au.com.dradatix.nab.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import au.com.dradatix.nab.fragment.IntroductionFragment;
import au.com.dradatix.nab.utils.AnalyticsReporter;

class OnboardingPagerAdapter extends FragmentStatePagerAdapter {
    final IntroductionActivity activity;

    public OnboardingPagerAdapter(IntroductionActivity introductionActivity, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        activity = introductionActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // Track the onboarding page
        ((AnalyticsReporter)activity.getApplication()).trackScreen("Onboarding " + (position+1));

        IntroductionFragment fragment = new IntroductionFragment();
        fragment.setPage(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
