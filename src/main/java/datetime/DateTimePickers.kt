/*
 * Turns a plain EditText into a tap-only date, time or date-and-time field backed by platform
 * picker dialogs. Each show call parses an optional prefill and builds its dialog once with those
 * values. It then takes over the field's touch handling, so a finger release opens the dialog.
 * Picked values go back into the field as text through TemplateRenderer's formatters. Resources
 * come from the global Kodein container when the object is first used, so that container must
 * already bind Resources.
 */
package datetime

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.res.Resources
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import org.kodein.di.conf.global
import org.kodein.di.DI
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import survey.table.TemplateRenderer as DateTimeFormats
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Диалоги выбора даты и времени.
 */
@SuppressLint("ClickableViewAccessibility")
object DateTimePickers {

  private val sResources: Resources by DI.global.instance()

  /**
   * matches() below needs the whole prefill to fit this pattern, so any extra text makes the
   * picker fall back to its defaults.
   */
  private val datePattern: Pattern =
    Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.(\\d{1,4})", Pattern.CASE_INSENSITIVE)
  private val timePattern: Pattern =
    Pattern.compile("(\\d{1,2}):(\\d{1,2})", Pattern.CASE_INSENSITIVE)
  /**
   * Groups 1 to 5 are day, month, year, hour and minute, with exactly one space between date and
   * time.
   */
  private val dateTimePattern: Pattern =
    Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.(\\d{1,4}) (\\d{1,2}):(\\d{1,2})", Pattern.CASE_INSENSITIVE)
  /**
   * Hints are read once, when the object is first initialised, and kept as plain strings.
   */
  private val dateHint = sResources.getString(R.string.survey_input_date_answer_hint)
  private val timeHint = sResources.getString(R.string.survey_input_time_answer_hint)
  private val dateTimeHint = sResources.getString(R.string.survey_input_datetime_answer_hint)

  /**
   * Показываем диалог с датой для [editText], учитывая префиллы [defaultValueFromDb] и [inputDefaultByTemplate].
   */
  fun showDatePicker(editText: EditText, defaultValueFromDb: String?, inputDefaultByTemplate: String?) {
    val calendar = Calendar.getInstance()

    var dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    var month = calendar.get(Calendar.MONTH)
    var year = calendar.get(Calendar.YEAR)

    // A non-blank template prefill always wins. If it fails to match, today's date stays and the
    // database value is not tried.
    if (!inputDefaultByTemplate.isNullOrBlank() || !defaultValueFromDb.isNullOrBlank()) {
      val matcher = if (!inputDefaultByTemplate.isNullOrBlank()) {
        datePattern.matcher(inputDefaultByTemplate)
      } else {
        // The outer check guarantees this value is non-blank, because the template value was
        // blank.
        datePattern.matcher(defaultValueFromDb!!)
      }

      if (matcher.matches()) {
        val matchResult = matcher.toMatchResult()
        dayOfMonth = matchResult.group(1).toInt()
        month = matchResult.group(2).toInt() - 1 // В DatePicker январь == 0
        year = matchResult.group(3).toInt()
      }
    }

    // The listener's year, month and dayOfMonth shadow the prefill variables and hold the picked
    // values. Month arrives zero-based, so one is added back for the text.
    val dateDialog = DatePickerDialog(editText.context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
      editText.setText(DateTimeFormats.formatDate(dayOfMonth, month + 1, year))
    }, year, month, dayOfMonth)

    // Returning true consumes every touch, so the field never gets a cursor. The dialog opens only
    // on ACTION_UP, once per tap.
    editText.setOnTouchListener { _, event: MotionEvent ->
      if (event.action == MotionEvent.ACTION_UP) {
        dateDialog.show()
      }
      true
    }
    editText.hint = dateHint
    // TYPE_NULL turns off keyboard input, leaving the dialog as the way to fill the field.
    editText.inputType = InputType.TYPE_NULL
  }

  /**
   * Показываем диалог с датой и временем для [editText], учитывая префиллы [defaultValueFromDb] и [inputDefaultByTemplate].
   */
  fun showDateTimePicker(editText: EditText, defaultValueFromDb: String?, inputDefaultByTemplate: String?) {
    val calendar = Calendar.getInstance()
    // Time defaults to 00:00 when no prefill matches, while the date defaults to today.
    var hours = 0
    var minutes = 0
    var dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    var month = calendar.get(Calendar.MONTH)
    var year = calendar.get(Calendar.YEAR)

    if (!inputDefaultByTemplate.isNullOrBlank() || !defaultValueFromDb.isNullOrBlank()) {
      val matcher = if (!inputDefaultByTemplate.isNullOrBlank()) {
        dateTimePattern.matcher(inputDefaultByTemplate)
      } else {
        dateTimePattern.matcher(defaultValueFromDb!!)
      }

      if (matcher.matches()) {
        val matchResult = matcher.toMatchResult()
        dayOfMonth = matchResult.group(1).toInt()
        month = matchResult.group(2).toInt() - 1 // В DatePicker январь == 0
        year = matchResult.group(3).toInt()

        hours = matchResult.group(4).toInt()
        minutes = matchResult.group(5).toInt()
      }
    }

    // сперва время
    val timeDialog = TimePickerDialog(editText.context, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
      editText.setText("${editText.text} ${DateTimeFormats.formatTime(hourOfDay, minute)}") // к дате добавить время
    }, hours, minutes, true)

    // The time listener appends to the text the date listener just wrote. Once a date is picked,
    // hiding Cancel and blocking dismissal leaves confirming a time as the only way out.
    timeDialog.setOnShowListener {
      timeDialog.getButton(TimePickerDialog.BUTTON_NEGATIVE).visibility = View.GONE // Прячем кнопку "Отмена"
      timeDialog.setCancelable(false) // Передумать выбирать время уже нельзя :)
    }

    val dateDialog = DatePickerDialog(editText.context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
      editText.setText(DateTimeFormats.formatDate(dayOfMonth, month + 1, year))
      // Opening the time dialog from inside the date listener fixes the order: the date text is
      // set first and the time is appended afterwards.
      timeDialog.show()
    }, year, month, dayOfMonth)

    editText.setOnTouchListener { _, event: MotionEvent ->
      if (event.action == MotionEvent.ACTION_UP) {
        dateDialog.show()
      }
      true
    }
    editText.hint = dateTimeHint
    editText.inputType = InputType.TYPE_NULL
  }

  /**
   * Показываем диалог времени для [editText], учитывая префиллы [defaultValueFromDb] и [inputDefaultByTemplate].
   */
  fun showTimePicker(editText: EditText, defaultValueFromDb: String?, inputDefaultByTemplate: String?) {
    // A prefill of 9:05 gives hours 9 and minutes 5. Anything that does not fully match keeps
    // 00:00.
    var hours = 0
    var minutes = 0

    if (!inputDefaultByTemplate.isNullOrBlank() || !defaultValueFromDb.isNullOrBlank()) {
      val matcher = if (!inputDefaultByTemplate.isNullOrBlank()) {
        timePattern.matcher(inputDefaultByTemplate)
      } else {
        timePattern.matcher(defaultValueFromDb!!)
      }

      if (matcher.matches()) {
        val matchResult = matcher.toMatchResult()

        hours = matchResult.group(1).toInt()
        minutes = matchResult.group(2).toInt()
      }
    }

    // Here the time replaces the field's text instead of appending to it, and the last argument
    // asks for 24-hour mode.
    val timeDialog = TimePickerDialog(editText.context, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
      editText.setText(DateTimeFormats.formatTime(hourOfDay, minute))
    }, hours, minutes, true)

    editText.setOnTouchListener { _, event: MotionEvent ->
      if (event.action == MotionEvent.ACTION_UP) {
        timeDialog.show()
      }
      true
    }
    editText.hint = timeHint
    editText.inputType = InputType.TYPE_NULL
  }
}
