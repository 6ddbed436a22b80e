/*
 * Converts between the app's model objects and a keyed JSON wire format, in both directions. On
 * the wire, each object has a class name under "c" and its fields under "d" as two parallel
 * arrays: "k" holds the field names and "v" holds the values. An optional "r" id lets later
 * occurrences point back to an object already decoded. The concrete parsers check the "c" suffix,
 * register the new instance under its "r" id before reading any field, then fill it key by key, so
 * nested and repeated references resolve to one shared instance. The dispatch parsers pick a
 * concrete parser by suffix. The encoders append to "k" and "v" in lockstep, and only the
 * top-level request encoders add the header. No method throws a parse or encode error to its
 * caller: failures go to the error list and the Android log, and the caller gets a partly filled
 * object, an empty JSONObject or null.
 */
package au.com.melmeren.point.net.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reference table and the error list live as long as an instance does, and nothing in the
 * class clears or synchronizes them. An "r" id decoded by one call therefore still resolves in any
 * later call on the same codec.
 */
class TelegraphJsonCodec {
    /**
     * Maps each wire "r" id to the object built for it. It is filled by putReference and read by
     * hasReference2 and getReference. Entries are only added, never removed.
     */
    private Map<String, Object> references;
    /**
     * Holds every message passed to logError, in the order it arrived; the list is only appended
     * to.
     */
    private ArrayList<String> errors;

    /**
     * Both collections start empty, so a new codec knows no reference ids and no errors.
     */
    TelegraphJsonCodec() {
        references = new HashMap<>();
        errors = new ArrayList<>();
    }

    /**
     * Adds the protocol header to a top-level request: "p" names the client side and "o" carries
     * the option flags. The three request encoders call it after "d" is attached and before "c" is
     * set.
     */
    private void appendTelegraphHeader(JSONObject json) {
        // A failure here is logged and swallowed, so the request keeps whatever keys were already
        // put; "o" is attached only after all four options are set, so a half-built options object
        // is never added.
        try {
            json.put("p", "Java");
            JSONObject options = new JSONObject();
            options.put("StringLookup", false);
            options.put("ShortKeys", true);
            options.put("MapOrdering", 1);
            options.put("Profile", "Mobile");
            json.put("o", options);
        } catch (Exception e) {
            logError("appendTelegraphHeaderToJSON(): " + e.toString());
        }
    }


    // Find a reference to an already parsed object
    private boolean hasReference2(JSONObject json) {

        // Reports true only when the object has an "r" id that is already in the table. An object
        // without "r", or with a new id, makes the caller build a fresh instance.
        boolean result = false;

        try {
            if (json.has("r")) {
                String reference = json.getString("r");
                result = references.containsKey(reference);
                // An "r" with no "c" is a bare back-reference to an object that should already be
                // known. When its id is missing, the error is logged and false is returned. The
                // caller then creates a new instance, registers it under that id and fails at the
                // "c" lookup, so it returns an empty default object.
                if (!result && !json.has("c")) {
                    logError("hasReference(): must have reference but not found for object: " + json.toString());

                }

            }
        } catch (Exception e) {
            // lookup failures are ignored
        }

        return result;
    }

    /**
     * Returns null when "r" is absent or unknown; the parsers call it only after hasReference2 has
     * returned true. The stored object must match the type the caller casts to: the cast runs
     * outside the callers' try blocks, so a mismatch reaches the caller as a ClassCastException.
     */
    private Object getReference(JSONObject json) {

        Object result = null;

        try {
            if (json.has("r")) {
                String reference = json.getString("r");
                result = references.get(reference);
            }
        } catch (Exception e) {
            // lookup failures are ignored
        }

        return result;
    }

    /**
     * Maps a proximity to its wire code: Immediate gives 1, Near 2 and Far 3. Any other value,
     * including Unknown, falls to the default and gives 0.
     */
    private int proximityToInt(au.com.melmeren.application.model.Proximity in) {
        int result = 0;

        switch (in) {
            case Immediate:
                result = 1;
                break;
            case Near:
                result = 2;
                break;
            case Far:
                result = 3;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Inverse of proximityToInt. For example, 2 gives Near, and 0 or any code outside 0 to 3, such
     * as 7, gives Unknown. A value encoded by proximityToInt therefore decodes to the same
     * proximity.
     */
    private au.com.melmeren.application.model.Proximity intToProximity(int in) {
        au.com.melmeren.application.model.Proximity result = au.com.melmeren.application.model.Proximity.Unknown;

        switch (in) {
            case 0:
                result = au.com.melmeren.application.model.Proximity.Unknown;
                break;
            case 1:
                result = au.com.melmeren.application.model.Proximity.Immediate;
                break;
            case 2:
                result = au.com.melmeren.application.model.Proximity.Near;
                break;
            case 3:
                result = au.com.melmeren.application.model.Proximity.Far;
                break;
            default:
                break;
        }
        return result;
    }

    // Helpful method to convert object to String or null
    private String asString(Object in) {
        // Only a real String passes through. A number such as 42, a boolean, a nested object or
        // JSONObject.NULL all give null, not their text form.
        String result = null;

        if (in instanceof String) {
            result = (String) in;
        }
        return result;
    }


    // Record the object parsed for later reference
    private void putReference(Object object, JSONObject json) {
        // Runs before any field is read, so a child that refers back to this object by the same id
        // gets this instance even while it is still being filled. Objects without "r" are not
        // stored and cannot be referenced later.
        try {
            if (json.has("r")) {
                String reference = json.getString("r");
                references.put(reference, object);
            }
        } catch (Exception e) {
            // failures are ignored
        }

    }

    /**
     * Each message goes both to the in-memory list and to the Android error log under a fixed tag.
     */
    private void logError(String message) {
        errors.add(message);
        Log.e("TelegraphSimplifiedEngine", message);
    }

    /**
     * Wire code 0 gives Low and 1 gives High. Any other code also gives High, because result
     * starts at High and the default branch leaves it unchanged.
     */
    private au.com.melmeren.location.Accuracy intToPriority(int in) {
        au.com.melmeren.location.Accuracy result = au.com.melmeren.location.Accuracy.High; // default

        switch (in) {
            case 0:
                result = au.com.melmeren.location.Accuracy.Low;
                break;
            case 1:
                result = au.com.melmeren.location.Accuracy.High;
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * Codes 0, 1 and 2 map to the three platforms. Any other code leaves result null, so the
     * Beacon's platform is set to null.
     */
    private au.com.melmeren.trip.Platform intToPlatform(int in) {
        au.com.melmeren.trip.Platform result = null;

        switch (in) {
            case 0:
                result = au.com.melmeren.trip.Platform.IOS;
                break;
            case 1:
                result = au.com.melmeren.trip.Platform.Android;
                break;
            case 2:
                result = au.com.melmeren.trip.Platform.Both;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Codes 0 to 4 map, in order, to AND, OR, XOR, NAND and NOR; any other code gives null.
     */
    private au.com.melmeren.trigger.variant.Operator intToLogicalOperator(int in) {
        au.com.melmeren.trigger.variant.Operator result = null;

        switch (in) {
            case 0:
                result = au.com.melmeren.trigger.variant.Operator.AND;
                break;
            case 1:
                result = au.com.melmeren.trigger.variant.Operator.OR;
                break;
            case 2:
                result = au.com.melmeren.trigger.variant.Operator.XOR;
                break;
            case 3:
                result = au.com.melmeren.trigger.variant.Operator.NAND;
                break;
            case 4:
                result = au.com.melmeren.trigger.variant.Operator.NOR;
                break;
            default:
                break;
        }
        return result;
    }

    /////////////////////////////////////////
    // From JSON parsing
    /////////////////////////////////////////

    public au.com.melmeren.geometry.shapes.Circle parseCircle(JSONObject json) {
        // Same steps as every concrete parser below: reuse a known reference, otherwise create,
        // register, check "c" and walk the key/value pairs. For example,
        // {"c":"x.Circle","r":"7","d":{"k":["radius","center"],"v":[15.0,{...}]}} gives a Circle
        // of radius 15.0 with its center parsed. A later {"r":"7"} returns that same Circle.
        au.com.melmeren.geometry.shapes.Circle result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.geometry.shapes.Circle) getReference(json);
        } else {

            result = new au.com.melmeren.geometry.shapes.Circle();
            // Registration comes before the try block, so the id is bound even when the body below
            // fails, and later references get the partly filled instance.
            putReference(result, json);

            try {
                String className = json.getString("c");

                // The leading dot stops a suffix match inside a longer class name; for example,
                // "x.Fence" matches ".Fence" but "x.FenceFilter" does not.
                if (!className.endsWith(".Circle")) {
                    throw new JSONException("wrong class; expected .Circle");
                }

                // A missing "d", "v" or "k" throws here, and the empty Circle is returned.
                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                // The loop runs over v's length. If k is shorter, k.getString throws and the
                // remaining fields are skipped; extra entries in k are never read. Unknown keys
                // are ignored, and a repeated key overwrites the earlier value.
                for (int i1 = 0; i1 < v.length(); i1++) {
                    String key = k.getString(i1);

                    if (key.equals("center")) {
                        // The center goes through parsePoint, so it may itself be a back-reference
                        // to a point decoded earlier.
                        result.setCenter(parsePoint(v.getJSONObject(i1)));
                    } else  if (key.equals("radius")) {
                        result.setRadius(v.getDouble(i1));
                    }
                }

            } catch (Exception e) {
                logError("getCircleFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.geometry.shapes.Polygon parsePolygon(JSONObject json) {
        // Shape parser for polygons; apart from the collection handling below, it follows the same
        // pattern as parseCircle.
        au.com.melmeren.geometry.shapes.Polygon result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.geometry.shapes.Polygon) getReference(json);
        } else {

            result = new au.com.melmeren.geometry.shapes.Polygon();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".Polygon")) {
                    throw new JSONException("wrong class; expected .Polygon");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("vertices")) {
                        ArrayList<au.com.melmeren.geometry.shapes.Point> vertices = new ArrayList<au.com.melmeren.geometry.shapes.Point>();
                        // Collections on the wire are wrapped as {"c":...,"d":[...]}, with a plain
                        // array under "d" and no "k" or "v", so the elements are read directly
                        // from "d".
                        JSONArray d2 = v.getJSONObject(i).getJSONArray("d");

                        for (int i2 = 0; i2 < d2.length(); i2++) {
                            // The vertices keep their wire order, and each goes through
                            // parsePoint, so shared point references resolve to the same Point. A
                            // point that fails to parse still adds a default Point, because
                            // parsePoint always returns an instance.
                            vertices.add(parsePoint(d2.getJSONObject(i2)));
                        }

                        result.setPoints(vertices);

                    }
                }
            } catch (Exception e) {
                logError("getPolygonFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.application.model.filter.spatial.BeaconFilter parseBeaconFilter(JSONObject json) {
        // Filters are decoded here; the proximity arrives as an integer code and the beacon as a
        // nested object.
        au.com.melmeren.application.model.filter.spatial.BeaconFilter result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.filter.spatial.BeaconFilter) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.filter.spatial.BeaconFilter();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".BeaconFilter")) {
                    throw new JSONException("wrong class; expected .BeaconFilter");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("id")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("proximity")) {
                        // getInt throws if the value is missing or not numeric, which ends parsing
                        // of the remaining keys; codes outside 0 to 3 quietly become Unknown.
                        result.setProximity(intToProximity(v.getInt(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setName(asString(v.get(i)));
                    } else if (key.equals("beacon")) {
                        // The nested beacon goes through parseBeacon, so a beacon shared by
                        // several filters is decoded once and reused.
                        result.setBeacon(parseBeacon(v.getJSONObject(i)));
                    }

                }
            } catch (Exception e) {
                logError("getBeaconFilterFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }


    public au.com.melmeren.time.calendar.range.TimeOfDayRange parseTimeOfDayRange(JSONObject json) {
        // A time-of-day range is read as a start TimeOfDay plus an interval held as a double.
        au.com.melmeren.time.calendar.range.TimeOfDayRange result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.time.calendar.range.TimeOfDayRange) getReference(json);
        } else {

            result = new au.com.melmeren.time.calendar.range.TimeOfDayRange();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".TimeOfDayRange")) {
                    throw new JSONException("wrong class; expected .TimeOfDayRange");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("interval")) {
                        result.setInterval(v.getDouble(i));
                    } else if (key.equals("start")) {
                        // The start is a nested object resolved by parseTimeOfDay, so it may be a
                        // reference to one already decoded.
                        result.setStart(parseTimeOfDay(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getTimeOfDayRangeFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.time.calendar.unit.CalendarDate parseCalendarDate(JSONObject json) {
        // Calendar dates carry three integer fields named "day", "month" and "year"; any of them
        // not on the wire keeps the default of a new instance.
        au.com.melmeren.time.calendar.unit.CalendarDate result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.time.calendar.unit.CalendarDate) getReference(json);
        } else {

            result = new au.com.melmeren.time.calendar.unit.CalendarDate();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".CalendarDate")) {
                    throw new JSONException("wrong class; expected .TimeOfDayRange");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("day")) {
                        // getInt also accepts numeric strings and coerces doubles, so a wire value
                        // of "5" or 5.0 sets 5.
                        result.setDay(v.getInt(i));
                    } else if (key.equals("year")) {
                        result.setYear(v.getInt(i));
                    } else if (key.equals("month")) {
                        result.setMonth(v.getInt(i));
                    }
                }
            } catch (Exception e) {
                logError("getCalendarDateFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.time.calendar.range.CalendarDateRange parseCalendarDateRange(JSONObject json) {
        // This range stores its interval as an int, unlike the double intervals of
        // parseTimeOfDayRange and parseDateRange.
        au.com.melmeren.time.calendar.range.CalendarDateRange result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.time.calendar.range.CalendarDateRange) getReference(json);
        } else {

            result = new au.com.melmeren.time.calendar.range.CalendarDateRange();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".CalendarDateRange")) {
                    throw new JSONException("wrong class; expected .TimeOfDayRange");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("interval")) {
                        result.setInterval(v.getInt(i));
                    } else if (key.equals("start")) {
                        // The start date goes through parseCalendarDate, so a referenced date
                        // object is shared rather than copied.
                        result.setStart(parseCalendarDate(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getCalendarDateRangeFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.trigger.variant.CalendarDateRangeFilter parseCalendarDateRangeFilter(JSONObject json) {
        // Condition parser reached from parseFilter; the wire key "name" is stored through
        // setLabel.
        au.com.melmeren.trigger.variant.CalendarDateRangeFilter result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.trigger.variant.CalendarDateRangeFilter) getReference(json);
        } else {

            result = new au.com.melmeren.trigger.variant.CalendarDateRangeFilter();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".CalendarDateRangeFilter")) {
                    throw new JSONException("wrong class; expected .TimeOfDayRange");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("id")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setLabel(asString(v.get(i)));
                    } else if (key.equals("calendarDateRange")) {
                        // The wire key "calendarDateRange" holds the filter's value, decoded as a
                        // nested range object.
                        result.setValue(parseCalendarDateRange(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getCalendarDateRangeFilterFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * The "c" name checked here is ".Beacon". Wire keys go to
     * the setters of the same name, except "ID", "location", "type" and "proximityUuid", which go
     * to setId, setAnchor, setPlatform and setUuid.
     */
    public au.com.melmeren.trip.Beacon parseBeacon(JSONObject json) {
        // Beacon fields are read by name, so their order in "k" is free, and a beacon reached by
        // reference is returned without reading any fields.
        au.com.melmeren.trip.Beacon result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.trip.Beacon) getReference(json);
        } else {

            result = new au.com.melmeren.trip.Beacon();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".Beacon")) {
                    throw new JSONException("wrong class; expected .Beacon");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("range")) {
                        // getInt throws on a null or non-numeric value; every key after it in the
                        // array is then left unread.
                        result.setRange(v.getInt(i));
                    } else if (key.equals("status")) {
                        result.setStatus(asString(v.get(i)));
                    } else if (key.equals("location")) {
                        result.setAnchor(parseLocation(v.getJSONObject(i)));
                    } else if (key.equals("minor")) {
                        result.setMinor(v.getInt(i));
                    } else if (key.equals("txPower")) {
                        result.setTxPower(v.getInt(i));
                    } else if (key.equals("macAddress")) {
                        result.setMacAddress(asString(v.get(i)));
                    } else if (key.equals("type")) {
                        // Platform codes outside 0 to 2 set the platform to null rather than
                        // failing.
                        result.setPlatform(intToPlatform(v.getInt(i)));
                    } else if (key.equals("private")) {
                        // getBoolean accepts true, false and the strings "true" and "false"; any
                        // other value throws and stops parsing.
                        result.setPrivate(v.getBoolean(i));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setName(asString(v.get(i)));
                    } else if (key.equals("ID")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("proximityUuid")) {
                        String uuidString = asString(v.get(i));
                        // A null or empty string leaves the UUID unset. A non-empty string that is
                        // not in UUID form makes UUID.fromString throw IllegalArgumentException,
                        // which is logged and ends parsing of the rest of the beacon.
                        if ((uuidString != null) && (uuidString.length() > 0)) {
                            result.setUuid(UUID.fromString(uuidString));
                        }
                    } else if (key.equals("major")) {
                        result.setMajor(v.getInt(i));
                    }
                }
            } catch (Exception e) {
                logError("getBeaconFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.geometry.shapes.Placement parseLocation(JSONObject json) {
        // The wire type ends in ".Location", while the model type built here is Placement;
        // encodeLocation writes the same wire name back.
        au.com.melmeren.geometry.shapes.Placement result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.geometry.shapes.Placement) getReference(json);
        } else {

            result = new au.com.melmeren.geometry.shapes.Placement();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".Location")) {
                    throw new JSONException("wrong class; expected .Location");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("point")) {
                        // The wire key "point" fills the anchor, decoded through parsePoint.
                        result.setAnchor(parsePoint(v.getJSONObject(i)));
                    } else  if (key.equals("altitude")) {
                        // The wire key "altitude" is narrowed to float.
                        // encodeLocation writes it back under the same key.
                        result.setAltitude((float)v.getDouble(i));
                    } else  if (key.equals("accuracy")) {
                        // The accuracy values are kept as doubles, unlike altitude, which is
                        // narrowed to float.
                        result.setAccuracy(v.getDouble(i));
                    } else  if (key.equals("altitudeAccuracy")) {
                        result.setAltitudeAccuracy(v.getDouble(i));
                    }
                }
            } catch (Exception e) {
                logError("getLocationFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.time.calendar.unit.TimeOfDay parseTimeOfDay(JSONObject json) {
        // Each of hour, minute and seconds is read as an int; range checks, if any, belong to the
        // TimeOfDay setters.
        au.com.melmeren.time.calendar.unit.TimeOfDay result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.time.calendar.unit.TimeOfDay) getReference(json);
        } else {

            result = new au.com.melmeren.time.calendar.unit.TimeOfDay();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".TimeOfDay")) {
                    throw new JSONException("wrong class; expected .TimeOfDay");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("hour")) {
                        result.setHour(v.getInt(i));
                    } else if (key.equals("minute")) {
                        result.setMinute(v.getInt(i));
                    } else if (key.equals("seconds")) {
                        result.setSeconds(v.getInt(i));
                    }
                }
            } catch (Exception e) {
                logError("getTimeOfDayFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.geometry.shapes.Point parsePoint(JSONObject json) {
        // Point is the leaf shape used by circles, polygons, line strings, bounding boxes and
        // locations, so its "r" ids are the ones most likely to be shared.
        au.com.melmeren.geometry.shapes.Point result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.geometry.shapes.Point) getReference(json);
        } else {

            result = new au.com.melmeren.geometry.shapes.Point();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".Point")) {
                    throw new JSONException("wrong class; expected .Point");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("latitude")) {
                        // getDouble accepts integers as well as numeric strings, so a latitude
                        // sent as 10 becomes 10.0.
                        result.setLatitude(v.getDouble(i));
                    } else if (key.equals("longitude")) {
                        result.setLongitude(v.getDouble(i));
                    }
                }
            } catch (Exception e) {
                logError("getPointFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * Reads the check-in notification fields by name. The two fields that
     * encodeCheckInNotification may write as null are read only after an isNull check.
     */
    public au.com.melmeren.application.model.action.notification.CheckInNotification parseCheckInNotification(JSONObject json) {
        au.com.melmeren.application.model.action.notification.CheckInNotification result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.notification.CheckInNotification) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.action.notification.CheckInNotification();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".CheckInNotification")) {
                    throw new JSONException("wrong class; expected .CheckInNotification");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("deviceInterfaceOrientation")){
                        result.setDeviceInterfaceOrientation(asString(v.get(i)));
                    } else if (key.equals("ruleId")){
                        result.setRuleId(asString(v.get(i)));
                    } else if (key.equals("deviceType")){
                        result.setDeviceType(asString(v.get(i)));
                    } else if (key.equals("beaconId")){
                        result.setBeaconId(asString(v.get(i)));
                    } else if (key.equals("devicePhysicalOrientation")){
                        // A null entry leaves the orientation unset instead of letting
                        // getJSONObject throw and abort the remaining keys.
                        if (!v.isNull(i)) {
                            result.setDevicePhysicalOrientation(parseOrientation(v.getJSONObject(i)));
                        }
                    } else if (key.equals("os")){
                        result.setOs(asString(v.get(i)));
                    } else if (key.equals("positionSample")){
                        result.setPositionSample(parsePositionSample(v.getJSONObject(i)));
                    } else if (key.equals("applicationBundleId")){
                        result.setApplicationBundleId(asString(v.get(i)));
                    } else if (key.equals("fenceId")){
                        result.setFenceId(asString(v.get(i)));
                    } else if (key.equals("speed")){
                        // The speed arrives as a double and is narrowed to float for the model.
                        result.setSpeed((float)v.getDouble(i));
                    } else if (key.equals("zoneName")){
                        result.setZoneName(asString(v.get(i)));
                    } else if (key.equals("zoneId")){
                        result.setZoneId(asString(v.get(i)));
                    } else if (key.equals("bluedotId")){
                        result.setBluedotId(asString(v.get(i)));
                    } else if (key.equals("osVersion")){
                        result.setOsVersion(asString(v.get(i)));
                    } else if (key.equals("creationDate")){
                        // The creation date travels as milliseconds since the epoch, matching what
                        // encodeCheckInNotification writes from Date.getTime.
                        result.setCreationDate(new Date(v.getLong(i)));
                    }  else if (key.equals("proximity")){
                        // A null proximity is skipped, so the model keeps its default; a numeric
                        // code goes through intToProximity.
                        if (!v.isNull(i)) {
                            result.setProximity(intToProximity(v.getInt(i)));
                        }
                    } else if (key.equals("applicationId")){
                        result.setApplicationId(asString(v.get(i)));
                    } else if (key.equals("checkInNotificationId")){
                        result.setCheckInNotificationId(asString(v.get(i)));
                    }

                }
            } catch (Exception e) {
                logError("getCheckInNotificationFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.application.model.action.notification.CheckOutNotification parseCheckOutNotification(JSONObject json) {
        // Check-out notifications carry only the id of the check-in they close and a check-out
        // time in epoch milliseconds.
        au.com.melmeren.application.model.action.notification.CheckOutNotification result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.notification.CheckOutNotification) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.action.notification.CheckOutNotification();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".CheckOutNotification")) {
                    throw new JSONException("wrong class; expected .CheckOutNotification");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("checkInNotificationId")){
                        result.setCheckInNotificationId(asString(v.get(i)));
                    } else if (key.equals("checkOutTime")){
                        result.setCheckOutTime(new Date(v.getLong(i)));
                    }
                }
            } catch (Exception e) {
                logError("getCheckOutNotificationFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.application.model.action.notification.Notification parseNotification(JSONObject json) {
        // Dispatch parser: it creates and registers nothing itself, because the concrete parser it
        // calls does that. An unknown class name is logged and gives null.
        au.com.melmeren.application.model.action.notification.Notification result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.notification.Notification) getReference(json);
        } else {

            try {
                String className = json.getString("c");

                if (className.endsWith(".CheckInNotification")) {
                    result = parseCheckInNotification(json);
                } else if (className.endsWith(".CheckOutNotification")) {
                    result = parseCheckOutNotification(json);
                } else {
                    throw new JSONException("unknown action " + className);
                }
            } catch (Exception e) {
                logError("getNotificationFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.location.LocationFix parsePositionSample(JSONObject json) {
        // Builds a LocationFix from the wire type ".PositionSample"; the location and time are
        // decoded from nested and epoch-millisecond values.
        au.com.melmeren.location.LocationFix result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.location.LocationFix) getReference(json);
        } else {

            result = new au.com.melmeren.location.LocationFix();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".PositionSample")) {
                    throw new JSONException("wrong class; expected .PositionSample");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("bearing")) {
                        result.setAccuracy((float)v.getDouble(i));
                    } else  if (key.equals("location")) {
                        // The location goes through parseLocation, so its point can be a reference
                        // shared with other decoded objects.
                        result.setAnchor(parseLocation(v.getJSONObject(i)));
                    } else  if (key.equals("positionAccuracy")) {
                        result.setBearing((float)v.getDouble(i));
                    } else  if (key.equals("time")) {
                        // Time is read as epoch milliseconds into a new Date.
                        result.setTime(new Date(v.getLong(i)));
                    }
                }
            } catch (Exception e) {
                logError("getPositionSampleFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.application.model.device.Orientation parseOrientation(JSONObject json) {
        // Each of azimuth, pitch and roll is narrowed from double to float.
        au.com.melmeren.application.model.device.Orientation result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.device.Orientation) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.device.Orientation();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".Orientation")) {
                    throw new JSONException("wrong class; expected .PositionSample");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("azimuth")) {
                        result.setAzimuth((float)v.getDouble(i));
                    } else  if (key.equals("pitch")) {
                        result.setPitch((float)v.getDouble(i));
                    } else  if (key.equals("roll")) {
                        result.setRoll((float)v.getDouble(i));
                    }
                }
            } catch (Exception e) {
                logError("getOrientationFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.util.Version parseVersion(JSONObject json) {
        // Unlike the other parsers, this one requires the whole qualified name as the suffix, so
        // only "au.com.melmeren.util.Version" is accepted.
        au.com.melmeren.util.Version result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.util.Version) getReference(json);
        } else {

            result = new au.com.melmeren.util.Version();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith("au.com.melmeren.util.Version")) {
                    throw new JSONException("wrong class; expected au.com.melmeren.util.Version");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    // Each component is an int, and any missing one keeps the default of a new
                    // Version.
                    if (key.equals("revision")) {
                        result.setRevision(v.getInt(i));
                    } else  if (key.equals("major")) {
                        result.setMajor(v.getInt(i));
                    } else  if (key.equals("minor")) {
                        result.setMinor(v.getInt(i));
                    }
                }
            } catch (Exception e) {
                logError("getVersionFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    public au.com.melmeren.trigger.variant.TimeInterval parseDateRangeFilter(JSONObject json) {
        // Builds a TimeInterval from the wire type ".DateRangeFilter"; the name goes to setLabel
        // and the date range to setValue.
        au.com.melmeren.trigger.variant.TimeInterval result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.trigger.variant.TimeInterval) getReference(json);
        } else {

            result = new au.com.melmeren.trigger.variant.TimeInterval();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".DateRangeFilter")) {
                    throw new JSONException("wrong class; expected .DateRangeFilter");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("id")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setLabel(asString(v.get(i)));
                    } else if (key.equals("dateRange")) {
                        // The range goes through parseDateRange, whose start is an
                        // epoch-millisecond Date.
                        result.setValue(parseDateRange(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getDateRangeFilterFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /////////////////////////////////////////
    // To JSON encoding
    /////////////////////////////////////////

    public JSONObject encodeCheckInNotification(au.com.melmeren.application.model.action.notification.CheckInNotification object) {
        // Every field is appended to v and its name to k in the same step, so index i of k always
        // names index i of v; the parser matches by name, so the order here need not match the
        // parser's.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            // String getters may return null; the value then sits in the array as null, and the
            // parser's asString reads it back as null.
            v.put(object.getDeviceInterfaceOrientation());
            k.put("deviceInterfaceOrientation");

            v.put(object.getRuleId());
            k.put("ruleId");

            v.put(object.getDeviceType());
            k.put("deviceType");

            v.put(object.getBeaconId());
            k.put("beaconId");

            au.com.melmeren.application.model.device.Orientation orientation = object.getDevicePhysicalOrientation();
            // A missing orientation is written as a null entry, so the key list stays aligned;
            // parseCheckInNotification checks isNull before decoding it.
            v.put(orientation != null ? encodeOrientation(orientation) : null);
            k.put("devicePhysicalOrientation");

            v.put(object.getOs());
            k.put("os");

            // The position sample is encoded unconditionally, so a null sample makes
            // encodePositionSample fail and log, and an empty object is written here.
            v.put(encodePositionSample(object.getPositionSample()));
            k.put("positionSample");

            v.put(object.getApplicationBundleId());
            k.put("applicationBundleId");

            v.put(object.getFenceId());
            k.put("fenceId");

            v.put(object.getSpeed());
            k.put("speed");

            v.put(object.getZoneName());
            k.put("zoneName");

            v.put(object.getZoneId());
            k.put("zoneId");

            v.put(object.getBluedotId());
            k.put("bluedotId");

            v.put(object.getOsVersion());
            k.put("osVersion");

            // getCreationDate must be non-null. A null date throws here, the outer catch logs it,
            // and the result stays empty because "d" and "c" are attached only at the end.
            v.put(object.getCreationDate().getTime());
            k.put("creationDate");

            au.com.melmeren.application.model.Proximity proximity = object.getProximity();
            // A null proximity is written as a null entry; any other proximity becomes its code
            // from proximityToInt, with Unknown giving 0.
            v.put(proximity != null ? proximityToInt(proximity) : null);
            k.put("proximity");

            v.put(object.getApplicationId());
            k.put("applicationId");

            v.put(object.getCheckInNotificationId());
            k.put("checkInNotificationId");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            // The full qualified class name is written, and the parser side only checks its
            // ".CheckInNotification" suffix.
            result.put("c", "au.com.melmeren.application.model.action.notification.CheckInNotification");

        } catch (Exception e) {
            // On failure the returned object is empty, because "d" and "c" are put only after all
            // fields succeed.
            logError("getJSONForCheckInNotification(): " + e.toString());
        }

        return result;
    }


    public JSONObject encodeCheckOutNotification(au.com.melmeren.application.model.action.notification.CheckOutNotification object) {
        // Writes a check-out as two fields, the check-in id and the time in epoch milliseconds.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            v.put(object.getCheckInNotificationId());
            k.put("checkInNotificationId");

            // A null check-out time throws here, and the method returns an empty JSONObject.
            v.put(object.getCheckOutTime().getTime());
            k.put("checkOutTime");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            result.put("c", "au.com.melmeren.application.model.action.notification.CheckOutNotification");

        } catch (Exception e) {
            logError("getJSONForCheckOutNotification(): " + e.toString());
        }

        return result;
    }


    public JSONObject encodeNotification(au.com.melmeren.application.model.action.notification.Notification object) {
        // Returns null for any notification that is neither a check-in nor a check-out, including
        // null itself; encodeDispatchNotificationRequest drops such nulls.
        JSONObject result = null;

        if (object instanceof au.com.melmeren.application.model.action.notification.CheckInNotification) {
            result = encodeCheckInNotification((au.com.melmeren.application.model.action.notification.CheckInNotification)object);
        } else if (object instanceof au.com.melmeren.application.model.action.notification.CheckOutNotification) {
            result = encodeCheckOutNotification((au.com.melmeren.application.model.action.notification.CheckOutNotification)object);
        }

        return result;
    }


    public JSONObject encodeOrientation(au.com.melmeren.application.model.device.Orientation object) {
        // Writes roll, pitch and azimuth in that order; parseOrientation reads them by key, so the
        // order does not matter.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            v.put(object.getRoll());
            k.put("roll");

            v.put(object.getPitch());
            k.put("pitch");

            v.put(object.getAzimuth());
            k.put("azimuth");

            // wrap components in "d" and "c"
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            result.put("c", "au.com.melmeren.application.model.device.Orientation");

        } catch (Exception e) {
            logError("getJSONForOrientation(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodePositionSample(au.com.melmeren.location.LocationFix object) {
        // Encodes a LocationFix under the wire type whose ".PositionSample" suffix
        // parsePositionSample requires.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            // The time goes out as epoch milliseconds; a null time throws and leaves the result
            // empty.
            v.put(object.getTime().getTime());
            k.put("time");

            // The location is nested as a full encoded object; encodeLocation does not emit "r"
            // ids, so nothing written here is a reference.
            v.put(encodeLocation(object.getAnchor()));
            k.put("location");

            v.put(object.getAccuracy());
            k.put("bearing");

            v.put(object.getBearing());
            k.put("positionAccuracy");

            // wrap components in "d" and "c"
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            result.put("c", "au.com.melmeren.application.model.geo.PositionSample");

        } catch (Exception e) {
            logError("getJSONForPositionSample(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodeRequest(au.com.melmeren.api.message.request.Request object) {
        // Top-level entry point for outgoing requests. It dispatches on the runtime type to the
        // three request encoders and returns null for any other type.
        JSONObject result = null;

        try {

            if (object instanceof au.com.melmeren.messages.core.model.base.AuthenticationRequest) {

                result = encodeAuthenticationRequest((au.com.melmeren.messages.core.model.base.AuthenticationRequest) object);

            } else if (object instanceof au.com.melmeren.messages.core.model.rules.RulesRequest) {

                result = encodeRulesRequest((au.com.melmeren.messages.core.model.rules.RulesRequest)object);

            } else if (object instanceof au.com.melmeren.messages.core.model.fences.DispatchNotificationRequest) {

                result = encodeDispatchNotificationRequest((au.com.melmeren.messages.core.model.fences.DispatchNotificationRequest)object);

            } else {

                // A null request also lands here; object.getClass() then throws
                // NullPointerException, which is caught and logged, and null is returned.
                throw new JSONException("unknown request " + object.getClass().getName());

            }

        } catch (Exception e) {
            logError("getJSONForRequest(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodeVersion(au.com.melmeren.util.Version object) {
        // Encodes the three version numbers under the fully qualified name that parseVersion
        // requires.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            v.put(object.getMajor());
            k.put("major");

            v.put(object.getMinor());
            k.put("minor");

            v.put(object.getRevision());
            k.put("revision");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            result.put("c", "au.com.melmeren.util.Version");

        } catch (Exception e) {
            logError("getJSONForVersion(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodeDeviceCredentials(au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials object) {
        // The credential name is written under the wire key "userName", while the other three
        // fields keep their own names.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            v.put(object.getName());
            k.put("userName");

            v.put(object.getPlatformName());
            k.put("platformName");

            v.put(object.getPackageName());
            k.put("packageName");

            v.put(object.getApiKey());
            k.put("apiKey");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            // The wire class name differs from the local DeviceCredentials package; it is the name
            // the receiving side expects for this payload.
            result.put("c", "au.com.melmeren.web.api.model.authentication.credentials.DeviceCredentials");

        } catch (Exception e) {
            logError("getJSONForDeviceCredentials(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodeAuthenticationRequest(au.com.melmeren.messages.core.model.base.AuthenticationRequest object) {
        // Builds an authentication request from credentials and version, then adds the protocol
        // header.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            // The credentials are cast to DeviceCredentials. Any other type throws
            // ClassCastException, which the outer catch logs, and the result stays empty.
            au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials credential = (au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials)object.getCredentials();
            v.put(encodeDeviceCredentials(credential));
            k.put("credentials");

            v.put(encodeVersion(object.getVersion()));
            k.put("version");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            // The header is added only to top-level requests; nested objects such as credentials
            // and version never carry "p" or "o".
            appendTelegraphHeader(result);
            result.put("c", "au.com.melmeren.web.api.model.authentication.AuthenticationRequest");

        } catch (Exception e) {
            logError("getJSONForAuthenticationRequest(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodeDispatchNotificationRequest(au.com.melmeren.messages.core.model.fences.DispatchNotificationRequest object) {

        // Dispatch requests carry a set of notifications plus the same credentials and version
        // that every request carries.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();
        // subD is the collection wrapper: it takes a plain array under "d" and a collection type
        // under "c", with no "k" or "v". The parsers read the same shape for incoming collections.
        JSONObject subD = new JSONObject();
        JSONArray subArray = new JSONArray();

        try {

            // Notifications of unsupported types encode to null and are skipped, so the array may
            // hold fewer entries than the request's collection.
            for (au.com.melmeren.application.model.action.notification.Notification object2 : object.getNotifications()) {
                JSONObject notification = encodeNotification(object2);
                if (notification != null) {
                    subArray.put(notification);
                }
            }

            subD.put("d", subArray);
            // The type name marks the wrapper as an unordered set, so the receiving side may not
            // keep this array's order.
            subD.put("c", "java.util.HashSet");

            v.put(subD);
            k.put("notifications");

            au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials credential = (au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials)object.getCredentials();
            v.put(encodeDeviceCredentials(credential));
            k.put("credentials");

            v.put(encodeVersion(object.getVersion()));
            k.put("version");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            appendTelegraphHeader(result);
            result.put("c", "au.com.melmeren.web.api.model.notification.DispatchNotificationRequest");

        } catch (Exception e) {
            logError("getJSONForDispatchNotificationRequest(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodeRulesRequest(au.com.melmeren.messages.core.model.rules.RulesRequest object) {
        // Builds a rules query from the fence limit, the device position, the search radius, the
        // credentials and the version.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            // The model's max-fences value goes under the wire key "maxNumberOfFencesToReturn".
            v.put(object.getMaxFences());
            k.put("maxNumberOfFencesToReturn");

            // The device position is written as a nested Point under "currentDevicePosition".
            v.put(encodePoint(object.getDevicePosition()));
            k.put("currentDevicePosition");

            // This cast behaves as in encodeAuthenticationRequest: credentials of any other type
            // make the whole request encode as an empty object.
            v.put(encodeDeviceCredentials((au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials) object.getCredentials()));
            k.put("credentials");

            v.put(object.getRadius());
            k.put("radius");

            v.put(encodeVersion(object.getVersion()));
            k.put("version");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            appendTelegraphHeader(result);
            result.put("c", "au.com.melmeren.web.api.model.rules.RulesRequest");

        } catch (Exception e) {
            logError("getJSONForRulesRequest(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodeLocation(au.com.melmeren.geometry.shapes.Placement object) {
        // Encodes a Placement under the wire class ending ".Location", the suffix parseLocation
        // requires.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            // A null anchor makes encodePoint fail and log, so "point" holds an empty object, and
            // parseLocation later rejects it for having no "c".
            v.put(encodePoint(object.getAnchor()));
            k.put("point");

            v.put(object.getAltitude());
            k.put("altitude");

            v.put(object.getAccuracy());
            k.put("accuracy");

            v.put(object.getAltitudeAccuracy());
            k.put("altitudeAccuracy");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            result.put("c", "au.com.melmeren.model.geo.Location");

        } catch (Exception e) {
            logError("getJSONForLocation(): " + e.toString());
        }

        return result;
    }

    public JSONObject encodePoint(au.com.melmeren.geometry.shapes.Point object) {
        // Latitude and longitude are written as plain numbers under their own names, the pair
        // parsePoint reads back.
        JSONObject result = new JSONObject();
        JSONObject d = new JSONObject();
        JSONArray v = new JSONArray();
        JSONArray k = new JSONArray();

        try {

            v.put(object.getLatitude());
            k.put("latitude");

            v.put(object.getLongitude());
            k.put("longitude");

            // wrap components
            d.put("v", v);
            d.put("k", k);
            result.put("d", d);
            result.put("c", "au.com.melmeren.model.geo.Point");

        } catch (Exception e) {
            logError("getJSONForPoint(): " + e.toString());
        }

        return result;
    }



    /////////////////////////////////////////
    // From JSON parsing
    /////////////////////////////////////////


    public au.com.melmeren.trigger.variant.TimeOfDayRangeFilter parseTimeOfDayRangeFilter(JSONObject json) {
        // Condition parser for time-of-day windows; "name" goes to setLabel and "timeOfDayRange"
        // is decoded as the filter's value.
        au.com.melmeren.trigger.variant.TimeOfDayRangeFilter result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.trigger.variant.TimeOfDayRangeFilter) getReference(json);
        } else {

            result = new au.com.melmeren.trigger.variant.TimeOfDayRangeFilter();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".TimeOfDayRangeFilter")) {
                    throw new JSONException("wrong class; expected .TimeOfDayRangeFilter");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("id")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setLabel(asString(v.get(i)));
                    } else if (key.equals("timeOfDayRange")) {
                        result.setValue(parseTimeOfDayRange(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getTimeOfDayRangeFilterFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    public au.com.melmeren.geometry.shapes.Segment parseLineString(JSONObject json) {
        // Builds a Segment from the wire type ".LineString"; its points are read from the
        // "vertices" collection wrapper.
        au.com.melmeren.geometry.shapes.Segment result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.geometry.shapes.Segment) getReference(json);
        } else {

            result = new au.com.melmeren.geometry.shapes.Segment();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".LineString")) {
                    throw new JSONException("wrong class; expected .LineString");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("vertices")) {
                        ArrayList<au.com.melmeren.geometry.shapes.Point> vertices = new ArrayList<au.com.melmeren.geometry.shapes.Point>();
                        // Same collection wrapper as in parsePolygon: the elements are in a plain
                        // array under "d", each decoded by parsePoint in wire order.
                        JSONArray d2 = v.getJSONObject(i).getJSONArray("d");

                        for (int i2 = 0; i2 < d2.length(); i2++) {
                            vertices.add(parsePoint(d2.getJSONObject(i2)));
                        }

                        result.setPoints(vertices);

                    } else if (key.equals("start")) {
                        parsePoint(v.getJSONObject(i));
                    } else if (key.equals("end")) {
                        parsePoint(v.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                logError("getLineStringFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * Top-level entry point for server replies. It picks one of five response parsers by
     * class-name suffix; an unknown name is logged and gives null.
     */
    public au.com.melmeren.api.message.response.Response parseResponse(JSONObject json) {
        au.com.melmeren.api.message.response.Response result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.api.message.response.Response) getReference(json);
        } else {

            try {
                String className = json.getString("c");

                if (className.endsWith(".AuthenticationSuccessResponse")) {
                    result = parseAuthenticationSuccessResponse(json);
                } else if (className.endsWith(".RulesResponse")) {
                    // A ".RulesResponse" is decoded into a RulesResult, which carries the rule
                    // set.
                    result = parseRulesResponse(json);
                } else if (className.endsWith(".DispatchNotificationResponse")) {
                    result = parseDispatchNotificationResponse(json);
                } else if (className.endsWith(".AuthenticationErrorResponse")) {
                    result = parseAuthenticationErrorResponse(json);
                } else if (className.endsWith(".GenericFailureResponse")) {
                    result = parseGenericFailureResponse(json);
                } else {
                    throw new JSONException("unknown response " + className);
                }
            } catch (Exception e) {
                logError("getResponseFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * Failure replies carry a description, a name, a reason string and the server's version.
     */
    public au.com.melmeren.messages.core.model.named.GenericFailureResponse parseGenericFailureResponse(JSONObject json) {
        au.com.melmeren.messages.core.model.named.GenericFailureResponse result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.messages.core.model.named.GenericFailureResponse) getReference(json);
        } else {

            result = new au.com.melmeren.messages.core.model.named.GenericFailureResponse();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".GenericFailureResponse")) {
                    throw new JSONException("wrong class; expected .GenericFailureResponse");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setName(asString(v.get(i)));
                    } else if (key.equals("reason")) {
                        result.setReason(asString(v.get(i)));
                    } else if (key.equals("version")) {
                        // The version is decoded by parseVersion, so it must carry the fully
                        // qualified version class name.
                        result.setVersion(parseVersion(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getGenericFailureResponseFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * Authentication errors carry the same description, name and version fields as generic
     * failures, but no reason.
     */
    public au.com.melmeren.messages.core.model.base.AuthenticationErrorResponse parseAuthenticationErrorResponse(JSONObject json) {
        au.com.melmeren.messages.core.model.base.AuthenticationErrorResponse result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.messages.core.model.base.AuthenticationErrorResponse) getReference(json);
        } else {

            result = new au.com.melmeren.messages.core.model.base.AuthenticationErrorResponse();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".AuthenticationErrorResponse")) {
                    throw new JSONException("wrong class; expected .AuthenticationErrorResponse");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setName(asString(v.get(i)));
                    } else if (key.equals("version")) {
                        result.setVersion(parseVersion(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getAuthenticationErrorResponseFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * Dispatch replies carry a success flag, a message string and the server's version.
     */
    public au.com.melmeren.messages.core.model.fences.DispatchNotificationResponse parseDispatchNotificationResponse(JSONObject json) {
        au.com.melmeren.messages.core.model.fences.DispatchNotificationResponse result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.messages.core.model.fences.DispatchNotificationResponse) getReference(json);
        } else {

            result = new au.com.melmeren.messages.core.model.fences.DispatchNotificationResponse();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".DispatchNotificationResponse")) {
                    throw new JSONException("wrong class; expected .DispatchNotificationResponse");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("responseMessage")) {
                        result.setResponseMessage(asString(v.get(i)));
                    } else if (key.equals("success")) {
                        // A value other than a boolean or the strings "true" and "false" throws
                        // here; any keys after it stay unread and the flag keeps its default.
                        result.setSuccess(v.getBoolean(i));
                    } else if (key.equals("version")) {
                        result.setVersion(parseVersion(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getDispatchNotificationResponseFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * On success the wire key "message" is stored through setText, next to the server's version.
     */
    public au.com.melmeren.messages.core.model.base.AuthenticationSuccessResponse parseAuthenticationSuccessResponse(JSONObject json) {
        au.com.melmeren.messages.core.model.base.AuthenticationSuccessResponse result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.messages.core.model.base.AuthenticationSuccessResponse) getReference(json);
        } else {

            result = new au.com.melmeren.messages.core.model.base.AuthenticationSuccessResponse();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".AuthenticationSuccessResponse")) {
                    throw new JSONException("wrong class; expected .AuthenticationSuccessResponse");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("message")) {
                        result.setText(asString(v.get(i)));
                    } else if (key.equals("version")) {
                        result.setVersion(parseVersion(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getAuthenticationSuccessResponseFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * The "rulesSet" value is decoded through parseRuleSet, which in turn pulls in the rules,
     * filters, fences and actions.
     */
    public au.com.melmeren.messages.core.model.rules.RulesResult parseRulesResponse(JSONObject json) {
        au.com.melmeren.messages.core.model.rules.RulesResult result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.messages.core.model.rules.RulesResult) getReference(json);
        } else {

            result = new au.com.melmeren.messages.core.model.rules.RulesResult();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".RulesResponse")) {
                    throw new JSONException("wrong class; expected .RulesResponse");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("rulesSet")) {
                        result.setResult(parseRuleSet(v.getJSONObject(i)));
                    } else if (key.equals("version")) {
                        result.setVersion(parseVersion(v.getJSONObject(i)));
                    }
                }

            } catch (Exception e) {
                logError("getRulesResponseFromJSON(): " + e.toString() + "> " + json.toString());
            }
        }
        return result;
    }
    
    /**
     * Dispatch parser for the four shape types. A ".Point" is not among them, so a bare point
     * given as geometry gives null.
     */
    public au.com.melmeren.geometry.shapes.Shape parseGeometry(JSONObject json) {
        au.com.melmeren.geometry.shapes.Shape result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.geometry.shapes.Shape) getReference(json);
        } else {

            try {
                String className = json.getString("c");

                if (className.endsWith(".Polygon")) {
                    result = parsePolygon(json);
                } else if (className.endsWith(".Circle")) {
                    result = parseCircle(json);
                } else if (className.endsWith(".BoundingBox")) {
                    result = parseBoundingBox(json);
                } else if (className.endsWith(".LineString")) {
                    result = parseLineString(json);
                } else {
                    throw new JSONException("unknown geometry " + className);
                }
            } catch (Exception e) {
                logError("getGeometryFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * The "northEast" corner becomes corner1 and "southWest" becomes corner2.
     */
    public au.com.melmeren.geometry.shapes.BoundingBox parseBoundingBox(JSONObject json) {
        au.com.melmeren.geometry.shapes.BoundingBox result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.geometry.shapes.BoundingBox) getReference(json);
        } else {

            result = new au.com.melmeren.geometry.shapes.BoundingBox();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".BoundingBox")) {
                    throw new JSONException("wrong class; expected .BoundingBox");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("northEast")) {
                        result.setCorner1(parsePoint(v.getJSONObject(i)));
                    } else if (key.equals("southWest")) {
                        result.setCorner2(parsePoint(v.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                logError("getBoundingBoxFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * Builds a LoopRule from the wire type ".PercentageCrossedFilter"; "timeOutSeconds" goes to
     * setDuration as a long and "percentage" to setRate as a double.
     */
    public au.com.melmeren.trigger.variant.LoopRule parsePercentageCrossedFilter(JSONObject json) {
        au.com.melmeren.trigger.variant.LoopRule result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.trigger.variant.LoopRule) getReference(json);
        } else {

            result = new au.com.melmeren.trigger.variant.LoopRule();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".PercentageCrossedFilter")) {
                    throw new JSONException("wrong class; expected .PercentageCrossedFilter");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("id")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("timeOutSeconds")) {
                        result.setDuration(v.getLong(i));
                    } else if (key.equals("percentage")) {
                        result.setRate(v.getDouble(i));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setLabel(asString(v.get(i)));
                    } else if (key.equals("filters")) {

                        // A HashSet collapses filters that compare equal. A filter that fails in
                        // the dispatcher adds a null element, and the set holds at most one null.
                        HashSet<au.com.melmeren.rules.model.condition.Condition> filters = new HashSet<au.com.melmeren.rules.model.condition.Condition>();
                        JSONArray d2 = v.getJSONObject(i).getJSONArray("d");

                        for (int i2 = 0; i2 < d2.length(); i2++) {
                            // Each element goes through parseFilter, so nested filters of any
                            // supported kind, including further composites, are decoded
                            // recursively.
                            filters.add(parseFilter(d2.getJSONObject(i2)));
                        }

                        result.setItems(filters);
                    }
                }
            } catch (Exception e) {
                logError("getPercentageCrossedFilterFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * A composite joins its child filters with a logical operator sent as an integer code.
     */
    public au.com.melmeren.trigger.variant.ConditionGroup parseCompositeFilter(JSONObject json) {
        au.com.melmeren.trigger.variant.ConditionGroup result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.trigger.variant.ConditionGroup) getReference(json);
        } else {

            result = new au.com.melmeren.trigger.variant.ConditionGroup();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".CompositeFilter")) {
                    throw new JSONException("wrong class; expected .CompositeFilter");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("id")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setLabel(asString(v.get(i)));
                    } else if (key.equals("operator")) {
                        // Operator codes outside 0 to 4 set the operator to null without raising
                        // an error.
                        result.setOperator(intToLogicalOperator(v.getInt(i)));
                    } else if (key.equals("filters")) {

                        HashSet<au.com.melmeren.rules.model.condition.Condition> filters = new HashSet<au.com.melmeren.rules.model.condition.Condition>();
                        JSONArray d2 = v.getJSONObject(i).getJSONArray("d");
                        for (int i2 = 0; i2 < d2.length(); i2++) {
                            filters.add(parseFilter(d2.getJSONObject(i2)));
                        }

                        result.setConditions(filters);

                    }
                }
            } catch (Exception e) {
                logError("getCompositeFilterFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * Dispatch parser for the seven filter kinds. With the leading dot,
     * "x.CalendarDateRangeFilter" does not end with ".DateRangeFilter", so the branch order does
     * not change the result.
     */
    public au.com.melmeren.rules.model.condition.Condition parseFilter(JSONObject json) {
        au.com.melmeren.rules.model.condition.Condition result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.rules.model.condition.Condition) getReference(json);
        } else {

            try {
                String className = json.getString("c");

                if (className.endsWith(".FenceFilter")) {
                    result = parseFenceFilter(json);
                } else if (className.endsWith(".BeaconFilter")) {
                    result = parseBeaconFilter(json);
                } else if (className.endsWith(".PercentageCrossedFilter")) {
                    result = parsePercentageCrossedFilter(json);
                } else if (className.endsWith(".CompositeFilter")) {
                    result = parseCompositeFilter(json);
                } else if (className.endsWith(".TimeOfDayRangeFilter")) {
                    result = parseTimeOfDayRangeFilter(json);
                } else if (className.endsWith(".DateRangeFilter")) {
                    result = parseDateRangeFilter(json);
                } else if (className.endsWith(".CalendarDateRangeFilter")) {
                    result = parseCalendarDateRangeFilter(json);
                } else {
                    throw new JSONException("unknown filter " + className);
                }
            } catch (Exception e) {
                logError("getFilterFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * Fence filters wrap a single fence, decoded through parseFence so a fence shared by several
     * filters is built once.
     */
    public au.com.melmeren.application.model.filter.spatial.FenceFilter parseFenceFilter(JSONObject json) {
        au.com.melmeren.application.model.filter.spatial.FenceFilter result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.filter.spatial.FenceFilter) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.filter.spatial.FenceFilter();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".FenceFilter")) {
                    throw new JSONException("wrong class; expected .FenceFilter");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("id")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("fence")) {
                        result.setFence(parseFence(v.getJSONObject(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setLabel(asString(v.get(i)));
                    }
                }
            } catch (Exception e) {
                logError("getFenceFilterFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * Fences use the uppercase key "ID" for their id, as beacons, rule sets and actions do, while
     * filters use "id".
     */
    public au.com.melmeren.location.Fence parseFence(JSONObject json) {
        au.com.melmeren.location.Fence result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.location.Fence) getReference(json);
        } else {

            result = new au.com.melmeren.location.Fence();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".Fence")) {
                    throw new JSONException("wrong class; expected .Fence");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("color")) {
                        result.setColor(asString(v.get(i)));
                    } else if (key.equals("decription")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("name")) {
                        result.setName(asString(v.get(i)));
                    } else if (key.equals("ID")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("applicationId")) {
                        result.setApplicationId(asString(v.get(i)));
                    } else if (key.equals("geometry")) {
                        // The geometry goes through parseGeometry. An unsupported shape type
                        // leaves the fence's position null, and the remaining keys are still read.
                        result.setPosition(parseGeometry(v.getJSONObject(i)));
                    } else if (key.equals("accuracy")) {
                        // Accuracy codes other than 0 become High through intToPriority's default.
                        result.setAccuracy(intToPriority(v.getInt(i)));
                    }

                }
            } catch (Exception e) {
                logError("getFenceFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * A date range is stored as a start Date, read from epoch milliseconds, plus an interval held
     * as a double.
     */
    public au.com.melmeren.time.calendar.range.DateRange parseDateRange(JSONObject json) {
        au.com.melmeren.time.calendar.range.DateRange result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.time.calendar.range.DateRange) getReference(json);
        } else {

            result = new au.com.melmeren.time.calendar.range.DateRange();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".DateRange")) {
                    throw new JSONException("wrong class; expected .DateRange");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("interval")) {
                        result.setInterval(v.getDouble(i));
                    } else if (key.equals("start")) {
                        result.setStart(new Date(v.getLong(i)));
                    }
                }
            } catch (Exception e) {
                logError("getDateRangeFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * A rule set holds its id, a valid date range, an optional valid area and a set of rules.
     */
    public au.com.melmeren.engine.rules.core.RuleSet parseRuleSet(JSONObject json) {
        au.com.melmeren.engine.rules.core.RuleSet result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.engine.rules.core.RuleSet) getReference(json);
        } else {

            result = new au.com.melmeren.engine.rules.core.RuleSet();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".RuleSet")) {
                    throw new JSONException("wrong class; expected .RuleSet");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                // teardownActions and setupActions are skipped

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("teardownActions")) {
                        // ignored
                    } else if (key.equals("ID")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("setupActions")) {
                        // ignored
                    } else if (key.equals("validDateRange")) {
                        result.setValidDateRange(parseDateRange(v.getJSONObject(i)));
                    } else if (key.equals("validArea")) {
                        // A null area leaves the rule set without one; without this check
                        // getJSONObject would throw and skip the remaining keys.
                        if (!v.isNull(i)) {
                            result.setValidArea(parseGeometry(v.getJSONObject(i)));
                        }
                    } else if (key.equals("rules")) {
                        // The rules go into a HashSet, so equal definitions collapse into one, and
                        // the order of the wire array is not kept.
                        HashSet<au.com.melmeren.engine.rules.core.RuleDefinition> rules = new HashSet<au.com.melmeren.engine.rules.core.RuleDefinition>();
                        JSONArray d2 = v.getJSONObject(i).getJSONArray("d");

                        for (int i2 = 0; i2 < d2.length(); i2++) {
                            rules.add(parseRule(d2.getJSONObject(i2)));
                        }

                        result.setRules(rules);
                    }
                }
            } catch (Exception e) {
                logError("getRuleSetFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * The wire type ends ".Rule"; each rule holds a name, a description, one filter and an ordered
     * list of actions.
     */
    public au.com.melmeren.engine.rules.core.RuleDefinition parseRule(JSONObject json) {
        au.com.melmeren.engine.rules.core.RuleDefinition result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.engine.rules.core.RuleDefinition) getReference(json);
        } else {

            result = new au.com.melmeren.engine.rules.core.RuleDefinition();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".Rule")) {
                    throw new JSONException("wrong class; expected .Rule");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("name")) {
                        result.setName(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("filter")) {
                        // The filter is a single nested object decoded by the parseFilter
                        // dispatcher, so it may be any supported filter kind or a composite of
                        // them.
                        result.setFilter(parseFilter(v.getJSONObject(i)));
                    } else if (key.equals("actions")) {
                        // Actions go into an ArrayList, which keeps their wire order and any
                        // duplicates, unlike the sets used for rules and filters.
                        ArrayList<au.com.melmeren.engine.rules.keyed.Action> actions = new ArrayList<au.com.melmeren.engine.rules.keyed.Action>();
                        JSONArray d2 = v.getJSONObject(i).getJSONArray("d");

                        for (int i2 = 0; i2 < d2.length(); i2++) {
                            actions.add(parseAction(d2.getJSONObject(i2)));
                        }

                        result.setActions(actions);
                    }
                }
            } catch (Exception e) {
                logError("getRuleFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * Reads the zone check-in/out options: two flags, a suppression time held as a double and the
     * zone's id, name and description.
     */
    public au.com.melmeren.application.model.action.ZoneCheckInOutAction parseZoneCheckInOutAction(JSONObject json) {
        au.com.melmeren.application.model.action.ZoneCheckInOutAction result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.ZoneCheckInOutAction) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.action.ZoneCheckInOutAction();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".ZoneCheckInOutAction")) {
                    throw new JSONException("wrong class; expected .ZoneCheckInOutAction");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("checkOut")) {
                        result.setCheckOut(v.getBoolean(i));
                    } else if (key.equals("notifyApplication")) {
                        result.setNotifyApplication(v.getBoolean(i));
                    } else if (key.equals("suppressRules")) {

                        // suppressed rules are parsed but not stored on the action
                        try {

                            // A failure inside this inner try is logged here, and the loop goes on
                            // with the remaining keys instead of abandoning the whole action.
                            JSONArray d2 = v.getJSONObject(i).getJSONArray("d");

                            for (int i2 = 0; i2 < d2.length(); i2++) {
                                parseRule(d2.getJSONObject(i2));
                            }

                        } catch (Exception e) {
                            logError("getRuleFromJSON(): " + e.toString() + "> " + json.toString());
                        }

                    } else if (key.equals("suppressionSeconds")) {
                        // The suppression time is read as a double, so fractional seconds on the
                        // wire are kept.
                        result.setSuppressionSeconds(v.getDouble(i));
                    } else if (key.equals("zoneId")) {
                        result.setZoneId(asString(v.get(i)));
                    } else if (key.equals("zoneName")) {
                        result.setZoneName(asString(v.get(i)));
                    } else if (key.equals("zoneDescription")) {
                        result.setZoneDescription(asString(v.get(i)));
                    }
                }
            } catch (Exception e) {
                logError("getZoneCheckInOutActionFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * Dispatch parser for the six action kinds; the wire name ".URLAction" is handled by
     * parseUrlAction.
     */
    public au.com.melmeren.engine.rules.keyed.Action parseAction(JSONObject json) {
        au.com.melmeren.engine.rules.keyed.Action result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.engine.rules.keyed.Action) getReference(json);
        } else {

            try {
                String className = json.getString("c");

                if (className.endsWith(".MessageAction")) {
                    result = parseMessageAction(json);
                } else if (className.endsWith(".SoundAction")) {
                    result = parseSoundAction(json);
                } else if (className.endsWith(".VibrationAction")) {
                    result = parseVibrationAction(json);
                } else if (className.endsWith(".URLAction")) {
                    result = parseUrlAction(json);
                } else if (className.endsWith(".ZoneCheckInOutAction")) {
                    result = parseZoneCheckInOutAction(json);
                } else if (className.endsWith(".SpeechAction")) {
                    result = parseSpeechAction(json);
                } else {
                    throw new JSONException("unknown action " + className);
                }
            } catch (Exception e) {
                logError("getActionFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
    
    /**
     * Speech actions add a "text" field to the fields every action shares: the uppercase "ID", the
     * description and the action name.
     */
    public au.com.melmeren.application.model.action.SpeechAction parseSpeechAction(JSONObject json) {
        au.com.melmeren.application.model.action.SpeechAction result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.SpeechAction) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.action.SpeechAction();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".SpeechAction")) {
                    throw new JSONException("wrong class; expected .SpeechAction");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("ID")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("actionName")) {
                        result.setActionName(asString(v.get(i)));
                    } else if (key.equals("text")) {
                        result.setText(asString(v.get(i)));
                    }
                }
            } catch (Exception e) {
                logError("getSpeechActionFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * Vibration actions carry only the three shared action fields, and any other key is ignored.
     */
    public au.com.melmeren.application.model.action.VibrationAction parseVibrationAction(JSONObject json) {
        au.com.melmeren.application.model.action.VibrationAction result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.VibrationAction) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.action.VibrationAction();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".VibrationAction")) {
                    throw new JSONException("wrong class; expected .VibrationAction");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("ID")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("actionName")) {
                        result.setActionName(asString(v.get(i)));
                    }
                }
            } catch (Exception e) {
                logError("getVibrationActionFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * URL actions add a "url" string to the shared action fields; a non-string value becomes null
     * through asString.
     */
    public au.com.melmeren.application.model.action.UrlAction parseUrlAction(JSONObject json) {
        au.com.melmeren.application.model.action.UrlAction result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.UrlAction) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.action.UrlAction();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".URLAction")) {
                    throw new JSONException("wrong class; expected .URLAction");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("ID")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("actionName")) {
                        result.setActionName(asString(v.get(i)));
                    } else if (key.equals("url")) {
                        result.setUrl(asString(v.get(i)));
                    }
                }

            } catch (Exception e) {
                logError("getURLActionFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }


    /**
     * Sound actions, like vibration actions, read only the shared id, description and action name.
     */
    public au.com.melmeren.application.model.action.SoundAction parseSoundAction(JSONObject json) {
        au.com.melmeren.application.model.action.SoundAction result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.SoundAction) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.action.SoundAction();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".SoundAction")) {
                    throw new JSONException("wrong class; expected .SoundAction");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("ID")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("actionName")) {
                        result.setActionName(asString(v.get(i)));
                    }
                }
            } catch (Exception e) {
                logError("getSoundActionFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }

    /**
     * Message actions add a title, an icon URL and a message body, each read as a string, and a
     * non-string value becomes null.
     */
    public au.com.melmeren.application.model.action.MessageAction parseMessageAction(JSONObject json) {
        au.com.melmeren.application.model.action.MessageAction result = null;

        if (hasReference2(json)) {
            result = (au.com.melmeren.application.model.action.MessageAction) getReference(json);
        } else {

            result = new au.com.melmeren.application.model.action.MessageAction();
            putReference(result, json);

            try {
                String className = json.getString("c");

                if (!className.endsWith(".MessageAction")) {
                    throw new JSONException("wrong class; expected .MessageAction");
                }

                JSONObject d = json.getJSONObject("d");
                JSONArray v = d.getJSONArray("v");
                JSONArray k = d.getJSONArray("k");

                for (int i = 0; i < v.length(); i++) {
                    String key = k.getString(i);

                    if (key.equals("ID")) {
                        result.setId(asString(v.get(i)));
                    } else if (key.equals("description")) {
                        result.setDescription(asString(v.get(i)));
                    } else if (key.equals("actionName")) {
                        result.setActionName(asString(v.get(i)));
                    } else if (key.equals("title")) {
                        result.setTitle(asString(v.get(i)));
                    } else if (key.equals("iconUrl")) {
                        result.setIconUrl(asString(v.get(i)));
                    } else if (key.equals("message")) {
                        result.setMessage(asString(v.get(i)));
                    }
                }
            } catch (Exception e) {
                logError("getMessageActionFromJSON(): " + e.toString() + "> " + json.toString());
            }

        }
        return result;
    }
}
