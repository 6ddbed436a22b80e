/*
 * Converts java.util.Date values to and from JSON strings. It uses one fixed UTC pattern with
 * millisecond precision and a literal Z suffix. serialize formats through the shared dateFormat.
 * deserialize hands off to toDate, which parses through parseDate and then picks the returned date
 * class from the requested type.
 */
package au.com.dradatix.nab.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer {
    private final DateFormat dateFormat;

    DateTypeAdapter() {
        // The Z is a quoted literal, not a zone letter, so it is the UTC zone set next that makes
        // the text correct; epoch zero formats as 1970-01-01T00:00:00.000Z.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private Date parseDate(JsonElement jsonElement) {
        try {
            return this.dateFormat.parse(jsonElement.getAsString());
        } catch (ParseException e) {
            // Text that does not match the pattern, such as "5" read from a JSON number, becomes a
            // JsonSyntaxException that carries the raw text.
            throw new JsonSyntaxException(jsonElement.getAsString(), e);
        }
    }

    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        String dateFormated = this.dateFormat.format(date);
        return new JsonPrimitive(dateFormated);
    }

    public Date toDate(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Only JSON primitives reach the parser; objects and arrays are rejected here.
        if (!(jsonElement instanceof JsonPrimitive)) {
            throw new JsonParseException("The date should be a string value");
        } else {
            Date date = parseDate(jsonElement);
            // The parsed value is carried over by its millisecond count into the requested class.
            // Any other requested type raises IllegalArgumentException, not a JSON exception.
            if (type == Date.class) {
                return date;
            } else if (type == Timestamp.class) {
                return new Timestamp(date.getTime());
            } else if (type == java.sql.Date.class) {
                return new java.sql.Date(date.getTime());
            } else {
                throw new IllegalArgumentException(this.getClass() + " cannot deserialize to " + type);
            }
        }
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        return this.toDate(jsonElement, type, context);
    }
}
