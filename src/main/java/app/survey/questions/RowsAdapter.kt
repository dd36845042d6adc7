package app.survey.questions

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.InterviewViewModel
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleColumns
import com.talrora.app.model.getVisibleRows
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import survey.table.CompoundButtonGroup
import ru.siisltd.surveystudio.R
import java.util.Collections
import kotlin.math.ceil

/**
 * Реализация адаптера для вопросов с фиксированными вариантами ответов:
 * одиночный выбор, множественный выбор, ранжирование, кликер, числовые, текстовые и рейтинговые таблицы
 *
 * @property question вопрос, для которого описывается отображение
 * @property viewModel вью-модель экрана опроса
 * @property startDragListener реализация слушателя начала перетаскивания для режима ранжирования
 * @property blockingAnswerSelectedListener слушатель, уведомляемый о выборе блокирующего ответа
 */
class RowsAdapter(
    private val question: Question,
    private val viewModel: InterviewViewModel,
    private val startDragListener: StartDragListener,
    private val blockingAnswerSelectedListener: SwipeEnabledListener
) : RecyclerView.Adapter<AnswerViewHolder>(), ItemMoveListener {

    // кешированное значение, сбрасываемое в resetCachedColumnCount
    private var cachedColumnCount: Int? = null

    // Для вопросов, отображаемых в несколько столбцов,
    // число строк, отображаемых в первом (левом) столбце ответов
    private var firstColumnRows = 0

    // число ответов, располагающихся в нижней части левого столбца
    private var bottomColumnCount = 0

    // массив ответов на вопрос, который требуется отобразить с учетом групп
    private var answers: List<Answer> = ArrayList()

    // режим, устанавливаемый единожды при создании адаптера
    private val respondentMode: Boolean = viewModel.isLockedState

    // действие, передающее полученную строку во вью-модель
    private val onTextChanged: (String) -> Unit = { path ->
        viewModel.setImageFromPath(path)
    }

    // действие, отменяющее автоматический ответ во вью-модели
    private val onRefresh: () -> Unit = {
        viewModel.cancelAutoAnswer()
    }

    // число отображаемых столбцов (по умолчанию - в один столбец)
    private var columnSpan = 0

    // флаг, отражающий изменение порядка списка ранжирования
    private var reordered = false

    // группа переключателей для вопросов с одиночным выбором
    private var itemHelper: CompoundButtonGroup? = null

    /**
     * Each question type picks its answer source and column count here; any type not listed
     * throws, so the adapter cannot be built for other types.
     */
    init {
        when (question.type) {
            QuestionType.SingleChoice, QuestionType.MultipleChoice -> {
                setAnswers(question.getVisibleColumns())

                // если имеется хотя бы одна группа, ответы выводятся в один столбец
                columnSpan = if (getVisibleAnswers().any { it.groupHeader }) {
                    1
                } else {
                    // A missing columnCount means one column; updateLayoutCounts later clamps the
                    // value to the number of visible answers.
                    question.columnCount ?: 1
                }

                // для одиночного выбора создаем группу переключателей
                if (question.type == QuestionType.SingleChoice) {
                    itemHelper = CompoundButtonGroup()
                }
            }

            QuestionType.Ranking -> {
                // для вопроса с ранжированием ячейки выводятся в один столбец
                setAnswers(question.getVisibleColumns())
                columnSpan = 1

                // порядок ответов формируется на основании сохраненных ответов
                sortAnswers()

                // если порядок ответов был задан, то помечаем список как перемещенный
                if (question.answers.isNotEmpty()) {
                    // Saved answers mean a saved order is present, so the list counts as reordered
                    // before the user drags anything.
                    reordered = true
                }
            }

            QuestionType.ClickTest_Text -> {
                // Answers marked isForClickTest are left out of the list.
                setAnswers(question.getVisibleColumns().filter { !it.isForClickTest })
                columnSpan = 1
            }

            QuestionType.Table_Text,
            QuestionType.Table_Numeric,
            QuestionType.Table_Rating -> {
                // для табличных вопросов используются видимые строки таблицы
                setAnswers(question.getVisibleRows())
                columnSpan = 1
            }

            else -> throw IllegalArgumentException("Wrong question type passed to RowsAdapter")
        }
        // Must run after columnSpan is set; getItemCount and getRowItems read only the counts
        // computed here.
        updateLayoutCounts() // пересчитываем размеры таблицы
    }

    /** Возвращает список ответов (без скрытых в режиме респондента, если он включен) */
    private fun getVisibleAnswers() =
        if (viewModel.isLockedState) {
            // The list is filtered again on every call, so positions follow the current locked
            // state; counts stay stale until updateLayoutCounts runs again.
            answers.filter { !it.hideInRespondentMode }
        } else {
            answers
        }

    // при нажатии на элемент перетаскивания начинается перетаскивание строки
    private fun onHolderTouch(holder: AnswerViewHolder, view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            startDragListener.onStartDrag(holder)
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // gets it.
        return false
    }

    /**
     * Фиксация массива отображаемых ответов на вопрос с учетом заданных групп
     *
     * @param preliminaryAnswers массив ответов на вопрос, который требуется отобразить
     */
    private fun setAnswers(preliminaryAnswers: List<Answer>) {

        // если в структуре опроса заданы группы,
        val groupedAnswers: List<Answer> =
            if (preliminaryAnswers.any { it.groupHeader }) {
                val answersWithGroups = ArrayList<Answer>(preliminaryAnswers.size)

                // формируем список ответов таким образом, чтобы сверху добавлялись строки с наименованиями групп (только если они не скрыты)
                for (group in preliminaryAnswers.filter { it.groupHeader }) {
                    // A hidden header is dropped, but its member answers are still added.
                    if (!group.hideGroupHeader) {
                        answersWithGroups.add(group)
                    }
                    // Each header is followed by its members in their original order. An answer
                    // whose groupCode matches no header is not added at all.
                    answersWithGroups.addAll(preliminaryAnswers.filter { it.groupCode == group.code })
                }

                // хотя бы один из ответов не относится ни к одной группе
                if (preliminaryAnswers.any { it.groupCode == null && !it.groupHeader }) {
                    // Answers with no group go under a synthetic header placed last. Its code is
                    // Long.MAX_VALUE and its code and text are hidden.
                    val emptyGroup = Answer(Long.MAX_VALUE, "")
                    emptyGroup.hideCode = true
                    emptyGroup.hideText = true
                    emptyGroup.groupHeader = true

                    // добавляем новый пустой заголовок в конец списка
                    answersWithGroups.add(emptyGroup)
                    answersWithGroups.addAll(preliminaryAnswers.filter { it.groupCode == null && !it.groupHeader })
                }
                answersWithGroups
            } else {
                // заголовки групп не заданы, список ответов не модифицируется
                preliminaryAnswers
            }
        answers = groupedAnswers
    }

    /**
     * Упорядочивание ответов по возрастанию времени отметки
     * для сценария отображения списка в режиме ранжирования
     */
    fun sortAnswers() {
        // Without saved answers, the order from setAnswers is kept.
        if (question.answers.isNotEmpty()) {
            // The sort is stable, so answers with equal or missing times keep their relative
            // order.
            setAnswers(getVisibleAnswers().sortedWith { a1, a2 ->
                compareByCheckedAt(a1, a2)
            })
        }
    }

    // ответы без времени отметки располагаются в конце списка
    private fun compareByCheckedAt(a1: Answer, a2: Answer): Int {
        // An answer that was never checked gets Long.MAX_VALUE, which sorts it after every checked
        // one.
        val first = question.getSavedAnswer(a1.code, null, false)?.checkedAt ?: Long.MAX_VALUE
        val second = question.getSavedAnswer(a2.code, null, false)?.checkedAt ?: Long.MAX_VALUE
        return first.compareTo(second)
    }

    /**
     * Пересчет размеров таблицы ответов с округлением в
     * кратную число столбцов число строк
     */
    private fun updateLayoutCounts() {
        val theAnswers = getVisibleAnswers()
        // columnSpan is clamped to 1..size. With no answers it drops to 0 and is then raised to 1.
        if (columnSpan > theAnswers.size) {
            columnSpan = theAnswers.size
        }
        if (columnSpan < 1) {
            columnSpan = 1
        }
        if (columnSpan > 1) {
            // количество строк в первом столбце
            firstColumnRows = ceil(
                theAnswers.count { !it.firstColumnBottom }.toDouble() / columnSpan
            ).toInt()
            bottomColumnCount = theAnswers.count { it.firstColumnBottom }
        } else {
            firstColumnRows = 0
            // In single-column mode every answer is its own row, so the item count equals the
            // number of answers.
            bottomColumnCount = theAnswers.size
        }
    }

    /** возвращает режим, установленный при создании адаптера */
    fun isRespondentMode(): Boolean = respondentMode

    /** возвращает действие, отменяющее автоматический ответ */
    fun getOnRefresh(): () -> Unit = onRefresh

    /** возвращает действие, передающее строку во вью-модель */
    fun getOnTextChanged(): (String) -> Unit = onTextChanged

    /**
     * Возвращает список кодов ответов, связанных с вопросом,
     * без учета скрытых в режиме респондента вариантов ответов
     */
    fun getAnswerCodes() = getVisibleAnswers().map { it.code }

    /** Возвращает экземпляр ViewModel */
    fun getViewModel(): InterviewViewModel = viewModel

    /**
     * Заново формирует список ответов для вопроса
     * и обновляет отображение
     */
    fun reloadLayout() {
        when (question.type) {
            QuestionType.SingleChoice -> {
                // для одиночного выбора создаем группу переключателей
                itemHelper = CompoundButtonGroup()
                setAnswers(question.getVisibleColumns())
            }

            QuestionType.MultipleChoice -> {
                setAnswers(question.getVisibleColumns())
            }

            QuestionType.Ranking -> {
                setAnswers(question.getVisibleColumns())
                sortAnswers()
            }

            QuestionType.ClickTest_Text -> {
                setAnswers(question.getVisibleColumns().filter { !it.isForClickTest })
            }

            QuestionType.Table_Text,
            QuestionType.Table_Numeric,
            QuestionType.Table_Rating -> {
                setAnswers(question.getVisibleRows())
            }

            else -> {
                setAnswers(question.getVisibleRows())
            }
        }

        // columnSpan is not recomputed from the question here. It is only clamped to the new
        // answer count.
        updateLayoutCounts() // пересчитываем размеры таблицы
        notifyDataSetChanged()
    }

    /** Сбрасывает кешированное значение и обновляет отображение */
    fun resetCachedColumnCount() {
        // In this class, only this method clears the cached value.
        cachedColumnCount = null
        notifyDataSetChanged()
    }

    // для режима ранжирования: был ли изменен порядок ответов
    fun isRankingReordered() = (question.type == QuestionType.Ranking && reordered)

    // привязка ответов строки и обработчика касания для перетаскивания
    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        holder.bind(getRowItems(position))
        // элемент перетаскивания может отсутствовать, поэтому обработчик назначается только при его наличии
        holder.getFirstDragIcon()?.setOnTouchListener { view, event ->
            onHolderTouch(holder, view, event)
        }
    }

    /**
     * Функция для формирования списка
     * вариантов ответов для выбранной строки вопроса
     * Для вопросов в один столбец строится список из одного элемента
     *
     * @param position строка в таблице множественного выбора
     */
    private fun getRowItems(position: Int): List<Answer> {

        return if (columnSpan == 1) {
            // With columnSpan 1, firstColumnRows is 0, so each position maps directly to one
            // answer.
            listOf(getVisibleAnswers()[position])
        } else {
            // учитываем положение строк, вынесенных в нижнюю часть
            if (position < firstColumnRows) {
                getVisibleAnswers()
                    .filter { !it.firstColumnBottom }
                    .filterIndexed { index, _ -> index % firstColumnRows == position }
            } else {
                getVisibleAnswers()
                    .filter { it.firstColumnBottom }
                    .filterIndexed { index, _ -> index == position - firstColumnRows }
            }
        }
    }

    /**
     * Уведомляет слушателя о выборе блокирующего ответа
     * и включает/выключает остальные варианты ответа
     *
     * @param isSwipeEnabled флаг, передаваемый слушателю
     * @param code код варианта ответа, состояние которого не меняется
     */
    fun setColumnEnabled(isSwipeEnabled: Boolean, code: Long) {
        // The listener is notified before the other columns change state.
        blockingAnswerSelectedListener.onSwipeEnabledChanged(isSwipeEnabled)

        // все варианты, кроме code, включаются, если флаг сброшен, и выключаются, если установлен
        question.columns
            .filter { it.code != code }
            .forEach { it.enabled = !isSwipeEnabled }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val ctx = parent.context
        val layout = ConstraintLayout(ctx).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, // width
                ViewGroup.LayoutParams.WRAP_CONTENT  // height
            )
        }

        // View type 1 holds a single cell stretched across the row. View type 2 holds columnSpan
        // cells side by side.
        if (viewType == 1) {
            val itemView = when (question.type) {
                QuestionType.SingleChoice -> {
                    LayoutInflater.from(ctx)
                        .inflate(R.layout.answer_radiobutton, parent, false)
                }

                QuestionType.MultipleChoice, QuestionType.ClickTest_Text -> {
                    LayoutInflater.from(ctx)
                        .inflate(R.layout.answer_checkbox, parent, false)
                }

                QuestionType.Ranking -> {
                    LayoutInflater.from(ctx)
                        .inflate(R.layout.answer_ranking, parent, false)
                }

                QuestionType.Table_Text, QuestionType.Table_Numeric -> {
                    LayoutInflater.from(ctx)
                        .inflate(R.layout.answer_txt_num, parent, false)
                }

                QuestionType.Table_Rating -> {
                    LayoutInflater.from(ctx)
                        .inflate(R.layout.answer_rating, parent, false)
                }

                else -> throw IllegalArgumentException("Wrong question type passed to RowsAdapter")
            }
            itemView.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,       // width
                ViewGroup.LayoutParams.WRAP_CONTENT        // height
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            layout.addView(itemView)
        } else {
            // столбцы размещаются в одну строку, каждый следующий - справа от предыдущего
            var lastId: Int? = null
            // Only single choice, multiple choice and click test can have several cells in one
            // row; other types throw.
            for (i in 0 until columnSpan) {
                val itemView = when (question.type) {
                    QuestionType.SingleChoice -> {
                        LayoutInflater.from(ctx)
                            .inflate(R.layout.answer_radiobutton, parent, false)
                    }

                    QuestionType.MultipleChoice, QuestionType.ClickTest_Text -> {
                        LayoutInflater.from(ctx)
                            .inflate(R.layout.answer_checkbox, parent, false)
                    }

                    else -> throw IllegalArgumentException("Wrong question type passed to RowsAdapter when building multi-column layout")
                }


                // Width 0 lets the constraints size each cell. Equal horizontalWeight values split
                // the row evenly between the cells.
                itemView.layoutParams = ConstraintLayout.LayoutParams(
                    0,                                        // width
                    ViewGroup.LayoutParams.WRAP_CONTENT       // height
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    if (lastId == null) {
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    } else {
                        startToEnd = lastId
                    }
                    if (i == columnSpan - 1) {
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    horizontalWeight = 1f / columnSpan
                }
                // The cell needs an id so the next cell can be constrained to its end.
                itemView.id = ViewCompat.generateViewId()
                lastId = itemView.id
                layout.addView(itemView)
            }
        }

        return AnswerViewHolder(
            layout,
            question,
            this,
            itemHelper,
            if (viewType == 1) 1 else columnSpan
        )
    }

    /**
     * Adjacent swaps shift the rows in between by one. Moving 1 to 3 swaps (1,2) and then (2,3),
     * so the rows at 2 and 3 end up at 1 and 2.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                swapVisibleAnswers(i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                swapVisibleAnswers(i, i - 1)
            }
        }

        // The adapter is told about the move only after the list has changed, so its positions
        // match the data.
        notifyItemMoved(fromPosition, toPosition)
        reordered = true
    }

    // меняет местами два отображаемых ответа в исходном списке ответов
    private fun swapVisibleAnswers(first: Int, second: Int) {
        val visible = getVisibleAnswers()
        val firstIndex = answers.indexOfFirst { it === visible[first] }
        val secondIndex = answers.indexOfFirst { it === visible[second] }
        Collections.swap(answers, firstIndex, secondIndex)
    }

    /**
     * Multi-column rows plus full-width bottom rows. For example, 3 + 2 = 5 items.
     */
    override fun getItemCount() = firstColumnRows + bottomColumnCount
    override fun getItemViewType(position: Int): Int {
        // Every row is a single cell unless columns are used and the position is above the bottom
        // rows.
        return if (columnSpan == 1 || position >= firstColumnRows) 1 else 2
    }
}
