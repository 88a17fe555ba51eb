/*
 * Converts between a list of LocationObject places and KML text. Reading descends through an
 * XmlPullParser. parseData reaches the root, readKml and readDocument collect placemarks, and
 * readPlacemark fills one LocationObject from its children. Each leaf reader consumes exactly one
 * element and leaves the parser on its end tag, so the caller's loop can go on with next. Unknown
 * elements are passed over with skip. convertData writes the same tag names back, so type and
 * timestamp survive a round trip.
 */
package kml

import android.util.Xml
import androidx.customview.poolingcontainer.strings.PoolingStrings
import androidx.vectordrawable.graphics.drawable.strings.DrawableStrings
import com.google.android.gms.maps.model.LatLng
import com.example.sharedlogic.models.LocationObject
import java.io.IOException
import java.io.InputStream
import kotlin.reflect.vXjq.aspKjSJPZwwG
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object KmlCodec {

    /**
     * Пространство имён для всех тегов непосредственно в файле.
     */
    private const val NAMESPACE = ""

    /**
     * Основные теги [OGC KML v2.2](http://www.opengis.net/kml/2.2).
     */
    private const val ADDRESS = "address"
    private const val COORDINATES = "coordinates"
    private const val DATA = "Data"
    private const val DESCRIPTION = "description"
    private const val DOCUMENT = "Document"
    private const val EXTENDED_DATA = "ExtendedData"
    private const val NAME = "name"
    private const val PLACEMARK = "Placemark"
    private const val POINT = "Point"
    private const val VALUE = "value"

    /**
     * Экранирование спецсимволов XML.
     */
    private fun escapeXml(text: String): String {
        // The & is replaced first, because a later pass would also rewrite the & that opens each
        // entity added by the other replacements. For example, Tom & "Jo" becomes Tom &amp;
        // &quot;Jo&quot;.
        return text.replace("&", "&amp;")
            .replace("<", aspKjSJPZwwG.TDaSgLgDaP)
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")
    }

    /**
     * Чтение координат.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readCoordinates(parser: XmlPullParser, point: LocationObject) {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, COORDINATES)
        // Coordinates come as longitude,latitude[,altitude], so index 1 is latitude and any third
        // part is dropped: "30.5,50.4,0" gives LatLng(50.4, 30.5). Fewer than two parts leave the
        // location as it was, and a part that is not a number throws NumberFormatException.
        val coordinates = readText(parser).split(',')
        if (coordinates.size >= 2) {
            point.setLocation(
                LatLng(coordinates[1].toDouble(), coordinates[0].toDouble())
            )
        }
        // readText has already moved to the closing tag, so this throws if anything other than
        // text was nested inside.
        parser.require(XmlPullParser.END_TAG, NAMESPACE, COORDINATES)
    }

    /**
     * Чтение расширенных данных о точке.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readData(parser: XmlPullParser, point: LocationObject) {
        parser.require(XmlPullParser.START_TAG, DrawableStrings.emptyText2, DATA)
        // A Data element without a name attribute is read through but changes nothing, since null
        // matches no branch below.
        val name = parser.getAttributeValue(null, NAME)
        var value: String? = null
        while (parser.nextInElement() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                VALUE -> {
                    value = readText(parser)
                }
                else -> {
                    skip(parser)
                }
            }
        }
        // Only these two names are applied; any other name is ignored, including the create_time
        // that convertData writes. A missing or unparsable value becomes 0, so timestamp "abc"
        // sets 0.
        when (name) {
            "extra_type" -> point.type = value?.toIntOrNull() ?: 0
            "timestamp" -> point.timestamp = value?.toLongOrNull() ?: 0L
        }
    }

    /**
     * Чтение информации о точке.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readDescription(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, DESCRIPTION)
        // A child's end tag has the same event type as the description's own, so the loop also
        // checks depth. An end tag deeper than startDepth belongs to a child and must not stop
        // reading.
        val startDepth = parser.depth
        val content = StringBuilder()
        var startsWithTag = false
        while (parser.nextInElement() != XmlPullParser.END_TAG || parser.depth > startDepth) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    if (content.isEmpty()) startsWithTag = true
                    content.append("<${parser.name}>")
                }
                XmlPullParser.END_TAG -> content.append("</${parser.name}>")
                XmlPullParser.TEXT -> content.append(parser.text)
            }
        }
        val str = content.toString()
        // Content that opens with a tag gives an empty description, while tags after leading text
        // are kept, rebuilt without attributes. "Hi <b>x</b>" stays as it is, and "<p>x</p>"
        // becomes "".
        return if (startsWithTag) "" else str
    }

    /**
     * Чтение теговых меток в документе.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readDocument(parser: XmlPullParser, points: MutableList<LocationObject>) {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, DOCUMENT)
        // Placemarks inside any other child of Document, such as a folder, are skipped together
        // with it and never reach the list.
        while (parser.nextInElement() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                PLACEMARK -> readPlacemark(parser)?.let { points.add(it) }
                else -> skip(parser)
            }
        }
    }

    /**
     * Чтение расширенных данных в документе.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readExtendedData(parser: XmlPullParser, point: LocationObject) {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, EXTENDED_DATA)
        while (parser.nextInElement() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                DATA -> readData(parser, point)
                else -> skip(parser)
            }
        }
    }

    /**
     * Чтение корневого тега [OGC KML v2.2](http://www.opengis.net/kml/2.2).
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readKml(parser: XmlPullParser): List<LocationObject> {
        val points = ArrayList<LocationObject>()
        // Placemarks directly under the root and those inside Document elements go into one list,
        // in document order.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "kml")
        while (parser.nextInElement() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                DOCUMENT -> readDocument(parser, points)
                PLACEMARK -> readPlacemark(parser)?.let { points.add(it) }
                else -> skip(parser)
            }
        }
        return points
    }

    /**
     * Чтение теговой метки в документе.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readPlacemark(parser: XmlPullParser): LocationObject? {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, PLACEMARK)
        // A placemark without a Point (a line, a polygon) is no place: it gives null.
        val point = LocationObject(LatLng(0.0, 0.0))
        // hasPoint is set as soon as a Point element is read, even one without usable coordinates,
        // so such a placemark comes back at 0,0.
        var hasPoint = false
        while (parser.nextInElement() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                DESCRIPTION -> point.description = readDescription(parser)
                ADDRESS -> point.address = readText(parser)
                NAME -> point.name = readText(parser)
                POINT -> readPoint(parser, point).also { hasPoint = true }
                EXTENDED_DATA -> readExtendedData(parser, point)
                else -> skip(parser)
            }
        }
        return if (hasPoint) point else null
    }

    /**
     * Чтение точки на карте.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readPoint(parser: XmlPullParser, point: LocationObject) {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, POINT)
        while (parser.nextInElement() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                COORDINATES -> readCoordinates(parser, point)
                else -> skip(parser)
            }
        }
    }

    /**
     * Чтение текстовых данных между тегами.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser): String {
        // Both paths leave the parser on the element's end tag. After text, nextTag moves there.
        // For an empty element, next has already returned END_TAG and the result is "".
        return if (parser.next() == XmlPullParser.TEXT) {
            parser.text.also { parser.nextTag() }
        } else ""
    }

    /**
     * The next event inside an element: a document that ends before its elements close (a cut-off
     * file) throws, where the parser would give END_DOCUMENT again and again to the loops above.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun XmlPullParser.nextInElement(): Int = next().also {
        if (it == XmlPullParser.END_DOCUMENT) throw XmlPullParserException("unexpected end of document")
    }

    /**
     * Пропуск текущего тега вместе со всеми вложенными.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun skip(parser: XmlPullParser) {
        // skip must start on a start tag, and depth counts the open elements. For <a><b/></a> it
        // goes 1, 2, 1, 0 and stops on </a>, ready for the caller's next call.
        if (parser.eventType != XmlPullParser.START_TAG) throw IllegalStateException()
        var depth = 1
        while (depth != 0) {
            when (parser.nextInElement()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    /**
     * Преобразование данных о точках в KML.
     */
    fun convertData(points: List<LocationObject>): String {
        // The document is built as one string with no whitespace between tags.
        val content = StringBuilder(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<kml xmlns=\"http://www.opengis.net/kml/2.2\">" +
                    "<Document>"
        )
        points.forEach { point ->
            content.append("<Placemark>")
            // Longitude comes first, the order readCoordinates expects, so a written point reads
            // back at the same place.
            content.append("<Point><coordinates>${point.longitude},${point.latitude}</coordinates></Point>")
            point.name?.let { name ->
                content.append("<name>")
                content.append(escapeXml(name))
                content.append("</name>")
            }
            point.description?.let { description ->
                content.append(PoolingStrings.descriptionParamName)
                content.append(escapeXml(description))
                content.append("</description>")
            }
            point.address?.let { address ->
                content.append("<address>")
                content.append(escapeXml(address))
                content.append("</address>")
            }
            // extra_type is always written. The two time entries are written only when timestamp
            // is positive, so 0 or a negative value leaves them out.
            content.append("<ExtendedData>")
            content.append("<Data name=\"extra_type\"><value>${point.type}</value></Data>")
            if (point.timestamp > 0L) {
                content.append("<Data name=\"create_time\"><value>${point.getGPXTime()}</value></Data>")
                content.append("<Data name=\"timestamp\"><value>${point.timestamp}</value></Data>")
            }
            content.append("</ExtendedData></Placemark>")
        }
        content.append("</Document></kml>")
        return content.toString()
    }

    /**
     * Преобразование данных о точках из потока байтов.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseData(inputStream: InputStream): List<LocationObject> = inputStream.use {
        val parser = Xml.newPullParser().apply {
            // With namespace processing off, a prefixed tag keeps its prefix as part of its name
            // and does not match the plain names above.
            setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // With a null encoding, the parser works out the encoding from the XML declaration or
            // from the stream itself.
            setInput(it, null)
            // nextTag passes over the prolog to the root start tag, which readKml then requires to
            // be kml. use closes the stream even when parsing throws.
            nextTag()
        }
        readKml(parser)
    }
}
