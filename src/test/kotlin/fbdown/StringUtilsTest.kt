/*
 * Pins down the behavior of StringUtils' arithmetic and builder helpers, and checks that
 * ShareUtilsKt.decrypt returns its input unchanged when it cannot decode it.
 */
package fbdown

import app.core.ShareUtilsKt
import app.util.StringUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringUtilsTest {

    @Test
    fun documentedArithmeticAndBuilderBehaviours() {
        // multiplies first, truncates once; a zero divisor throws
        assertEquals(11, StringUtils.scaleWithOffset(7, 3, 2, 1))
        assertEquals(ArithmeticException::class.java, runCatching { StringUtils.scaleWithOffset(1, 1, 0, 0) }.exceptionOrNull()?.javaClass)
        // A null string does not throw.
        assertEquals(5, StringUtils.lengthPlus(null, 1))

        // the caller's builder keeps growing and its whole text comes back
        val builder = StringBuilder("start:")
        assertEquals("start:ab", StringUtils.appendBoth(builder, "a", "b"))
        // The builder already holds "start:ab" from the call above, and the simple class name and
        // its brackets are added after that.
        assertEquals("start:abString<String>", StringUtils.appendSimpleNames(String::class.java, builder, "<", ">"))
        assertEquals("abcdefgh", StringUtils.buildString4(1, "ab", "cd", "ef", "gh").toString())
    }

    @Test
    fun decryptGivesBackWhatItCannotDecode() {
        // not Base64; Base64 but not whole DES blocks; whole blocks that do not unpad under the key
        for (message in listOf("not base64 *", "aGVsbG8=", "AAAAAAAAAAA=")) {
            // Each input comes back unchanged, so a failure at any decoding stage makes decrypt
            // return its argument.
            assertEquals(message, ShareUtilsKt.decrypt(message))
        }
    }
}
