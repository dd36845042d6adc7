/*
 * Packs the fifteen boolean display and input options of an Answer into one Int bit mask and
 * unpacks them again, using the bit values from AnswerFlags. encodeAnswerFlags reads the fields
 * and applyAnswerFlags writes them back, so the two functions must list the same fields against
 * the same flags for a round trip to keep every option. When a field is added to Answer, it needs
 * a line in both functions, or it will be dropped when saved or left unchanged when loaded.
 */
package app.flags

import com.talrora.common.enums.AnswerFlags
import com.talrora.dal.models.Answer

/**
 * Сложить флаги ответа в битовую маску (см. [AnswerFlags]).
 */
fun Answer.encodeAnswerFlags(): Int {
    // The mask starts from the None value, and each true field ORs its flag's bits in; a false
    // field adds nothing. For example, if only openValueText and hideCode are true, the result is
    // None or OpenValueTxt or HideCode.
    var result = AnswerFlags.None.value
    if (openValueNumber) result = result or AnswerFlags.OpenValueNum.value
    if (openValueText) result = result or AnswerFlags.OpenValueTxt.value
    if (disableReordering) result = result or AnswerFlags.DisableReordering.value
    if (alwaysVisible) result = result or AnswerFlags.AlwaysVisible.value
    if (blocking) result = result or AnswerFlags.Blocking.value
    if (disableRepeat) result = result or AnswerFlags.DisableRepeat.value
    if (hideText) result = result or AnswerFlags.HideText.value
    if (firstColumnBottom) result = result or AnswerFlags.FirstColumnBottom.value
    if (hideCode) result = result or AnswerFlags.HideCode.value
    if (allowFractionalNumbers) result = result or AnswerFlags.AllowFractionalNumbers.value
    if (allowEmptyOpenValue) result = result or AnswerFlags.AllowEmptyOpenValue.value
    if (useDatePicker) result = result or AnswerFlags.UseDatePicker.value
    if (useTimePicker) result = result or AnswerFlags.UseTimePicker.value
    if (customRowValidation) result = result or AnswerFlags.CustomRowValidation.value
    if (hideInRespondentMode) result = result or AnswerFlags.HideInRespondentMode.value
    return result
}

/**
 * Разложить битовую маску [bits] на поля ответа.
 */
fun Answer.applyAnswerFlags(bits: Int) {
    // Every field is overwritten, so a flag missing from bits sets its field to false rather than
    // keeping the old value. The test compares the masked value with the whole flag value, so a
    // flag only counts when all of its bits are present. Bits that match no listed flag are
    // ignored. With bits = OpenValueNum or HideText, and flags on separate bits, only
    // openValueNumber and hideText become true.
    openValueNumber = (bits and AnswerFlags.OpenValueNum.value) == AnswerFlags.OpenValueNum.value
    openValueText = (bits and AnswerFlags.OpenValueTxt.value) == AnswerFlags.OpenValueTxt.value
    disableReordering =
        (bits and AnswerFlags.DisableReordering.value) == AnswerFlags.DisableReordering.value
    alwaysVisible = (bits and AnswerFlags.AlwaysVisible.value) == AnswerFlags.AlwaysVisible.value
    blocking = (bits and AnswerFlags.Blocking.value) == AnswerFlags.Blocking.value
    disableRepeat = (bits and AnswerFlags.DisableRepeat.value) == AnswerFlags.DisableRepeat.value
    hideText = (bits and AnswerFlags.HideText.value) == AnswerFlags.HideText.value
    firstColumnBottom =
        (bits and AnswerFlags.FirstColumnBottom.value) == AnswerFlags.FirstColumnBottom.value
    hideCode = (bits and AnswerFlags.HideCode.value) == AnswerFlags.HideCode.value
    allowFractionalNumbers =
        (bits and AnswerFlags.AllowFractionalNumbers.value) == AnswerFlags.AllowFractionalNumbers.value
    allowEmptyOpenValue =
        (bits and AnswerFlags.AllowEmptyOpenValue.value) == AnswerFlags.AllowEmptyOpenValue.value
    useDatePicker = (bits and AnswerFlags.UseDatePicker.value) == AnswerFlags.UseDatePicker.value
    useTimePicker = (bits and AnswerFlags.UseTimePicker.value) == AnswerFlags.UseTimePicker.value
    customRowValidation =
        (bits and AnswerFlags.CustomRowValidation.value) == AnswerFlags.CustomRowValidation.value
    hideInRespondentMode =
        (bits and AnswerFlags.HideInRespondentMode.value) == AnswerFlags.HideInRespondentMode.value
}
