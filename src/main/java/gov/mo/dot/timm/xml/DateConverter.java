package gov.mo.dot.timm.xml;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Converts dates represented as {@link String} values in an XML document to {@link Date} objects
 * and back. Uses a joda time {@link DateTimeFormatter} constant with no millis.
 */
public class DateConverter implements Converter<Date> {
    /**
     * ISO 8601 with seconds and a zone offset, no fraction. Joda formatters are immutable and
     * thread-safe, so one shared instance serves every call.
     */
    private static final DateTimeFormatter FORMATTER = ISODateTimeFormat.dateTimeNoMillis();

    /**
     * {@inheritDoc}
     */
    @Override
    public Date read(InputNode node) throws Exception {
        // Text with milliseconds or without an offset makes parsing throw.
        return DateConverter.FORMATTER.parseDateTime(node.getValue()).toDate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(OutputNode node, Date value) throws Exception {
        // Printed in the default time zone, and milliseconds are dropped, so a round trip
        // truncates to whole seconds.
        node.setValue(DateConverter.FORMATTER.print(new DateTime(value)));
    }
}
