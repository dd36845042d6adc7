package com.talrora.common.enums

/**
 * Each flag is one bit, and the highest is 4194304 (bit 22). The bit positions differ from
 * OldQuestionFlags, so never mix raw values.
 */
enum class QuestionFlags(override val value: Int): IntEnum
{
    None(0), RandomizeAnswers(1), SwapRowsAndColumns(2), ExportInCategoricalMode(4), SkipExport(8), DisableAudioRecording(16), KeepExportOV(32), ExportInAlternativeFlagsMode(64), AllowFractionalNumbers(128), ShowAutoAnswerProgress(256), RotateAnswers(512), VerticalTextInColumnHeaders(1024), CustomValidation(2048), EnableAudioRecording(4096), ForceSilentAudioRecording(8192), EnableGPS(16384), EnableGeoCoder(32768), UseDatePicker(65536), UseTimePicker(131072), EnableFileAttachments(262144), EnableSignatureAttachment(524288), AllowEmptySignature(1048576), ShowRowsOneByOne(2097152), DisableClipboardPaste(4194304)
}
