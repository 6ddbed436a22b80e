package au.com.melmeren.point.net.engine;

import au.com.melmeren.trigger.model.rule.Rule;

interface EngineCallback
{
    void onEntry(Rule event);
    void onError(SubscriptionState state);
}
