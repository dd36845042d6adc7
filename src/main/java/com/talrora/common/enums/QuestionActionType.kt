/*
 * Kinds of action a question can trigger, each with a numeric code that Gson reads and writes as a
 * string. Constants are grouped by purpose rather than by code, so the codes are out of order, and
 * some numbers, such as 8, 10 and 51, have no constant. The companion indexes every constant by
 * its code once, and valueOf returns null for an unmatched code.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat

enum class QuestionActionType(val value: Int)
{
    @SerializedName(value = "0") None(0),

    // flow control
    @SerializedName(value = "1") JumpToQuestion(1),
    @SerializedName(value = "2") JumpToEnd(2),
    /**
     * ResetAnswers belongs with flow control even though its code is 12.
     */
    @SerializedName(value = "12") ResetAnswers(12),

    // skip-related
    @SerializedName(value = "6") Skip(6),
    @SerializedName(value = "7") Answered(7),
    @SerializedName(value = "23") AnsweredOrSkip(23),
    @SerializedName(value = "30") SkipIfNoVisible(30),
    @SerializedName(value = "50") SkipIfVisibleNoMoreThan(50),
    /**
     * Code 49 is listed after 50, because the order here does not follow the codes.
     */
    @SerializedName(value = "49") ChooseFirstVisibleAnswer(49),

    // hide logic
    @SerializedName(value = "13") HideAll(13),
    @SerializedName(value = "14") HideCodes(14),
    /**
     * The two HideOnly entries take codes 52 and 53 from the high range, and their row versions
     * follow at 54 and 55.
     */
    @SerializedName(value = "52") HideOnlyCheckedInQuestion(52),
    @SerializedName(value = "53") HideOnlyCodes(53),
    @SerializedName(value = "15") HideCheckedInQuestion(15),
    @SerializedName(value = "31") HideFromTo(31),

    // show logic
    @SerializedName(value = "16") ShowAll(16),
    @SerializedName(value = "17") ShowCodes(17),
    @SerializedName(value = "18") ShowCheckedInQuestion(18),
    @SerializedName(value = "27") ShowOnlyCodes(27),
    @SerializedName(value = "28") ShowOnlyCheckedInQuestion(28),
    @SerializedName(value = "32") ShowFromTo(32),

    // variables
    @SerializedName(value = "19") SetVariableValueFromOpenValue(19),
    @SerializedName(value = "20") SetVariableValue(20),
    @SerializedName(value = "29") ReturnError(29),

    // row/answer-level logic
    @SerializedName(value = "33") RowsHideAll(33),
    @SerializedName(value = "34") RowsHideCodes(34),
    @SerializedName(value = "54") RowsHideOnlyCheckedInQuestion(54),
    @SerializedName(value = "55") RowsHideOnlyCodes(55),
    @SerializedName(value = "35") RowsHideCheckedInQuestion(35),
    @SerializedName(value = "36") RowsHideFromTo(36),
    @SerializedName(value = "37") RowsShowAll(37),
    @SerializedName(value = "38") RowsShowCodes(38),
    @SerializedName(value = "39") RowsShowCheckedInQuestion(39),
    @SerializedName(value = "40") RowsShowOnlyCodes(40),
    @SerializedName(value = "41") RowsShowOnlyCheckedInQuestion(41),
    @SerializedName(value = "42") RowsShowFromTo(42),
    @SerializedName(value = "43") RowsHideWithAnswersInTable(43),
    @SerializedName(value = "44") RowsShowWithAnswersInTable(44),
    @SerializedName(value = "45") RowsShowOnlyWithAnswersInTable(45),
    /**
     * These three act on answers, yet their codes 46 to 48 continue the row sequence.
     */
    @SerializedName(value = "46") HideAnswersCheckedInQuestion(46),
    @SerializedName(value = "47") ShowAnswersCheckedInQuestion(47),
    @SerializedName(value = "48") ShowOnlyAnswersCheckedInQuestion(48),

    /**
     * The call-transfer and load actions use codes 3, 4, 5 and 11, filling gaps between the
     * flow-control codes.
     */
    @SerializedName(value = "3") TransferCall(3),
    @SerializedName(value = "4") TransferCallAndJumpToEnd(4),
    @SerializedName(value = "5") TransferCallAndJumpToQuestion(5),
    @SerializedName(value = "11") LoadAnswersFromLastInterview(11),

    // DTMF / user data
    @SerializedName(value = "24") SendDTMF(24),
    @SerializedName(value = "25") SendDTMFAndJumpToEnd(25),
    @SerializedName(value = "26") SendDTMFAndJumpToQuestion(26),
    @SerializedName(value = "21") LoadAnswersFromUserData(21),
    @SerializedName(value = "22") SetVariableValueFromUserData(22),

    @SerializedName(value = "9") CopyAnswersFromAnotherQuestion(9);

    companion object
    {
        private val map: SparseArrayCompat<QuestionActionType>
        // Every code here is unique, so each key holds one constant; a repeated code would let the
        // later constant overwrite the earlier one.
        init { map = SparseArrayCompat(); values().forEach { map.put(it.value, it) } }

        // Returns null for codes with no constant, such as 8 or 51.
        fun valueOf(value: Int): QuestionActionType? = map.get(value)
    }
}
