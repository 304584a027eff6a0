/*
 * Static helpers for Android text fields that read text without surrounding whitespace or line
 * breaks, parse it as a number, clear it, and set focus or cursor. Reading goes from getNumber
 * through getTrimmedText into stripLineBreaks, and the focus and cursor helpers do nothing on
 * disabled fields.
 */
package zaldetix.tsbarcode.util.ui

import android.widget.EditText
import android.widget.TextView

class TextFieldUtils {

    companion object {

        @JvmStatic
        fun getTrimmedText(text: EditText?): String {
            if (text == null) return ""
            val stringValue = text.text.toString()
            // Trims first, so stripping removes breaks left inside the text; " 12\n3 " becomes
            // "123".
            return stripLineBreaks(stringValue.trim())
        }

        @JvmStatic
        fun getTrimmedText(view: TextView?): String {
            if (view == null) return ""
            val stringValue = view.text.toString()
            return stripLineBreaks(stringValue.trim())
        }

        // Returns 0.0 for empty or non-numeric input.
        @JvmStatic
        fun getNumber(text: EditText?): Double {
            val number = getTrimmedText(text)
            if (number.isEmpty()) return 0.0

            return try {
                // Also accepts exponent forms, so "1e3" gives 1000.0.
                number.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
        }

        // Removes line feeds and carriage returns, trimming after each removal.
        @JvmStatic
        fun stripLineBreaks(args: String): String {
            var s = args
            // The trim after each removal drops spaces the break had kept inside, so "\n b"
            // becomes "b".
            if (s.contains("\n")) s = s.replace("\n", "").trim()
            if (s.contains("\r")) s = s.replace("\r", "").trim()
            return s
        }

        // Empties the field; a null field is ignored.
        @JvmStatic
        fun clear(text: EditText?) {
            text?.text?.clear()
        }

        @JvmStatic
        fun focusAndMoveToEnd(editText: EditText) {
            if (editText.isEnabled) {
                editText.requestFocus()
                // A selection at the text length puts the cursor after the last character.
                editText.setSelection(editText.text.length)
            }
        }

        @JvmStatic
        fun moveCursorToEnd(editText: EditText) {
            if (editText.isEnabled) {
                editText.setSelection(editText.text.length)
            }
        }

        @JvmStatic
        fun selectAllText(text: EditText?) {
            if (text == null) return
            if (text.isEnabled) {
                text.requestFocus()
                text.selectAll()
            }
        }
    }
}
