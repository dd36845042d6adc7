package na

import org.junit.Assert.assertEquals
import org.junit.Test

class PasswordHashTest {
    @Test
    fun loginSendsLowercaseHexSha256OfTheUtf8Password() {
        assertEquals("5e884898da28047151d0e56f8dc6292773603d0d6aabbdd62a11ef721d1542d8", hashPassword("password"))
        assertEquals("2dbc574daca52689a24fb60e835f8c19a36400830df7350859dd32d1abaaec5d", hashPassword("пароль"))
    }
}
