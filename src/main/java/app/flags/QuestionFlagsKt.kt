/*
 * Converts the boolean options of a Question to and from Int bit masks in three layouts. The
 * current layout, QuestionFlags, covers seventeen fields. The four navigation UI fields
 * (hideGoBackButton, hideGoFirstButton, hideInterruptButton, autoSubmitSingleChoice) travel
 * separately in SurveySharedFlags. The old layout, OldQuestionFlags, packs all twenty-one fields
 * into one mask. Each encode function has an apply function that reads the same enum. A mask must
 * be decoded with the enum it was encoded with, because each function looks bits up only in its
 * own enum.
 */
package app.flags

import com.talrora.common.enums.OldQuestionFlags
import com.talrora.common.enums.QuestionFlags
import com.talrora.common.enums.SurveySharedFlags
import com.talrora.dal.models.Question

/**
 * Сложить флаги вопроса в битовую маску по текущему [QuestionFlags].
 */
fun Question.encodeQuestionFlags(): Int {
    // The result starts from None and ORs in the flag of each true field. The four navigation UI
    // fields are never written here, so a current-format save must also store
    // encodeSurveySharedFlags, or those settings are lost.
    var result = QuestionFlags.None.value
    if (randomizeAnswers) result = result or QuestionFlags.RandomizeAnswers.value
    if (swapRowsAndColumns) result = result or QuestionFlags.SwapRowsAndColumns.value
    if (disableAudioRecording) result = result or QuestionFlags.DisableAudioRecording.value
    if (allowFractionalNumbers) result = result or QuestionFlags.AllowFractionalNumbers.value
    if (rotateAnswers) result = result or QuestionFlags.RotateAnswers.value
    if (verticalTextInColumnHeaders) result =
        result or QuestionFlags.VerticalTextInColumnHeaders.value
    if (customValidation) result = result or QuestionFlags.CustomValidation.value
    // Several field names differ from their flag names: recordingEnabled is EnableAudioRecording,
    // forceSilentRecording is ForceSilentAudioRecording, gpsEnabled and geocoderEnabled are
    // EnableGPS and EnableGeoCoder, and enableAttachments and signatureEnabled are the two
    // attachment flags. disableAudioRecording is a separate flag, so both audio bits can be set at
    // once.
    if (recordingEnabled) result = result or QuestionFlags.EnableAudioRecording.value
    if (forceSilentRecording) result = result or QuestionFlags.ForceSilentAudioRecording.value
    if (gpsEnabled) result = result or QuestionFlags.EnableGPS.value
    if (geocoderEnabled) result = result or QuestionFlags.EnableGeoCoder.value
    if (useDatePicker) result = result or QuestionFlags.UseDatePicker.value
    if (useTimePicker) result = result or QuestionFlags.UseTimePicker.value
    if (enableAttachments) result = result or QuestionFlags.EnableFileAttachments.value
    if (signatureEnabled) result = result or QuestionFlags.EnableSignatureAttachment.value
    if (allowEmptySignature) result = result or QuestionFlags.AllowEmptySignature.value
    if (showAutoAnswerProgress) result = result or QuestionFlags.ShowAutoAnswerProgress.value
    return result
}

/**
 * Сложить флаги вопроса в битовую маску старого формата [OldQuestionFlags], включая
 * [Question.hideInterruptButton], [Question.autoSubmitSingleChoice], [Question.hideGoBackButton]
 * и [Question.hideGoFirstButton].
 */
fun Question.encodeOldQuestionFlags(): Int {
    // Same seventeen fields as encodeQuestionFlags, plus the four navigation UI fields, all taken
    // from OldQuestionFlags, which gives twenty-one possible bits in one mask.
    var result = OldQuestionFlags.None.value
    if (randomizeAnswers) result = result or OldQuestionFlags.RandomizeAnswers.value
    if (swapRowsAndColumns) result = result or OldQuestionFlags.SwapRowsAndColumns.value
    if (disableAudioRecording) result = result or OldQuestionFlags.DisableAudioRecording.value
    if (allowFractionalNumbers) result = result or OldQuestionFlags.AllowFractionalNumbers.value
    if (rotateAnswers) result = result or OldQuestionFlags.RotateAnswers.value
    if (verticalTextInColumnHeaders) result =
        result or OldQuestionFlags.VerticalTextInColumnHeaders.value
    if (customValidation) result = result or OldQuestionFlags.CustomValidation.value
    if (recordingEnabled) result = result or OldQuestionFlags.EnableAudioRecording.value
    if (forceSilentRecording) result = result or OldQuestionFlags.ForceSilentAudioRecording.value
    if (gpsEnabled) result = result or OldQuestionFlags.EnableGPS.value
    if (geocoderEnabled) result = result or OldQuestionFlags.EnableGeoCoder.value
    // In the old layout the UI flags sit among the other question flags, rather than in a separate
    // SurveySharedFlags mask.
    if (hideInterruptButton) result = result or OldQuestionFlags.HideInterruptButton.value
    if (useDatePicker) result = result or OldQuestionFlags.UseDatePicker.value
    if (useTimePicker) result = result or OldQuestionFlags.UseTimePicker.value
    if (enableAttachments) result = result or OldQuestionFlags.EnableFileAttachments.value
    if (signatureEnabled) result = result or OldQuestionFlags.EnableSignatureAttachment.value
    if (allowEmptySignature) result = result or OldQuestionFlags.AllowEmptySignature.value
    if (autoSubmitSingleChoice) result = result or OldQuestionFlags.AutoSubmitSingleChoice.value
    if (hideGoFirstButton) result = result or OldQuestionFlags.HideGoFirstButton.value
    if (hideGoBackButton) result = result or OldQuestionFlags.HideGoBackButton.value
    if (showAutoAnswerProgress) result = result or OldQuestionFlags.ShowAutoAnswerProgress.value
    return result
}

/**
 * Сложить UI-флаги ([Question.hideGoBackButton], [Question.hideGoFirstButton],
 * [Question.hideInterruptButton], [Question.autoSubmitSingleChoice]) в битовую маску
 * [SurveySharedFlags].
 */
fun Question.encodeSurveySharedFlags(): Int {
    // Only the four navigation UI fields are encoded here; all other question options are left to
    // encodeQuestionFlags.
    var result = SurveySharedFlags.None.value
    if (hideGoBackButton) result = result or SurveySharedFlags.HideGoBackButton.value
    if (hideGoFirstButton) result = result or SurveySharedFlags.HideGoFirstButton.value
    if (hideInterruptButton) result = result or SurveySharedFlags.HideInterruptButton.value
    if (autoSubmitSingleChoice) result = result or SurveySharedFlags.AutoSubmitSingleChoice.value
    return result
}

/**
 * Разложить битовую маску [bits] на поля вопроса согласно [QuestionFlags].
 */
fun Question.applyQuestionFlags(bits: Int) {
    // Each of the seventeen current-format fields is overwritten: true only when all bits of its
    // flag are present in bits, false otherwise. The four navigation UI fields are not touched. To
    // restore a question fully from the current layout, call both this function and
    // applySurveySharedFlags; they write disjoint fields, so their order does not matter.
    randomizeAnswers = (bits and QuestionFlags.RandomizeAnswers.value) == QuestionFlags.RandomizeAnswers.value
    swapRowsAndColumns = (bits and QuestionFlags.SwapRowsAndColumns.value) == QuestionFlags.SwapRowsAndColumns.value
    disableAudioRecording =
        (bits and QuestionFlags.DisableAudioRecording.value) == QuestionFlags.DisableAudioRecording.value
    allowFractionalNumbers =
        (bits and QuestionFlags.AllowFractionalNumbers.value) == QuestionFlags.AllowFractionalNumbers.value
    rotateAnswers = (bits and QuestionFlags.RotateAnswers.value) == QuestionFlags.RotateAnswers.value
    verticalTextInColumnHeaders =
        (bits and QuestionFlags.VerticalTextInColumnHeaders.value) == QuestionFlags.VerticalTextInColumnHeaders.value
    customValidation = (bits and QuestionFlags.CustomValidation.value) == QuestionFlags.CustomValidation.value
    // recordingEnabled reads the EnableAudioRecording bit and is independent of
    // disableAudioRecording above.
    recordingEnabled =
        (bits and QuestionFlags.EnableAudioRecording.value) == QuestionFlags.EnableAudioRecording.value
    forceSilentRecording =
        (bits and QuestionFlags.ForceSilentAudioRecording.value) == QuestionFlags.ForceSilentAudioRecording.value
    gpsEnabled = (bits and QuestionFlags.EnableGPS.value) == QuestionFlags.EnableGPS.value
    geocoderEnabled = (bits and QuestionFlags.EnableGeoCoder.value) == QuestionFlags.EnableGeoCoder.value
    useDatePicker = (bits and QuestionFlags.UseDatePicker.value) == QuestionFlags.UseDatePicker.value
    useTimePicker = (bits and QuestionFlags.UseTimePicker.value) == QuestionFlags.UseTimePicker.value
    enableAttachments =
        (bits and QuestionFlags.EnableFileAttachments.value) == QuestionFlags.EnableFileAttachments.value
    signatureEnabled =
        (bits and QuestionFlags.EnableSignatureAttachment.value) == QuestionFlags.EnableSignatureAttachment.value
    allowEmptySignature =
        (bits and QuestionFlags.AllowEmptySignature.value) == QuestionFlags.AllowEmptySignature.value
    showAutoAnswerProgress =
        (bits and QuestionFlags.ShowAutoAnswerProgress.value) == QuestionFlags.ShowAutoAnswerProgress.value
}

/**
 * Разложить старую битовую маску формата [OldQuestionFlags] на поля вопроса, включая
 * [Question.hideInterruptButton], [Question.autoSubmitSingleChoice], [Question.hideGoBackButton]
 * и [Question.hideGoFirstButton].
 */
fun Question.applyOldQuestionFlags(bits: Int) {
    // Overwrites all twenty-one fields from an OldQuestionFlags mask, including the four
    // navigation UI fields. A value set earlier by applySurveySharedFlags is therefore replaced if
    // this function runs after it.
    randomizeAnswers = (bits and OldQuestionFlags.RandomizeAnswers.value) == OldQuestionFlags.RandomizeAnswers.value
    swapRowsAndColumns =
        (bits and OldQuestionFlags.SwapRowsAndColumns.value) == OldQuestionFlags.SwapRowsAndColumns.value
    disableAudioRecording =
        (bits and OldQuestionFlags.DisableAudioRecording.value) == OldQuestionFlags.DisableAudioRecording.value
    allowFractionalNumbers =
        (bits and OldQuestionFlags.AllowFractionalNumbers.value) == OldQuestionFlags.AllowFractionalNumbers.value
    rotateAnswers = (bits and OldQuestionFlags.RotateAnswers.value) == OldQuestionFlags.RotateAnswers.value
    verticalTextInColumnHeaders =
        (bits and OldQuestionFlags.VerticalTextInColumnHeaders.value) == OldQuestionFlags.VerticalTextInColumnHeaders.value
    customValidation = (bits and OldQuestionFlags.CustomValidation.value) == OldQuestionFlags.CustomValidation.value
    recordingEnabled =
        (bits and OldQuestionFlags.EnableAudioRecording.value) == OldQuestionFlags.EnableAudioRecording.value
    forceSilentRecording =
        (bits and OldQuestionFlags.ForceSilentAudioRecording.value) == OldQuestionFlags.ForceSilentAudioRecording.value
    gpsEnabled = (bits and OldQuestionFlags.EnableGPS.value) == OldQuestionFlags.EnableGPS.value
    geocoderEnabled = (bits and OldQuestionFlags.EnableGeoCoder.value) == OldQuestionFlags.EnableGeoCoder.value
    // The UI flags are decoded from the same mask here, because the old layout has no separate
    // shared mask.
    hideInterruptButton =
        (bits and OldQuestionFlags.HideInterruptButton.value) == OldQuestionFlags.HideInterruptButton.value
    useDatePicker = (bits and OldQuestionFlags.UseDatePicker.value) == OldQuestionFlags.UseDatePicker.value
    useTimePicker = (bits and OldQuestionFlags.UseTimePicker.value) == OldQuestionFlags.UseTimePicker.value
    enableAttachments =
        (bits and OldQuestionFlags.EnableFileAttachments.value) == OldQuestionFlags.EnableFileAttachments.value
    signatureEnabled =
        (bits and OldQuestionFlags.EnableSignatureAttachment.value) == OldQuestionFlags.EnableSignatureAttachment.value
    allowEmptySignature =
        (bits and OldQuestionFlags.AllowEmptySignature.value) == OldQuestionFlags.AllowEmptySignature.value
    autoSubmitSingleChoice =
        (bits and OldQuestionFlags.AutoSubmitSingleChoice.value) == OldQuestionFlags.AutoSubmitSingleChoice.value
    hideGoFirstButton = (bits and OldQuestionFlags.HideGoFirstButton.value) == OldQuestionFlags.HideGoFirstButton.value
    hideGoBackButton = (bits and OldQuestionFlags.HideGoBackButton.value) == OldQuestionFlags.HideGoBackButton.value
    showAutoAnswerProgress =
        (bits and OldQuestionFlags.ShowAutoAnswerProgress.value) == OldQuestionFlags.ShowAutoAnswerProgress.value
}

/**
 * Разложить битовую маску [bits] формата [SurveySharedFlags] на UI-поля вопроса.
 */
fun Question.applySurveySharedFlags(bits: Int) {
    // Writes only the four navigation UI fields, each true when all bits of its SurveySharedFlags
    // value are present in bits. For example, bits = HideGoBackButton gives hideGoBackButton =
    // true and sets the other three to false.
    hideGoBackButton = (bits and SurveySharedFlags.HideGoBackButton.value) == SurveySharedFlags.HideGoBackButton.value
    hideGoFirstButton =
        (bits and SurveySharedFlags.HideGoFirstButton.value) == SurveySharedFlags.HideGoFirstButton.value
    hideInterruptButton =
        (bits and SurveySharedFlags.HideInterruptButton.value) == SurveySharedFlags.HideInterruptButton.value
    autoSubmitSingleChoice =
        (bits and SurveySharedFlags.AutoSubmitSingleChoice.value) == SurveySharedFlags.AutoSubmitSingleChoice.value
}
