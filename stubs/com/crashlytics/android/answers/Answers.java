// Stand-in for Fabric's Answers: keeps the events it is given in memory; nothing is sent.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();
    public final List<Object> events = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public synchronized void logCustom(CustomEvent event) {
        events.add(event);
    }

    public synchronized void logPurchase(PurchaseEvent event) {
        events.add(event);
    }
}
