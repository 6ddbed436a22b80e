// Stand-in for the Facebook SDK's AppEventsLogger: every logger keeps what it is given in one
// in-memory list of the process; nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void activateApp(Application application) {
        events.add("activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        events.add("purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}
