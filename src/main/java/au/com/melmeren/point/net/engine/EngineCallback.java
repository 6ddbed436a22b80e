/*
 * Callback for a rule entry event and for subscription selection.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.engine.rules.core.RuleDefinition;

interface EngineCallback
{
    void onEntry(RuleDefinition event);
    void onSubscriptionSelected(SubscriptionState state);
}
