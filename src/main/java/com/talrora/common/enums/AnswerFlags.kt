/*
 * Names single-bit answer options for an Int bitmask: every value after None(0) is a distinct
 * power of two, so several can be combined with bitwise OR.
 */
package com.talrora.common.enums

enum class AnswerFlags(override val value: Int) : IntEnum {
    None(0), OpenValueNum(1), OpenValueTxt(2), DisableReordering(4), AlwaysVisible(8),
    Blocking(16), DisableRepeat(32), HideText(64), FirstColumnBottom(128), SkipExport(256),
    SkipExportOV(512), HideCode(1024), AllowFractionalNumbers(2048), HideInPrintPreview(4096),
    AllowEmptyOpenValue(8192), UseDatePicker(16384), UseTimePicker(32768),
    CustomRowValidation(65536), HideInRespondentMode(131072)
}
