package com.talrora.common.enums

import f8.c_2
import q.h_2

/**
 * Entries are grouped by purpose, not by number. Codes 8, 10 and 51 are unused, so check each new
 * code against the whole list before adding it.
 */
enum class QuestionActionType(val value: Int)
{
    @c_2(value = "0") None(0),

    // flow control
    @c_2(value = "1") JumpToQuestion(1),
    @c_2(value = "2") JumpToEnd(2),
    /**
     * ResetAnswers is listed here but numbered 12, in the middle of the hide codes.
     */
    @c_2(value = "12") ResetAnswers(12),

    // skip-related
    @c_2(value = "6") Skip(6),
    @c_2(value = "7") Answered(7),
    @c_2(value = "23") AnsweredOrSkip(23),
    @c_2(value = "30") SkipIfNoVisible(30),
    /**
     * The codes 49 and 50 are listed in reverse order.
     */
    @c_2(value = "50") SkipIfVisibleNoMoreThan(50),
    @c_2(value = "49") ChooseFirstVisibleAnswer(49),

    // hide logic
    @c_2(value = "13") HideAll(13),
    @c_2(value = "14") HideCodes(14),
    @c_2(value = "52") HideOnlyCheckedInQuestion(52),
    @c_2(value = "53") HideOnlyCodes(53),
    @c_2(value = "15") HideCheckedInQuestion(15),
    @c_2(value = "31") HideFromTo(31),

    // show logic
    @c_2(value = "16") ShowAll(16),
    @c_2(value = "17") ShowCodes(17),
    @c_2(value = "18") ShowCheckedInQuestion(18),
    @c_2(value = "27") ShowOnlyCodes(27),
    @c_2(value = "28") ShowOnlyCheckedInQuestion(28),
    @c_2(value = "32") ShowFromTo(32),

    // variables
    @c_2(value = "19") SetVariableValueFromOpenValue(19),
    @c_2(value = "20") SetVariableValue(20),
    @c_2(value = "29") ReturnError(29),

    // row/answer-level logic
    @c_2(value = "33") RowsHideAll(33),
    @c_2(value = "34") RowsHideCodes(34),
    @c_2(value = "54") RowsHideOnlyCheckedInQuestion(54),
    @c_2(value = "55") RowsHideOnlyCodes(55),
    @c_2(value = "35") RowsHideCheckedInQuestion(35),
    @c_2(value = "36") RowsHideFromTo(36),
    @c_2(value = "37") RowsShowAll(37),
    @c_2(value = "38") RowsShowCodes(38),
    @c_2(value = "39") RowsShowCheckedInQuestion(39),
    @c_2(value = "40") RowsShowOnlyCodes(40),
    @c_2(value = "41") RowsShowOnlyCheckedInQuestion(41),
    @c_2(value = "42") RowsShowFromTo(42),
    @c_2(value = "43") RowsHideWithAnswersInTable(43),
    @c_2(value = "44") RowsShowWithAnswersInTable(44),
    @c_2(value = "45") RowsShowOnlyWithAnswersInTable(45),
    /**
     * These three answer-level actions continue the row block at 46 to 48.
     */
    @c_2(value = "46") HideAnswersCheckedInQuestion(46),
    @c_2(value = "47") ShowAnswersCheckedInQuestion(47),
    @c_2(value = "48") ShowOnlyAnswersCheckedInQuestion(48),

    /**
     * The call-transfer actions fill the low codes 3 to 5, between JumpToEnd and Skip.
     */
    @c_2(value = "3") TransferCall(3),
    @c_2(value = "4") TransferCallAndJumpToEnd(4),
    @c_2(value = "5") TransferCallAndJumpToQuestion(5),
    @c_2(value = "11") LoadAnswersFromLastInterview(11),

    // DTMF / user data
    @c_2(value = "24") SendDTMF(24),
    @c_2(value = "25") SendDTMFAndJumpToEnd(25),
    @c_2(value = "26") SendDTMFAndJumpToQuestion(26),
    @c_2(value = "21") LoadAnswersFromUserData(21),
    @c_2(value = "22") SetVariableValueFromUserData(22),

    /**
     * The entry with the lowest free-standing code is listed last. The semicolon must stay on the
     * final entry.
     */
    @c_2(value = "9") CopyAnswersFromAnotherQuestion(9);

    companion object
    {
        private val map: h_2<QuestionActionType>
        init { map = h_2(); values().forEach { map.l(it.value, it) } }

        fun valueOf(value: Int): QuestionActionType? = map.g(value)
    }
}
