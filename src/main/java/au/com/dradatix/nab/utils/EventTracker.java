/*
 * Sends app activation and purchase events to both the Facebook app events logger and Crashlytics
 * Answers. The create method builds these from a Context and the shared Answers instance.
 */
package au.com.dradatix.nab.utils;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class EventTracker {

    private Context context;
    private AppEventsLogger facebookLogger;
    private Answers answers;

    /**
     * Takes the loggers directly, so other instances can be supplied in place of the ones create
     * builds.
     */
    public EventTracker(Context context, AppEventsLogger facebookLogger, Answers answers){

        this.context = context;
        this.facebookLogger = facebookLogger;
        this.answers = answers;
    }

    public static EventTracker create(final Context context){

        return new EventTracker(context, AppEventsLogger.newLogger(context), Answers.getInstance());
    }

    public void trackActivation(){
        this.facebookLogger.logEvent("fb_mobile_activate_app");
        this.answers.logCustom(new CustomEvent("App Active"));
    }

    public void trackPurchase(int amountInCents){
        // Cents become dollars by double division, e.g. 1999 gives 19.99, and both services
        // receive the amount in Australian dollars.
        this.facebookLogger.logPurchase(BigDecimal.valueOf(amountInCents / 100.00), Currency.getInstance("AUD"));
        this.answers.logPurchase(new PurchaseEvent()
                .putItemPrice(BigDecimal.valueOf(amountInCents / 100.00))
                .putCurrency(Currency.getInstance("AUD")));
    }
}
