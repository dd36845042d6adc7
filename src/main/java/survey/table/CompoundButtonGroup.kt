package survey.table

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import timber.log.Timber

/**
 * Обеспечивает контроль над множественным выбором [buttons]
 */
class CompoundButtonGroup {
    private val buttons = ArrayList<CompoundButton>()

    fun addButton(button: CompoundButton) {
        // Duplicates are ignored so each button is listed once.
        if(buttons.contains(button)) {
            return
        }
        buttons.add(button)
        // This replaces any click listener already set on the button.
        button.setOnClickListener {
            handleClick(it)
        }
    }

    /**
     * Обработчик клика по [view].
     * Если [view] - это RadioButton, значит выбран конкретный и единственный. Поэтому убираем выбор с других
     * Если [view] - это CheckBox, значит в зависимости от значения
     *  - true - мы хотим выбрать только его и обнулить другие
     *  - false - мы хотим обнулить только его, а другие ничего не происходит
     */
    fun handleClick(view: View) {
        if(view is CompoundButton) {
            if(view is RadioButton) {
                // A clicked RadioButton is forced checked, so clicking it again cannot clear it.
                view.isChecked = true
                buttons.filter { v -> v !== view }
                        .forEach { v -> v.isChecked = false }
            }
            if (view is CheckBox && view.isChecked) {
                // Checking a CheckBox clears every other button, radio or checkbox; unchecking it
                // leaves the others unchanged.
                buttons.filter { v -> v !== view }
                    .forEach { v -> v.isChecked = false }
            }
        } else {
            Timber.w("CompoundButtonGroup can't handle click: passed view was not instance of type CompoundButton.")
        }
    }
}
