/*
 * Question kinds with numeric codes 1 to 22, skipping 17 and 18, which Gson writes as code
 * strings. Two lookups resolve a constant: valueOf by Int code, through a table built once, and
 * parseString by a case-insensitive text key. The text keys mostly equal the lower-cased constant
 * names, with two exceptions noted below.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat
import java.util.Locale

enum class QuestionType(override val value: Int) : IntEnum {
    @SerializedName(value = "1") Information(1),
    @SerializedName(value = "2") Text(2),
    @SerializedName(value = "3") Numeric(3),
    @SerializedName(value = "4") SingleChoice(4),
    @SerializedName(value = "5") MultipleChoice(5),
    @SerializedName(value = "6") Table_Text(6),
    @SerializedName(value = "7") Table_Numeric(7),
    @SerializedName(value = "8") Table_SingleChoice(8),
    @SerializedName(value = "9") Table_MultipleChoice(9),
    @SerializedName(value = "10") Dropdown_SingleChoice(10),
    @SerializedName(value = "11") Dropdown_MultipleChoice(11),
    @SerializedName(value = "12") WelcomeScreen(12),
    @SerializedName(value = "13") Ranking(13),
    @SerializedName(value = "14") Rating(14),
    @SerializedName(value = "15") Table_Rating (15),
    @SerializedName(value = "16") ClickTest_Text(16),
    /**
     * Codes jump from 16 to 19, so valueOf(17) and valueOf(18) return null.
     */
    @SerializedName(value = "19") Email(19),
    @SerializedName(value = "20") Slider(20),
    @SerializedName(value = "21") DateTime(21),
    @SerializedName(value = "22") GrouppingAndRanking(22);


    companion object {
        private val map: SparseArrayCompat<QuestionType>
        init { map = SparseArrayCompat(); values().forEach { map.put(it.value, it) } }

        fun valueOf(value: Int): QuestionType? = map.get(value)

        fun parseString(value: String): QuestionType? {
            // Locale.ROOT keeps lower-casing the same on every device, so "SingleChoice" and
            // "SINGLECHOICE" both match "singlechoice".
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
