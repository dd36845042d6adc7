/*
 * Checks a type token against a bound. Down accepts types assignable to its type, or any type when
 * its type is Any. Up accepts types that its type is assignable to, and always accepts Any.
 */
package di.impl

import org.kodein.type.TypeToken

internal sealed class TypeBound {
   abstract fun matches(other: TypeToken<*>): Boolean

   data class Down(val type: TypeToken<*>) : TypeBound() {
      private val isAny: Boolean = type == TypeToken.Any

      override fun matches(other: TypeToken<*>): Boolean {
         return isAny || type.isAssignableFrom(other)
      }
   }

   data class Up(val type: TypeToken<*>) : TypeBound() {
      override fun matches(other: TypeToken<*>): Boolean {
         return other == TypeToken.Any || other.isAssignableFrom(type)
      }
   }
}
