/*
 * Lists every activity and fragment type that can ask the per-screen graph to fill its injected
 * members, one inject overload each; DaggerActivityComponent implements it. Java picks the
 * overload by the argument's declared type, so a caller must hold the concrete screen type. A new
 * screen needs its own method here before it can be injected.
 */
package au.com.dradatix.nab.di.component;

import au.com.dradatix.nab.Activity.MenuActivity;
import au.com.dradatix.nab.Activity.OrderSubmittedActivity;
import au.com.dradatix.nab.Activity.PersonalDetailsActivity;
import au.com.dradatix.nab.Activity.ProfileActivity;
import au.com.dradatix.nab.Activity.StartActivity;
import au.com.dradatix.nab.Activity.UploadPhotoActivity;
import au.com.dradatix.nab.Activity.VerifyMobileNumberActivity;
import au.com.dradatix.nab.fragment.HelpFragment;
import au.com.dradatix.nab.fragment.MobileNumberFragment;
import au.com.dradatix.nab.fragment.OrderCheckoutFragment;
import au.com.dradatix.nab.fragment.OrderHistoryFragment;

/**
 * One screen's graph: the activity modules on top of the AppComponent.
 */
public interface ActivityComponent {
    void inject(StartActivity activity);

    void inject(PersonalDetailsActivity activity);

    void inject(ProfileActivity activity);

    void inject(UploadPhotoActivity activity);

    void inject(VerifyMobileNumberActivity activity);

    void inject(MenuActivity activity);

    /**
     * OrderSubmittedActivity gets only the base activity layer: DaggerActivityComponent runs the
     * base injector alone for it.
     */
    void inject(OrderSubmittedActivity activity);

    /**
     * For HelpFragment, OrderHistoryFragment and OrderCheckoutFragment the implementation injects
     * nothing.
     */
    void inject(HelpFragment fragment);

    void inject(OrderHistoryFragment fragment);

    void inject(MobileNumberFragment fragment);

    void inject(OrderCheckoutFragment fragment);
}
