/*
 * Holds configuration values that are read-only from outside: a free-credit amount, a maximum item
 * count, a maximum count per tag, and two string maps. There are no setters, so the fields keep
 * Java defaults (0 and null) unless set through reflection.
 */
package au.com.dradatix.nab.ApiObject;

import java.util.Map;

@SuppressWarnings("unused")
public class Config {

    private int freeCredit;
    private int maxItems;
    private Map<String, Integer> maxTagItems;
    private Map<String, String> bluedot;
    private Map<String, String> strings;

    public Config() { }

    public Map<String, String> getBluedot() {
        return bluedot;
    }

    public int getFreeCredit() {
        return freeCredit;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public Map<String, Integer> getMaxTagItems() {
        return maxTagItems;
    }

    public Map<String, String> getStrings() {
        return strings;
    }

}
