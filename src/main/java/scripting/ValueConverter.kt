/*
 * Converts values that arrive from Rhino JavaScript calls into Kotlin numbers, ID lists and
 * strings. collectIds classifies each argument by trying isLong, then isNumericArray, then the
 * wrapper types, and hands the actual conversion to toLong and toLongArray. toInteger and toLong
 * first unwrap a NativeJavaObject and take a Number as it is. Any other value is parsed from its
 * text with NumericParser, and a NumberFormatException becomes a WrappedException around a
 * JSException so the error reaches the script. toJsString and parseInteger return null instead of
 * failing on absent or unparseable input.
 */
package scripting

import com.talrora.app.scripts.JSException
import com.talrora.app.scripts.wrappers.AnswerWrapper
import com.talrora.app.scripts.wrappers.ColumnWrapper
import com.talrora.app.scripts.wrappers.RowWrapper
import java.math.BigDecimal
import na.NumericParser
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.NativeJavaObject
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R

/**
 * Конвертация типов данных Rhino
 */
internal object ValueConverter
{
    /**
     * Сбор ID из аргументов вызова.
     * Каждый аргумент может быть ID, массивом ID или JS-объектом
     * (AnswerWrapper, ColumnWrapper, RowWrapper), из которого берётся код
     * @param args аргументы вызываемой функции
     * @return список ID сущностей
     */
    internal fun collectIds(args: Array<out Any>): List<Long>
    {
        // The order of checks decides the outcome: a value that converts to Long is taken as one
        // ID before the array and wrapper checks run. Arguments that match no case are skipped
        // without error. For example, args (5, [7, 8], rowWrapper) give [5, 7, 8, row code].
        val ids = mutableListOf<Long>()
        for (arg in args)
        {
            if (isLong(arg))
            {
                ids += toLong(arg)!!
            }
            else if (isNumericArray(arg))
            {
                ids += toLongArray(arg)
            }
            else when
            {
                // An AnswerWrapper whose answer is null adds no ID.
                arg is AnswerWrapper && arg.answer != null -> ids += arg.answer.code
                arg is ColumnWrapper -> ids += arg.getAnswer().code
                arg is RowWrapper -> ids += arg.row.code
            }
        }
        return ids
    }

    internal fun isLong(o: Any?): Boolean
    {
        // toLong returns null only for null input. Any exception thrown during conversion,
        // including the WrappedException raised for non-numeric text, is reported here as false.
        return try
        {
            toLong(o) != null
        }
        catch (e: Exception)
        {
            false
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal fun isNumericArray(array: Any): Boolean
    {
        when (array)
        {
            is ByteArray,
            is ShortArray,
            is IntArray,
            is LongArray,
            is FloatArray,
            is DoubleArray-> return true

            is Array<*> -> return array.all { it is Number }
            is NativeArray ->
            {
                // Elements are read through the array's own property ids, so each value is looked
                // up by its id.
                val items = (array as ScriptableObject).ids.map { array[it] }

                return when
                {
                    // An empty JS array counts as numeric, so it passes the check and yields no
                    // IDs. Elements are tested by their string form, so the text "12" passes as
                    // well as the number 12.
                    items.isEmpty() -> true
                    else -> items.all { NumericParser.isNumeric(it.toString()) }
                }
            }
            else -> return false
        }
    }

    internal fun toLongMatrix(array: Any): Array<Array<Long>>
    {
        when (array)
        {
            is NativeArray ->
            {
                // Each element of the outer JS array is converted with toLongArray, so rows may
                // differ in length. Any input that is not a NativeArray gives an empty matrix.
                return array.map { toLongArray(it!!) }.toTypedArray()
            }
            else -> return arrayOf()
        }
    }
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun toLongArray(array: Any): Array<Long>
    {
        // Float and double elements are truncated toward zero by toLong, so 3.9 becomes 3.
        // NativeArray elements go through toLong, so numeric strings are parsed as well.
        return when (array)
        {
            is ByteArray -> array.map(Byte::toLong).toTypedArray()
            is ShortArray -> array.map(Short::toLong).toTypedArray()
            is IntArray -> array.map(Int::toLong).toTypedArray()
            is FloatArray -> array.map(Float::toLong).toTypedArray()
            is DoubleArray -> array.map(Double::toLong).toTypedArray()
            is LongArray -> array.toTypedArray()
            is NativeArray -> array.toArray().asList().map { toLong(it)!! }.toTypedArray()
            else -> try { (array as Array<*>).map { it as Long }.toTypedArray() } catch (e: Exception) { arrayOf() }
        }
    }

    internal fun toInteger(o: Any?): Int?
    {
        if (o == null)
        {
            return null
        }
        // Это "внутренний" объект Rhino, разворачиваем его
        val value: Any? = if (o is NativeJavaObject) o.unwrap() else o

        // Number values are narrowed with toInt, so 2.7 gives 2. Any other value goes through its
        // string form and NumericParser.
        return when (value)
        {
            is Number -> value.toInt()

            else ->
            {
                try
                {
                    value.toString().let { NumericParser.parseNumber(it).toInt() }
                }
                catch (e: NumberFormatException)
                {
                    // The JSException carries a string resource id for its message and is wrapped
                    // so that Rhino propagates it as a script error.
                    throw WrappedException(JSException(R.string.js_argument_not_int))
                }
            }
        }
    }

    internal fun toLong(o: Any?): Long?
    {
        if (o == null)
        {
            return null
        }
        // Это "внутренний" объект Rhino, разворачиваем его
        val value: Any? = if (o is NativeJavaObject) o.unwrap() else o

        return when (value)
        {
            is Number -> value.toLong()

            else ->
            {
                try
                {
                    value!!.toString().let { NumericParser.parseNumber(it).toLong() }
                }
                catch (e: NumberFormatException)
                {
                    throw WrappedException(JSException(R.string.js_argument_not_long))
                }
            }
        }
    }

    /**
     * Специальная версия функции toString(), поддерживающая Undefined.
     * @param o любой тип (в Rhino может быть представлен JS-объектом)
     * @return результат функции o.toString(), но с поддержкой null и Undefined
     */
    internal fun toJsString(o: Any?): String?
    {
        // Numbers are printed through BigDecimal so that exponent notation is expanded: 1.0E7
        // becomes "10000000", while 5.0 stays "5.0".
        return when (o)
        {
            // И для null, и для Undefined результатом является null
            null, is Undefined -> null

            is Number -> BigDecimal(o.toString()).toPlainString()
            else -> o.toString()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Функции API
    //
    ///////////////////////////////////////////////////////////////////////////

    fun parseInteger(s: String?): Int?
    {
        return try
        {
            // The safe call turns a null result from parseNumber into null, and any exception also
            // gives null. A successful result is truncated to Int.
            NumericParser.parseNumber(s)?.toInt()
        }
        catch (e: Exception)
        {
            null
        }
    }
}
