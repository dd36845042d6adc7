/*
 * Survey-wide options as single bits of an Int mask, with None as 0.
 */
package com.talrora.common.enums

enum class SurveySharedFlags(override val value: Int): IntEnum
{
    None(0), HideGoBackButton(1), HideGoFirstButton(2), HideAnswerCodes(4), HideQuestionNumbers(8), HideInterruptButton(16), HideBranding(32), AutoSubmitSingleChoice(64)
}
