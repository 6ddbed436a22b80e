/*
 * Listener that receives rule result payloads and plain text messages.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.messages.core.model.rules.RulesResult;

interface EngineListener
{
    void onPayload(RulesResult payload);
    void onMessage(String message);
}
