/*
 * Response wrapping the RuleSet found for a rules request; it is held by reference and is null
 * until setResult is called.
 */
package au.com.melmeren.messages.core.model.rules;

import au.com.melmeren.api.message.response.Response;
import au.com.melmeren.engine.rules.core.RuleSet;

/**
 * The rules around the device.
 */
public class RulesResult extends Response {
    private RuleSet result;

    public RuleSet getResult() {
        return result;
    }

    public void setResult(final RuleSet result) {
        this.result = result;
    }
}
