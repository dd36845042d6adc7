package di.impl

import jd.q_2

internal sealed class TypeBound {
   abstract fun matches(other: q_2<*>): Boolean

   data class Down(val type: q_2<*>) : TypeBound() {
      /**
       * Computed once per instance rather than on every match.
       */
      private val isAny: Boolean = type == q_2.a.a()

      override fun matches(other: q_2<*>): Boolean {
         return isAny || type.e(other)
      }
   }

   data class Up(val type: q_2<*>) : TypeBound() {
      override fun matches(other: q_2<*>): Boolean {
         // Checks in the opposite direction to Down: other against type.
         return other == q_2.a.a() || other.e(type)
      }
   }
}
