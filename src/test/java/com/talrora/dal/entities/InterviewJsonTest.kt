package com.talrora.dal.entities

import android.net.Uri
import com.google.gson.JsonParser
import com.talrora.common.enums.ProjectGPSModeIDs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterviewJsonTest {

    @Test
    fun jsonHoldsTheResultsButNotTheProjectDefinitionOrLocalState() {
        val interview = Interview()
        interview.json = """{"unique_id":"i1","result":100,"gps_mode":1,"questions":[{"number":4,"condition":"q1",
            "answers":[{"code":2,"is_checked":true}],
            "selected_images":[{"uri":"content://media/1","dateAdded":5,"dateSelected":6}]}]}"""
        interview.projectId = 7
        interview.isUploaded = true
        // The definition is read when the JSON is parsed.
        assertEquals(ProjectGPSModeIDs.Enabled, interview.gpsMode)
        assertEquals("q1", interview.questions[0].condition)
        assertEquals(Uri.parse("content://media/1"), interview.questions[0].selectedImages[0].uri)

        val written = JsonParser.parseString(interview.json).asJsonObject
        val question = written.getAsJsonArray("questions")[0].asJsonObject
        assertEquals("i1", written["unique_id"].asString)
        assertEquals(2, question.getAsJsonArray("answers")[0].asJsonObject["code"].asInt)
        assertEquals("content://media/1", question.getAsJsonArray("selected_images")[0].asJsonObject["uri"].asString)
        assertFalse(written.has("gps_mode"))
        assertFalse(question.has("condition"))
        assertFalse(written.has("projectId") || written.has("isUploaded") || written.has("json"))

        // Reading the JSON back into the interview keeps its local state.
        interview.json = written.toString()
        assertEquals(7L, interview.projectId)
        assertTrue(interview.isUploaded)
    }
}
