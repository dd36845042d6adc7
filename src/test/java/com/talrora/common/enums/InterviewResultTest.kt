package com.talrora.common.enums

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class InterviewResultTest {
    @Test
    fun parsesNamesAndCodesAndSharedCodeGoesToPostponed() {
        assertEquals(InterviewResult.Completed, InterviewResult.tryParse("COMPLETED"))
        assertEquals(InterviewResult.Completed, InterviewResult.tryParse("100"))
        assertEquals(InterviewResult.Redial, InterviewResult.tryParse("redial"))
        assertEquals(InterviewResult.Postponed, InterviewResult.tryParse("600"))
        assertNull(InterviewResult.tryParse("abc"))
        assertNull(InterviewResult.tryParse("101"))
    }
}
