/*
 * Rewrites font-size styling in survey HTML into nested small and big tags. For each span with a
 * style attribute, convertFontSizes removes the font-size declaration and converts its value to
 * pixels. It then wraps the span's content at a level derived from that size. formatSurvey applies
 * this in place to every question's text and comment and to the text of its rows and columns; null
 * or blank values become an empty string.
 */
package survey.table

import com.google.gson.JsonObject
import org.jsoup.Jsoup
import survey.table.JsonFileReader.getString
import java.util.Locale

object SurveyHtmlFormatter {

    private fun convertFontSizes(html: String?): String {
        if (html.isNullOrBlank()) return ""
        val doc = Jsoup.parse(html)
        doc.select("span[style]").forEach { span ->
            val styles = span.attr("style").split(";").dropLastWhile { it.isBlank() }
            val remaining = StringBuilder()
            var target: String? = null
            for (style in styles) {
                if (style.trim().lowercase(Locale.US).startsWith("font-size")) {
                    // Keeps the text after the first colon, such as 1.2em from "font-size: 1.2em".
                    // If several font-size entries occur, the last one wins.
                    target = style.split(":")[1].trim()
                } else {
                    remaining.append(style)
                    remaining.append("; ")
                }
            }
            if (target != null) {
                span.attr("style", remaining.toString())
                var content = span.html()
                val (numericValue, unit) = try {
                    // Digits and dots form the number and letters form the unit, so 18px gives
                    // (18.0, px).
                    Pair(target.filter { it.isDigit() || it == '.' }.toDouble(), target.filter { it.isLetter() })
                } catch (e: Exception) {
                    Pair(14.0, "px") // Default to medium if parsing fails
                }
                // em and rem are scaled by 14, so 1.5em becomes 21px. Any other unit falls back to
                // 14px, which adds no tags.
                val pixelValue = when (unit) {
                    "px" -> numericValue.toInt()
                    "em", "rem" -> (numericValue * 14).toInt() // Common conversion
                    else -> 14
                }

                // Sizes below 14px get <small> tags and sizes from 16px get <big> tags,
                // the more of them the further the size is from 14px.
                val level = when {
                    pixelValue in 0..8 -> -5
                    pixelValue == 9 -> -4
                    pixelValue == 10 -> -3
                    pixelValue == 11 -> -2
                    pixelValue in 12..13 -> -1
                    pixelValue in 14..15 -> 0
                    pixelValue in 16..20 -> 1
                    pixelValue in 21..27 -> 2
                    pixelValue >= 28 -> 3
                    else -> 0
                }

                if (level < 0) {
                    // Example: 10px gives level -3, wrapping the content in three nested small
                    // tags, while 24px gives two big tags.
                    repeat(-level) { content = "<small>$content</small>" }
                } else if (level > 0) {
                    repeat(level) { content = "<big>$content</big>" }
                }
                span.html(content)
            }
        }
        return doc.html()
    }

    fun formatSurvey(surveyData: JsonObject) {
        surveyData.getAsJsonArray("questions").map { it.asJsonObject }.forEach { question ->
            question.addProperty("text", convertFontSizes(question.getString("text")))
            question.addProperty("comment", convertFontSizes(question.getString("comment")))

            question.getAsJsonArray("rows").map { it.asJsonObject }.forEach { row ->
                row.addProperty("text", convertFontSizes(row.getString("text")))
            }
            question.getAsJsonArray("columns").map { it.asJsonObject }.forEach { col ->
                col.addProperty("text", convertFontSizes(col.getString("text")))
            }
        }
    }
}
