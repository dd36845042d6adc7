package survey.table

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SurveyHtmlFormatterTest {
    @Test
    fun fontSizesBecomeBigAndSmallTagsAndOtherStylesStay() {
        val survey = JsonParser.parseString(
            """{"questions":[{"text":"<span style=\"font-size: 1.5em;color: red\">Hi</span>",
               "rows":[{"text":"<span style=\"font-size:10px\">r</span>"}],"columns":[{"text":null}]}]}"""
        ).asJsonObject

        SurveyHtmlFormatter.formatSurvey(survey)

        val question = survey.getAsJsonArray("questions")[0].asJsonObject
        val text = question["text"].asString
        assertTrue(text, text.contains("<big><big>Hi</big></big>"))
        assertTrue(text, text.contains("style=\"color: red; \""))
        assertFalse(text, text.contains("font-size"))
        val row = question.getAsJsonArray("rows")[0].asJsonObject["text"].asString
        assertTrue(row, row.contains("<small><small><small>r</small></small></small>"))
        assertEquals("", question["comment"].asString)
        assertEquals("", question.getAsJsonArray("columns")[0].asJsonObject["text"].asString)
    }
}
