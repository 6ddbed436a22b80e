/*
 * Runs a three-page onboarding pager in which the Next button, the back key and swipes keep one
 * page index in step with the indicator image and the button label. Taps go through goToNextPage,
 * which moves the pager forward until the last page, then opens the menu screen and finishes.
 * Swipes report back through onPageScrolled, which resyncs the index. The adapter and listeners
 * are wired in onCreate, and the application's remote config is fetched on each start.
 */
package au.com.dradatix.nab.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.Application.AnalyticsApplication;

public class IntroductionActivity extends FragmentActivity implements OnPageChangeListener, View.OnClickListener {

    private static final String TAG = IntroductionActivity.class.getSimpleName();

    /**
     * Indexed by page positions 0 to 2, so its length caps the pages the indicator can follow.
     */
    private int[] indicatorDrawables = {R.drawable.indicator_1,
            R.drawable.indicator_2, R.drawable.indicator_3};

    /**
     * Both paths write this index: goToNextPage increments it and onPageScrolled overwrites it
     * with the pager's position.
     */
    private int currentPage;
    private ViewPager viewPager;
    private ImageView indicatorImage;
    private TextView nextButton;

    public void goToNextPage() {
        // Pages 0 and 1 advance; a tap on page 2, the last, leaves the introduction instead.
        if (currentPage < 2) {
            currentPage++;
            updateNextLabel(currentPage);

            viewPager.setCurrentItem(currentPage, true);

            indicatorImage.setImageResource(indicatorDrawables[currentPage]);
        } else {
            Intent intent = new Intent(this, MenuActivity.class);
            // NO_ANIMATION together with overridePendingTransition(0, 0) removes the transition,
            // REORDER_TO_FRONT reuses a running menu activity, and finish drops the introduction
            // so back cannot return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page and only leaves the activity from the first page.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            goToNextPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        viewPager = (ViewPager) findViewById(R.id.pager);
        indicatorImage = (ImageView) findViewById(R.id.image);
        nextButton = (TextView) findViewById(R.id.next);

        currentPage = 0;
        updateNextLabel(currentPage);

        // instantiate our custom pager adapter
        OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(this);

        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((AnalyticsApplication) getApplication()).fetchConfig();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // While scrolling, the pager reports its leftmost visible page, so the label and indicator
        // follow swipes as well as taps.
        currentPage = position;

        updateNextLabel(position);
        // position indexes the three-entry drawable array, so the adapter must have at most three
        // pages.
        indicatorImage.setImageResource(indicatorDrawables[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateNextLabel(int page) {
        // Only the last page shows the confirm text; for example, index 1 shows Next.
        if (page == 2) {
            nextButton.setText(R.string.text_ok_got_it);
        } else {
            nextButton.setText(R.string.next);
        }
    }

}
