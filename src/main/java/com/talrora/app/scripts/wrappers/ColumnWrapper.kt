/*
 * Exposes one survey Answer to Rhino scripts as a JavaScript object whose properties read and
 * write the Answer's fields. get maps each known name to a field, a computed value or a callable
 * WorkerFunction. put converts the value once, then assigns the matching field. Names outside the
 * known set fall through to ScriptableObject's own slot storage.
 */
package com.talrora.app.scripts.wrappers

import androidx.core.text.HtmlCompat
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.MediaFilePlacementIDs
import com.talrora.dal.models.Answer
import app.flags.applyAnswerFlags
import app.flags.encodeAnswerFlags
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.ValueConverter
import scripting.WorkerFunction

class ColumnWrapper(private val answer: Answer) : ScriptableObject() {

    /**
     * These script-set values live only in this wrapper, not on the Answer, so they read as
     * undefined until set and last only as long as this instance.
     */
    private var exportCodeOverride: String? = null
    private var width: String? = null

    fun getAnswer() = answer

    override fun getClassName(): String {
        return ColumnWrapper::class.java.name
    }

    override fun get (name: String, start: Scriptable): Any {
        // plainText strips HTML from the text and trims it, giving an empty string when text is
        // null; visible is true when alwaysVisible is set or hideAnswer is false, so hide() and
        // show() cannot make an always-visible answer read false.
        return when (name) {
            "toString" -> WorkerFunction { _, _, _, _ -> toString() }
            "code" -> answer.code ?: Undefined.instance
            "text" -> answer.answerText ?: Undefined.instance
            "plainText" -> HtmlCompat.fromHtml(answer.answerText ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
            "flags" -> answer.encodeAnswerFlags()
            "color" -> answer.color ?: Undefined.instance
            "backgroundColor" -> answer.backgroundColor ?: Undefined.instance
            "width" -> width ?: Undefined.instance
            "exportCodeOverride" -> exportCodeOverride ?: Undefined.instance
            "outputColumnTemplate" -> answer.outputColumnTemplate ?: Undefined.instance
            "outputColumnTemplateOVT" -> answer.outputColumnTemplateOVT ?: Undefined.instance
            "outputColumnTemplateOVN" -> answer.outputColumnTemplateOVN ?: Undefined.instance
            "visible" -> answer.alwaysVisible || !answer.hideAnswer
            "image" -> answer.imageFileName ?: Undefined.instance
            "imageUrl" -> answer.imageUrl ?: Undefined.instance
            "imagePlacement" -> answer.imagePlacement.value
            "hide", "show" -> WorkerFunction { _, _, _, _ ->
                answer.hideAnswer = name == "hide"
                // The returned function ignores its arguments; hide() stores true and show()
                // stores false in hideAnswer, and the call yields undefined.
                Undefined.instance
            }
            else -> super.get(name, start) ?: Undefined.instance
        }
    }

    override fun put(name: String, start: Scriptable, value: Any?) {
        // Both conversions run for every write; jsInt comes from the string form, so a value that
        // does not parse as an integer leaves it null.
        val jsString = ValueConverter.toJsString(value)
        val jsInt = ValueConverter.parseInteger(jsString)
        // Only the else branch clears this, telling the code below that no writable property
        // matched.
        var setResult = true
        when (name) {
            "text" -> answer.answerText = jsString ?: "" // string
            "flags" -> answer.applyAnswerFlags(jsInt ?: 0) // number;
            "color" -> answer.color = jsString // string
            "backgroundColor" -> answer.backgroundColor = jsString // string
            "width" -> width = jsString // string
            "exportCodeOverride" -> exportCodeOverride = jsString // string
            "outputColumnTemplate" -> answer.outputColumnTemplate = jsString // string
            "outputColumnTemplateOVT" -> answer.outputColumnTemplateOVT = jsString // string
            "outputColumnTemplateOVN" -> answer.outputColumnTemplateOVN = jsString // string
            "visible" -> answer.hideAnswer = !Context.toBoolean(value) //  boolean
            "image" -> answer.imageFileName = jsString //  string
            "imageUrl" -> answer.imageUrl = jsString //  string
            "imagePlacement" -> {
                // A non-integer value leaves imagePlacement unchanged, and an integer with no
                // matching placement falls back to Default.
                jsInt?.let {
                    answer.imagePlacement = MediaFilePlacementIDs.valueOf(it) ?: MediaFilePlacementIDs.Default
                }
            }
            else -> {
                setResult = false
            }
        }
        if (setResult) {
            return
        }
        // Known names with no setter branch, such as code, plainText, hide and show, are rejected
        // with a localized script error instead of being shadowed by a slot.
        if (knownProperties.contains(name)) {
            throw WrappedException(
                JSException(R.string.js_non_writable_property)
            )
        }
        super.put(name, start, value)
    }

    override fun has(name: String, start: Scriptable?): Boolean {
        // Known names exist only as cases in get, so they are reported here for the in operator to
        // find.
        if (knownProperties.contains(name)) {
            return true
        }
        return super.has(name, start)
    }

    companion object {
        private val knownProperties = hashSetOf(
            "toString",
            "code",
            "text",
            "plainText",
            "flags",
            "color",
            "backgroundColor",
            "width",
            "exportCodeOverride",
            "outputColumnTemplate",
            "outputColumnTemplateOVT",
            "outputColumnTemplateOVN",
            "visible",
            "image",
            "imageUrl",
            "imagePlacement",
            "hide",
            "show"
        )
    }
}
