/*
 * Converts java.util.Date to and from JSON strings in ISO 8601 form without milliseconds, using
 * one Joda-Time formatter for both directions. Gson uses it for Date fields once it is registered
 * as the Date type adapter.
 */
package gov.mo.dot.timm.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateConverter implements JsonDeserializer<Date>, JsonSerializer<Date> {
    /**
     * Joda formatters are immutable, so one static instance can serve every call. Because printing
     * drops milliseconds, 12:30:45.678 comes back as 12:30:45.
     */
    private static final DateTimeFormatter FORMATTER = ISODateTimeFormat.dateTimeNoMillis();

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The offset in the text is honoured, so "2017-03-01T10:00:00-06:00" becomes the
            // instant 16:00 UTC. Text the formatter rejects raises IllegalArgumentException.
            return FORMATTER.parseDateTime(json.getAsString()).toDate();
        } catch (IllegalArgumentException e) {
            // Rewrapping lets Gson report the bad date as an ordinary parse failure.
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // The date is printed in the default time zone, with that zone's offset.
        return new JsonPrimitive(FORMATTER.print(new DateTime(src)));
    }
}
