/*
 * Gathers small helpers, mostly one-line wrappers over string concatenation, StringBuilder appends
 * and Kotlin null-check intrinsics, plus a few arithmetic and list helpers. No state is shared.
 * Methods taking a StringBuilder append to the caller's builder and return its whole text, while
 * those taking a String start a new builder. A null String that is appended or concatenated
 * becomes the text "null", but a null given to the StringBuilder(String) constructor throws
 * NullPointerException.
 */
package unnamed

import android.util.Log
import kotlin.jvm.internal.Intrinsics

object StringUtils {
    /**
     * A null message is logged as "null" after the prefix.
     */
    fun logError(prefix: String, message: String?, tag: String?) {
        Log.e(tag, prefix + message)
    }

    /**
     * Appends in argument order with nothing between the values, so separator lands after arg2 and
     * not between values.
     */
    fun appendAll(sb: StringBuilder, arg1: String?, arg2: String?, separator: String?, suffix: String?) {
        sb.append(arg1)
        sb.append(arg2)
        sb.append(separator)
        sb.append(suffix)
    }

    /**
     * Kotlin's nullable plus turns a null on either side into "null", e.g. (null, "x") gives
     * "nullx".
     */
    fun concatTwo(prefix: String?, suffix: String?): String {
        return prefix + suffix
    }

    fun concatThree(prefix: String?, middle: String?, suffix: String?): String {
        return prefix + middle + suffix
    }

    /**
     * For example, (5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
     */
    fun mapLinear(cursor: Float, offset: Float, scale: Float, offset2: Float): Float {
        return (cursor - offset) * scale + offset2
    }

    /**
     * An Int's hashCode() is the value itself, so (7, 3, 31) yields (7 + 3) * 31 = 310, and
     * overflow wraps in 32-bit arithmetic.
     */
    fun hashCombine(main: Int, multiplier: Int, baseOffset: Int): Int {
        return (main.hashCode() + multiplier) * baseOffset
    }

    /**
     * This is ordinary signed Long multiplication, so products beyond the Long range wrap around.
     */
    fun multiplyUnsigned(factor: Long, multiplier: Long): Long {
        return factor * multiplier
    }

    /**
     * Offset 1 reads the last element; for a list of size 4 it reads index 3, and offset 0 or one
     * above the size throws IndexOutOfBoundsException.
     */
    @JvmStatic
    fun getFromEnd(offsetFromEnd: Int, list: List<*>): Any? {
        return list[list.size - offsetFromEnd]
    }

    @JvmStatic
    fun appendInt(builder: String?, number: Int): String {
        return StringBuilder(builder).append(number).toString()
    }

    /**
     * For example, ("x=", 5, "px") gives "x=5px".
     */
    fun appendIntAndString(prefix: String?, number: Int, suffix: String?): String {
        return StringBuilder(prefix).append(number).append(suffix).toString()
    }

    fun appendLong(builder: String?, number: Long): String {
        return StringBuilder(builder).append(number).toString()
    }

    @JvmStatic
    fun appendString(builder: String?, suffix: String?): String {
        return StringBuilder(builder).append(suffix).toString()
    }

    fun joinThree(prefix: String?, mid1: String?, mid2: String?): String {
        return StringBuilder(prefix).append(mid1).append(mid2).toString()
    }

    fun joinFive(
        prefix: String?,
        mid1: String?,
        mid2: String?,
        mid3: String?,
        mid4: String?
    ): String {
        return StringBuilder(prefix).append(mid1).append(mid2).append(mid3).append(mid4).toString()
    }

    /**
     * The char stays appended to the caller's builder, and the check would throw
     * NullPointerException naming expression if the text were null.
     */
    fun appendCharAndGet(builder: StringBuilder, suffix: Char, expression: String): String {
        builder.append(suffix)
        val result = builder.toString()
        Intrinsics.checkNotNullExpressionValue(result, expression)
        return result
    }

    fun appendIntChar(builder: StringBuilder, number: Int, suffix: Char): String {
        builder.append(number)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendLongString(builder: StringBuilder, number: Long, suffix: String?): String {
        builder.append(number)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendStringChar(builder: StringBuilder, prefix: String?, suffix: Char): String {
        builder.append(prefix)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * The number is appended before the string despite the parameter order, so a builder holding
     * "a" with ("s", 3) returns "a3s".
     */
    fun appendIntThenString(builder: StringBuilder, prefix: String?, number: Int): String {
        builder.append(number)
        builder.append(prefix)
        return builder.toString()
    }

    @JvmStatic
    fun appendStrings(builder: StringBuilder, prefix: String?, number: String?): String {
        builder.append(prefix)
        builder.append(number)
        return builder.toString()
    }

    /**
     * Returns the builder rather than its text, so callers can keep appending.
     */
    fun buildIntStrings(number: Int, prefix: String?, suffix: String?): StringBuilder {
        return StringBuilder(prefix).append(number).append(suffix)
    }

    fun newBuilderChecked(
        value: CharSequence?,
        valueName: String,
        other: CharSequence?,
        otherName: String,
        initial: CharSequence?
    ): StringBuilder {
        // Throws NullPointerException naming valueName or otherName when value or other is null,
        // and the result holds only initial.
        Intrinsics.checkNotNullParameter(value, valueName)
        Intrinsics.checkNotNullParameter(other, otherName)
        return StringBuilder().append(initial)
    }

    fun newBuilderWithAction(
        value: CharSequence?,
        valueName: String,
        action: Function1<*, *>?,
        actionName: String,
        initial: CharSequence?
    ): StringBuilder {
        // Same contract as newBuilderChecked, with a one-argument function as the second checked
        // value.
        Intrinsics.checkNotNullParameter(value, valueName)
        Intrinsics.checkNotNullParameter(action, actionName)
        return StringBuilder().append(initial)
    }

    fun newBuilderWithBinaryAction(
        value: CharSequence?,
        valueName: String,
        action: Function2<*, *, *>?,
        actionName: String,
        initial: CharSequence?
    ): StringBuilder {
        // Same again for a two-argument function.
        Intrinsics.checkNotNullParameter(value, valueName)
        Intrinsics.checkNotNullParameter(action, actionName)
        return StringBuilder().append(initial)
    }

    /**
     * Because it starts from an empty builder, a null prefix becomes "null" instead of throwing.
     */
    fun newBuilder(prefix: String?): StringBuilder {
        return StringBuilder().append(prefix)
    }

    /**
     * For example, ("v", 1, 2, ".", "b") builds "v1.2b".
     */
    fun buildMixed(prefix: String?, number: Int, number2: Int, separator: String?, suffix: String?): StringBuilder {
        return StringBuilder(prefix).append(number).append(separator).append(number2).append(suffix)
    }

    fun newBuilderPair(arg1: String?, arg2: String?): StringBuilder {
        return StringBuilder().append(arg1).append(arg2)
    }

    /**
     * Unlike newBuilderPair, a null arg1 throws here because it goes through the constructor.
     */
    fun newBuilderTriple(arg1: String?, arg2: String?, arg3: String?): StringBuilder {
        return StringBuilder(arg1).append(arg2).append(arg3)
    }

    fun newBuilderQuint(
        arg1: String?,
        arg2: String?,
        arg3: String?,
        arg4: String?,
        arg5: String?
    ): StringBuilder {
        return StringBuilder(arg1).append(arg2).append(arg3).append(arg4).append(arg5)
    }

    /**
     * Int addition wraps on overflow, and whatever action returns is discarded.
     */
    fun invokeWithSum(arg1: Int, arg2: Int, action: (Int) -> Any) {
        val sum = arg1 + arg2
        action(sum)
    }
}
