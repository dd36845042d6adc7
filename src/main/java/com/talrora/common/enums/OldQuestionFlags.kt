/*
 * Single-bit question options for an Int bitmask, each a power of two after None(0).
 */
package com.talrora.common.enums

enum class OldQuestionFlags(override val value: Int): IntEnum {
    /**
     * Bits differ from QuestionFlags: EnableGeoCoder is 65536 here but 32768 there, and 32768 here
     * is HideInterruptButton, so a mask must be decoded with the enum that built it.
     */
    None(0), RandomizeAnswers(1), SwapRowsAndColumns(2), ExportInCategoricalMode(4), SkipExport(8), DisableAudioRecording(16), KeepExportOV(32), ExportInAlternativeFlagsMode(64), AllowFractionalNumbers(128), ShowAutoAnswerProgress(256), RotateAnswers(512), VerticalTextInColumnHeaders(1024), CustomValidation(2048), EnableAudioRecording(4096), ForceSilentAudioRecording(8192), EnableGPS(16384), EnableGeoCoder(65536), HideInterruptButton(32768), UseDatePicker(131072), UseTimePicker(262144), EnableFileAttachments(524288), EnableSignatureAttachment(1048576), AllowEmptySignature(2097152), AutoSubmitSingleChoice(4194304), HideGoFirstButton(8388608), HideGoBackButton(16777216)
}
