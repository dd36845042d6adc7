package na

import java.security.MessageDigest

/**
 * The password as the login sends it (password_hash): the lowercase hex SHA-256 of its UTF-8
 * bytes. The server checks it the same way.
 */
fun hashPassword(password: String): String =
    MessageDigest.getInstance("SHA-256")
        .digest(password.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
