package com.talrora.common.enums

import f8.c_2
import q.h_2
import java.util.Locale

/**
 * Codes 17 and 18 are unused, and the space in "Table_Rating (15)" has no effect.
 */
enum class QuestionType(override val value: Int) : IntEnum {
    @c_2(value = "1") Information(1),
    @c_2(value = "2") Text(2),
    @c_2(value = "3") Numeric(3),
    @c_2(value = "4") SingleChoice(4),
    @c_2(value = "5") MultipleChoice(5),
    @c_2(value = "6") Table_Text(6),
    @c_2(value = "7") Table_Numeric(7),
    @c_2(value = "8") Table_SingleChoice(8),
    @c_2(value = "9") Table_MultipleChoice(9),
    @c_2(value = "10") Dropdown_SingleChoice(10),
    @c_2(value = "11") Dropdown_MultipleChoice(11),
    @c_2(value = "12") WelcomeScreen(12),
    @c_2(value = "13") Ranking(13),
    @c_2(value = "14") Rating(14),
    @c_2(value = "15") Table_Rating (15),
    @c_2(value = "16") ClickTest_Text(16),
    @c_2(value = "19") Email(19),
    @c_2(value = "20") Slider(20),
    @c_2(value = "21") DateTime(21),
    @c_2(value = "22") GrouppingAndRanking(22);


    companion object {
        private val map: h_2<QuestionType>
        init { map = h_2(); values().forEach { map.l(it.value, it) } }

        /**
         * The return type is nullable, so callers must handle 17, 18 and other unlisted codes.
         */
        fun valueOf(value: Int): QuestionType? = map.g(value)

        /**
         * Matches keys in any case via Locale.ROOT, so "SingleChoice" gives SingleChoice. The keys
         * are not always the enum names: "info" maps to Information and "groupping_and_ranking" to
         * GrouppingAndRanking. Numeric strings, unknown text and "" all give null.
         */
        fun parseString(value: String): QuestionType? {
            return when(value.lowercase(Locale.ROOT)){
                "info" -> {
                    Information
                }
                "ranking" -> {
                    Ranking
                }
                "singlechoice" -> {
                    SingleChoice
                }
                "multiplechoice" -> {
                    MultipleChoice
                }
                "table_singlechoice" -> {
                    Table_SingleChoice
                }
                "table_multiplechoice" -> {
                    Table_MultipleChoice
                }
                "dropdown_singlechoice" -> {
                    Dropdown_SingleChoice
                }
                "dropdown_multiplechoice" -> {
                    Dropdown_MultipleChoice
                }
                "text" -> {
                    Text
                }
                "datetime" -> {
                    DateTime
                }
                "email" -> {
                    Email
                }
                "numeric" -> {
                    Numeric
                }
                "rating" -> {
                    Rating
                }
                "table_text" -> {
                    Table_Text
                }
                "table_numeric" -> {
                    Table_Numeric
                }
                "table_rating" -> {
                    Table_Rating
                }
                "slider" -> {
                    Slider
                }
                "welcomescreen" -> {
                    WelcomeScreen
                }
                "clicktest_text" -> {
                    ClickTest_Text
                }
                "groupping_and_ranking" -> {
                    GrouppingAndRanking
                }
                else -> null
            }
        }
    }
}
